/*
 * Dialog button handler for the registration screen. When the label it was constructed with equals
 * the activity's localized "no" string, ignoring case, the click cancels the dialog. Otherwise
 * nothing happens.
 */
package com.tormevik.mgovdatacollect;

import android.content.DialogInterface;

class ConfirmNoRegistrationCancelListener implements DialogInterface.OnClickListener
{
    final MGovUserRegistrationActivity owner;
	private final String expectedValue;

    ConfirmNoRegistrationCancelListener(MGovUserRegistrationActivity aOwner, String aValue)
    {
        owner = aOwner;
		expectedValue = aValue;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
		String value = owner.getString(R.string.no);
		if (expectedValue.equalsIgnoreCase(value)) {
			dialog.cancel();
		}
    }
}
