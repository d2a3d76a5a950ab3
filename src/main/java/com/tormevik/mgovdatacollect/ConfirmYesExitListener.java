/*
 * Dialog button handler that closes the login activity with finish when its stored label equals
 * the localized "yes" string, ignoring case. Other labels do nothing.
 */
package com.tormevik.mgovdatacollect;

import android.content.DialogInterface;

class ConfirmYesExitListener implements DialogInterface.OnClickListener
{
	final MGovLoginActivity owner;
	private final String expectedValue;

	ConfirmYesExitListener(MGovLoginActivity aOwner, String aValue) {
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
