package com.tormevik.mgovdatacollect;

import android.content.DialogInterface;

/**
 * The listener for receiving the User confirmation for some operation requested, with No response
 *
 */
class NoClickListener implements DialogInterface.OnClickListener
{
	final MGovInfraSurveyActivity activity;
	private final String expectedText;
	
	NoClickListener (final MGovInfraSurveyActivity owner, final String text) {
		activity = owner;
		expectedText = text;
	}

	@Override
	public void onClick (final DialogInterface dialog, final int id)
	{
		// Closes the dialog only when this listener was created with the "no" text. The match
		// ignores case.
		if (expectedText.equalsIgnoreCase(activity.getString(R.string.no)) == true)
		{
			dialog.cancel();
		}
	}
}
