/*
 * Dialog button handler that first dismisses its dialog and then finishes the login activity that
 * owns it.
 */
package com.tormevik.mgovdatacollect;

import android.content.DialogInterface;

class DismissAndExitListener implements DialogInterface.OnClickListener
{
    final MGovLoginActivity owner;

    DismissAndExitListener(MGovLoginActivity aOwner)
    {
        owner = aOwner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    	dialog.dismiss();
		owner.finish();
    }
}
