package com.tormevik.mgovdatacollect;

import android.content.DialogInterface;

/**
 * Dummy listener for dismissing a dialog.
 * 
 */
class DialogNoopListener implements DialogInterface.OnClickListener {
    final MGovAdminActivity activity;
    DialogNoopListener(final MGovAdminActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // no-op since we just dismiss the dialog box.
    }
}
