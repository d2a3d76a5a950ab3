/*
 * Click handler that ignores every click; the login activity it stores is unused here.
 */
package com.tormevik.mgovdatacollect;

import android.view.View;

class NoOpClickListener implements View.OnClickListener
{
    final MGovLoginActivity owner;

    NoOpClickListener(MGovLoginActivity aOwner)
    {
        owner = aOwner;
    }

    @Override
    public void onClick(View v)
    {

    }
}
