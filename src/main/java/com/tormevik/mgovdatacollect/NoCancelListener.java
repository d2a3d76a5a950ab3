/*
 * Cancels the dialog when a button is clicked, but only if the label this listener was built with
 * matches the app's "no" string, ignoring case; for any other label the click does nothing here.
 */
package com.tormevik.mgovdatacollect;

import android.content.DialogInterface;

/**
 * Listener to perform cancel.
 * 
 */
class NoCancelListener implements DialogInterface.OnClickListener {
    final MGovAdminActivity activity;
    private final String noLabel;
    NoCancelListener(final MGovAdminActivity activity, final String noLabel) {
        this.activity = activity;
        this.noLabel = noLabel;
    }
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Are they going to cancel the dialog?
        final boolean isCancel = noLabel.equalsIgnoreCase(activity
                .getString(R.string.no));
        if (isCancel) {
            dialog.cancel();
        }
    }
}
