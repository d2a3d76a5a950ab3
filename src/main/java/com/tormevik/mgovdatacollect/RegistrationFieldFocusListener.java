/*
 * Focus handler for registration text fields. When a field gets focus, it records the field on the
 * activity. When the field loses focus, it validates the field and keeps the activity's
 * mandatoryFields list in step with the fields that currently fail.
 */
package com.tormevik.mgovdatacollect;

import android.view.View;
import android.widget.EditText;

/**
 * Listener for registration fields, validates for required fields and password
 * length, sets error message
 */
class RegistrationFieldFocusListener implements View.OnFocusChangeListener
{
	final MGovUserRegistrationActivity owner;

	RegistrationFieldFocusListener(MGovUserRegistrationActivity aOwner)
	{
		owner = aOwner;
	}
	
	/**
	 * The view must be an EditText whose tag is a String, or the casts throw. An empty field
	 * fails. A field whose tag equals the localized password or confirm-password text also fails
	 * below 4 characters: "abc" fails and "abcd" passes. A failing tag is added once, a passing
	 * one removed, so the list never holds duplicates.
	 */
	void checkLength(View v) {

		String tag = (String) ((EditText) v).getTag();
		int length = ((EditText) v).getText().toString().length();
		if (length == 0) {
			String text = owner.getString(R.string.mandatory);
			((EditText) v).setError(((EditText) v).getHint() + " " + text);
			if (!owner.mandatoryFields.contains(tag))
				owner.mandatoryFields.add(tag);
		} else {
			// The tag is compared with localized strings, so a null tag on a non-empty field
			// throws here.
			if (tag.equalsIgnoreCase(owner
					.getString(R.string.password))
					|| tag.equalsIgnoreCase((owner
							.getString(R.string.confirmpasswd)))) {
				if (length < 4) {
					String text = owner
							.getString(R.string.errorMsgReg)
							+ " " + 4;
					((EditText) v).setError(text);
					if (!owner.mandatoryFields.contains(tag))
						owner.mandatoryFields.add(tag);
				} else {
					((EditText) v).setError(null);
					if (owner.mandatoryFields.contains(tag)) {
						owner.mandatoryFields.remove(tag);
					}
				}
			} else {
				((EditText) v).setError(null);
				if (owner.mandatoryFields.contains(tag)) {
					owner.mandatoryFields.remove(tag);
				}
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		if (!hasFocus)
		{
			checkLength(v);
		} else {
			// Remembers the focused field on the activity; validation itself only runs on focus
			// loss.
			owner.focusView = v;
		}
	}
}
