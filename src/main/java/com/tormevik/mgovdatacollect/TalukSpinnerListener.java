package com.tormevik.mgovdatacollect;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener that receives changes in the Taluk spinner's selection.
 */
class TalukSpinnerListener implements AdapterView.OnItemSelectedListener {
    final MGovInfraSurveyActivity activity;

    TalukSpinnerListener(MGovInfraSurveyActivity owner) {
        activity = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        // pos is the index of the selected item starting from 0
        if (pos > 0)
        {
            // Status is cleared before the new taluk is applied.
            activity.getMgovApplication().clearSurveyStatus();
            activity.onCsctypeChanged(pos);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0)
    {
    }

}
