package com.tormevik.mgovdatacollect;

import android.view.View;
import android.widget.EditText;

/**
 *       Listener for login fields, validates for required fields and sets an error message
 */
class RequiredFieldFocusListener implements View.OnFocusChangeListener
{
	final MGovLoginActivity owner;

	RequiredFieldFocusListener(MGovLoginActivity aOwner)
	{
		owner = aOwner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		/*
		 * When focus is lost check that the text field is not empty.
		 */
		if (!hasFocus) 
		{
			// Must be attached to an EditText. Only fully empty text is flagged, since whitespace
			// counts as content; the error is the hint plus the mandatory label.
			int length = ((EditText) v).getText().toString().length();
			if (length == 0) {
				String text = owner.getString(R.string.mandatory);
				((EditText)v).setError(((EditText)v).getHint() + " " + text);
			}
		}
	}
}
