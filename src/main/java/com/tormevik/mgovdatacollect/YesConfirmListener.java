package com.tormevik.mgovdatacollect;

import android.content.DialogInterface;

/**
 * Listener to perform an action on positive button click.
 * 
 */
class YesConfirmListener implements DialogInterface.OnClickListener {
    final MGovAdminActivity activity;
    private final String yesLabel;
    YesConfirmListener(final MGovAdminActivity activity,
            final String yesLabel) {
        this.activity = activity;
        this.yesLabel = yesLabel;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        // Only act when the label is the "yes" label
        final boolean isYes = yesLabel
                .equalsIgnoreCase(activity.getString(R.string.yes));
        if (isYes) {
            MGovAdminActivity.performYesAction(activity, false);
        }
    }
}
