/*
 * Dialog button handler for the location screen that acts only when its label matches the
 * localized "yes" string, ignoring case. It then submits the selection with false and afterwards
 * asks the application to release and shut down.
 */
package com.tormevik.mgovdatacollect;

import android.content.DialogInterface;

class ConfirmYesResetListener implements DialogInterface.OnClickListener
{
	final MGovLocationActivity owner;
	private final String expectedValue;

	ConfirmYesResetListener(MGovLocationActivity aOwner, String aValue) {
		owner = aOwner;
		expectedValue = aValue;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String value = owner.getString(R.string.yes);
		if (expectedValue.equalsIgnoreCase(value)) {
			// The submit comes first, so it runs before the application's shutdown call is made.
			owner.submitSelection(false);
			owner.getMgovApplication().releaseAndShutdown(true);
		}
	}

}
