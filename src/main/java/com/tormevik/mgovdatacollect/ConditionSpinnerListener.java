package com.tormevik.mgovdatacollect;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener to receive the Change in selection of the Condition Spinner
 *
 */
class ConditionSpinnerListener implements AdapterView.OnItemSelectedListener {

    final MGovInfraSurveyActivity activity;

    ConditionSpinnerListener(MGovInfraSurveyActivity owner) {
        activity = owner;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        // pos is the index of the selected item starting from 0
        if (pos > 0)
        {
            // Status is cleared before the new condition is applied.
            activity.getMgovApplication().clearSurveyStatus();
            activity.onConditionChanged(pos);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0)
    {
    }

}
