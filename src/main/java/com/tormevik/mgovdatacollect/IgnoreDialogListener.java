/*
 * Dialog button handler whose click does nothing; it keeps the location activity but never reads
 * it.
 */
package com.tormevik.mgovdatacollect;

import android.content.DialogInterface;

class IgnoreDialogListener implements DialogInterface.OnClickListener
{
    final MGovLocationActivity owner;

    IgnoreDialogListener(MGovLocationActivity aOwner)
    {
        owner = aOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

    }
}
