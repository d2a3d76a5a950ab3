/*
 * Dialog button handler whose click does nothing; it stores the admin activity but never reads it.
 */
package com.tormevik.mgovdatacollect;

import android.content.DialogInterface;

class AdminIgnoreDialogListener implements DialogInterface.OnClickListener
{
    final MGovAdminActivity owner;

    AdminIgnoreDialogListener(MGovAdminActivity aOwner)
    {
        owner = aOwner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

    }
}
