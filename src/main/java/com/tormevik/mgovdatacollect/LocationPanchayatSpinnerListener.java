/*
 * Selection handler for the panchayat spinner. Selecting any row but the first marks the owner's
 * state changed and then calls onPanchayatSelected with that position.
 */
package com.tormevik.mgovdatacollect;

import android.view.View;
import android.widget.AdapterView;

/**
 * 
 *      Spinner listener to handle selecting/changing location
 */
class LocationPanchayatSpinnerListener implements AdapterView.OnItemSelectedListener
{
    final MGovLocationActivity owner;

    LocationPanchayatSpinnerListener(MGovLocationActivity aOwner)
    {
        owner = aOwner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // A position of 0 is skipped entirely. Other positions are forwarded as is; for example,
        // the third row gives 2, after the state has been flagged.
        if (pos > 0) {
            owner.getState().markChanged();
            owner.onPanchayatSelected(pos);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    	
    }

}
