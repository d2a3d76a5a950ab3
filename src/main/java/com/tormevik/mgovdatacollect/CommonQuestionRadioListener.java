package com.tormevik.mgovdatacollect;

import android.widget.RadioGroup;

/**
 * The listener for receiving the change in the answer to the common question
 *
 */
class CommonQuestionRadioListener implements RadioGroup.OnCheckedChangeListener {

    final MGovInfraSurveyActivity activity;

    CommonQuestionRadioListener (final MGovInfraSurveyActivity owner) {
        activity = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Runs on every change. When the group is cleared, checkedId is -1 and is still passed on.
        activity.getMgovApplication().clearSurveyStatus();
        activity.onCommonAnswerChanged(checkedId);
    }

}
