/*
 * Dialog button handler that cancels its dialog whichever button was pressed, and keeps a
 * reference to the survey activity it was created for.
 */
package com.tormevik.mgovdatacollect;

import android.content.DialogInterface;

/**
 * Dismisses the dialog when clicked.
 *
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final MGovInfraSurveyActivity surveyActivity;

    CancelClickListener(MGovInfraSurveyActivity surveyActivity) {
        this.surveyActivity = surveyActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
