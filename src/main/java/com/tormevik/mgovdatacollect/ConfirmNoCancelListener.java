/*
 * Dialog button handler that cancels its dialog when the label it was built with matches the
 * location activity's localized "no" string. Any other label makes the click do nothing.
 */
package com.tormevik.mgovdatacollect;

import android.content.DialogInterface;

class ConfirmNoCancelListener implements DialogInterface.OnClickListener
{
    final MGovLocationActivity owner;
	private final String expectedValue;

    ConfirmNoCancelListener(MGovLocationActivity aOwner, String aValue)
    {
        owner = aOwner;
		expectedValue = aValue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
		String value = owner.getString(R.string.no);
		// The match ignores case, so a label that differs from the resource only in letter case
		// still cancels.
		if (expectedValue.equalsIgnoreCase(value)) {
			dialog.cancel();
		}
    }

}
