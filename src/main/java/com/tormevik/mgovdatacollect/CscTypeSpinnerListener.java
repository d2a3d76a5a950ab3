package com.tormevik.mgovdatacollect;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listener that receives changes in the CSC type spinner's selection.
 */
class CscTypeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final MGovInfraSurveyActivity activity;

    CscTypeSpinnerListener(MGovInfraSurveyActivity owner) {
        activity = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        // pos is the index of the selected item starting from 0
        if (pos > 0)
        {
            // Status is cleared before the new CSC type is applied.
            activity.getMgovApplication().clearSurveyStatus();
            activity.onCsctypeChanged(pos);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0)
    {
    }

}
