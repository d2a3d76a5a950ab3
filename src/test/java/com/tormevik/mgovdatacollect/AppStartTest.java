package com.tormevik.mgovdatacollect;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startShowsLoginWithSeededUsers() {
		MGovLoginActivity login = AppDriver.startApp();

		assertEquals("MGovSurvey-1.0", ((TextView) login.findViewById(R.id.tv_titlebar)).getText().toString());
		Spinner users = login.findViewById(R.id.sp_username);
		assertEquals(2, users.getCount());
		assertEquals("Admin", users.getItemAtPosition(0));
		assertEquals("Vijay", users.getItemAtPosition(1));
		assertEquals("Version: 1.0", ((TextView) login.findViewById(R.id.tv_version)).getText().toString());
	}
}
