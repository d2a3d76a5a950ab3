package com.tormevik.mgovdatacollect;

import android.widget.RadioGroup;

/**
 *  Radio button listener to handle selecting the type of panchayat (town or village)
 */
class LocationPanchayatTypeRadioListener implements RadioGroup.OnCheckedChangeListener
{
    final MGovLocationActivity owner;

    LocationPanchayatTypeRadioListener(MGovLocationActivity aOwner)
    {
        owner = aOwner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Marks the state changed before delegating, so the owner's handler already sees it as
        // changed.
        owner.getState().markChanged();
        owner.onTpvpChecked(checkedId);
    }
}
