/*
 * Click handler for the remember-me box. On each click it copies the checkbox state into the
 * current user's rememberLogin flag.
 */
package com.tormevik.mgovdatacollect;

import android.view.View;

class RememberCheckBoxListener implements View.OnClickListener
{
    final MGovLoginActivity owner;

    RememberCheckBoxListener(MGovLoginActivity aOwner)
    {
        owner = aOwner;
    }

    @Override
    public void onClick(View v)
    {
        owner.currentUser.rememberLogin = owner.rememberMeBox.isChecked();
    }
}
