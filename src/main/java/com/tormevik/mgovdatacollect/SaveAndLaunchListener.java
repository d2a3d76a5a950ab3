package com.tormevik.mgovdatacollect;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

/**
 * When the user clicks on the button, it saves the text field, and launches the new intent
 *
 */
class SaveAndLaunchListener implements DialogInterface.OnClickListener {

    final MGovInfraSurveyActivity surveyActivity;

    private final EditText textField;
    private final Intent launchIntent;

    SaveAndLaunchListener(MGovInfraSurveyActivity surveyActivity, EditText optionText, Intent launchIntent) {
        this.surveyActivity = surveyActivity;
        this.textField = optionText;
        this.launchIntent = launchIntent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        surveyActivity.photoName = this.textField.getText().toString();
        surveyActivity.processPhotoResult(launchIntent);
        dialog.cancel();
    }
}
