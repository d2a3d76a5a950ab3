package com.tormevik.mgovdatacollect;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

/**
 * When the user clicks on the button, it takes the photo name from the text field and processes the camera result
 *
 */
class PhotoNameListener implements DialogInterface.OnClickListener {

    final MGovInfraSurveyActivity surveyActivity;

    private final EditText nameField;
    private final Intent resultData;

    PhotoNameListener(MGovInfraSurveyActivity surveyActivity, EditText nameField, Intent resultData) {
        this.surveyActivity = surveyActivity;
        this.nameField = nameField;
        this.resultData = resultData;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        surveyActivity.photoName = this.nameField.getText().toString();
        surveyActivity.processPhotoResult(resultData);
        dialog.cancel();
    }
}
