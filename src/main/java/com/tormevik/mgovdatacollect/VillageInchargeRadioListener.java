package com.tormevik.mgovdatacollect;

import android.widget.RadioGroup;

/**
 * The listener for receiving the change in the village in-charge answer
 *
 */
class VillageInchargeRadioListener implements RadioGroup.OnCheckedChangeListener {

    final MGovInfraSurveyActivity activity;

    VillageInchargeRadioListener (final MGovInfraSurveyActivity owner) {
        activity = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Runs on every change. When the group is cleared, checkedId is -1 and is still passed on.
        activity.getMgovApplication().clearSurveyStatus();
        activity.onVillageInchargeChanged(checkedId);
    }
}
