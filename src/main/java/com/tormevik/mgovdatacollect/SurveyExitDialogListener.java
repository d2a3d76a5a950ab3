package com.tormevik.mgovdatacollect;

import android.content.DialogInterface;

/**
 * The listener for handling the user confirmation to the Exit request initiated from the survey screen
 *
 */
class SurveyExitDialogListener implements DialogInterface.OnClickListener
{
	final MGovInfraSurveyActivity activity;

	SurveyExitDialogListener (final MGovInfraSurveyActivity owner) {
		activity = owner;
	}

    @Override
    public void onClick (final DialogInterface dialog, final int id)
    {
        // The activity is finished first, then the dialog is closed. The button id is ignored.
        activity.finish();
        dialog.cancel();
    }
	
}
