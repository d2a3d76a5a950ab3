/*
 * Selection handler that plays a proportional beep on the login activity's tone generator for
 * every selection, whatever its position. Clearing the selection plays nothing.
 */
package com.tormevik.mgovdatacollect;

import android.media.ToneGenerator;
import android.view.View;
import android.widget.AdapterView;

class ToneSpinnerListener implements AdapterView.OnItemSelectedListener
{
    final MGovLoginActivity owner;

    ToneSpinnerListener(MGovLoginActivity aOwner)
    {
        owner = aOwner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
    	  owner.toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
