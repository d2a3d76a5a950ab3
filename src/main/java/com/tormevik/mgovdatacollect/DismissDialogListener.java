/*
 * Dialog button handler that only dismisses its dialog; the login activity it holds is not used by
 * the click.
 */
package com.tormevik.mgovdatacollect;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
    final MGovLoginActivity owner;

    DismissDialogListener(MGovLoginActivity aOwner)
    {
        owner = aOwner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    	dialog.dismiss();
    }
}
