/*
 * Dialog button handler that finishes the registration activity when the label passed at
 * construction matches the activity's localized "yes" string, compared case-insensitively. Any
 * other label does nothing.
 */
package com.tormevik.mgovdatacollect;

import android.content.DialogInterface;

class ConfirmYesRegistrationExitListener implements DialogInterface.OnClickListener
{
	final MGovUserRegistrationActivity owner;
	private final String expectedValue;

	ConfirmYesRegistrationExitListener(MGovUserRegistrationActivity aOwner, String aValue) {
		owner = aOwner;
		expectedValue = aValue;
	}
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    	String value = owner.getString(R.string.yes);
    	if (expectedValue.equalsIgnoreCase(value)) {
    		owner.finish();
    	}
    }
}
