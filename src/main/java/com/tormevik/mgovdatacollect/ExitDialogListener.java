/*
 * Handles a dialog button by finishing the application's activity when finishAfterUpload is set,
 * then cancelling the dialog.
 */
package com.tormevik.mgovdatacollect;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

	final MGovApplication app;
	
	ExitDialogListener (MGovApplication app) {
		
		this.app = app;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int id) {
		if (app.finishAfterUpload) {
	        app.activity.finish();
		}
		
        dialog.cancel();
    }

}
