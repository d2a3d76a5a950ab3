/*
 * Checks that a fresh start of the app shows the login screen with its title, version text and the
 * two seeded users in order.
 */
package com.tormevik.mgovdatacollect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startShowsLoginWithSeededUsers() {
		// a phone that reports an eight-digit identifier
		shadowOf((TelephonyManager) AppDriver.app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("35812345");
		MGovLoginActivity login = AppDriver.restartApp();

		assertEquals("MGovSurvey-1.0", ((TextView) login.findViewById(R.id.tv_titlebar)).getText().toString());
		Spinner users = login.findViewById(R.id.sp_username);
		// Exactly two users are seeded, the admin account first.
		assertEquals(2, users.getCount());
		assertEquals("Admin", users.getItemAtPosition(0));
		assertEquals("Vijay", users.getItemAtPosition(1));
		assertEquals("Version: 1.0", ((TextView) login.findViewById(R.id.tv_version)).getText().toString());
	}
}
