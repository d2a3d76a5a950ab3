/*
 * Selection handler for the firka spinner. Any row after the first marks the activity state
 * changed, then hands the unadjusted position to onFirkaSelected.
 */
package com.tormevik.mgovdatacollect;

import android.view.View;
import android.widget.AdapterView;

/**
 *     Spinner listener to handle selecting/changing location
 */
class LocationFirkaSpinnerListener implements AdapterView.OnItemSelectedListener
{
    final MGovLocationActivity owner;

    LocationFirkaSpinnerListener(MGovLocationActivity aOwner)
    {
        owner = aOwner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Row 0 never reaches the owner. The position is not shifted, so the second row is passed
        // as 1, and the state is marked before the callback runs.
        if (pos > 0) {
            owner.getState().markChanged();
            owner.onFirkaSelected(pos);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    	
    }

}
