package com.tormevik.mgovdatacollect;

import android.widget.RadioGroup;

/**
 *       Radio button listener to handle changing the department (revenue or development)
 */
class LocationDepartmentRadioListener implements RadioGroup.OnCheckedChangeListener
{
    final MGovLocationActivity owner;

    LocationDepartmentRadioListener(MGovLocationActivity aOwner)
    {
        owner = aOwner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Marks the state changed before delegating, so the owner's handler already sees it as
        // changed.
        owner.getState().markChanged();
        owner.onRevDevChecked(checkedId);
    }
}
