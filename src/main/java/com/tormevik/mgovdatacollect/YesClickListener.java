/*
 * Handles a dialog button click. When the listener was built with text that matches the yes string
 * resource (case ignored), it saves the survey through the activity and then asks the application
 * to release resources and shut down. With any other text, a click does nothing.
 */
package com.tormevik.mgovdatacollect;

import android.content.DialogInterface;

/**
 * The listener for receiving the User confirmation for some operation requested, with Yes response
 *
 */
class YesClickListener implements DialogInterface.OnClickListener {
    final MGovInfraSurveyActivity activity;
    private final String expectedText;

    YesClickListener (final MGovInfraSurveyActivity owner, final String text) {
        activity = owner;
        expectedText = text;
    }

    @Override
    public void onClick (final DialogInterface dialog, final int id)
    {
        if (expectedText.equalsIgnoreCase(activity.getString(R.string.yes)) == true)
        {
            activity.saveSurvey(false);
            activity.getMgovApplication().releaseAndShutdown(true);
        }
    }
}
