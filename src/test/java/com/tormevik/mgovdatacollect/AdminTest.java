/*
 * Robolectric tests that drive the admin screen and the user registration form the way a user
 * would, through AppDriver: log in with the seeded admin account, build each screen from the
 * intent the previous one started, tap buttons and answer the alert dialogs. The helpers at the
 * top are shared by every test: openAdmin gets to the admin screen, openRegistration goes one step
 * further, and type with fillForm enter text so that checks run when a field loses focus. Each
 * test starts the app afresh and checks toasts, field errors and whether a screen finishes.
 */
package com.tormevik.mgovdatacollect;

import static com.tormevik.mgovdatacollect.AppDriver.answer;
import static com.tormevik.mgovdatacollect.AppDriver.login;
import static com.tormevik.mgovdatacollect.AppDriver.menuOf;
import static com.tormevik.mgovdatacollect.AppDriver.next;
import static com.tormevik.mgovdatacollect.AppDriver.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.Menu;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdminTest {

	/**
	 * Logs in with remember-me off; next fails the test if the login screen started anything other
	 * than the admin screen.
	 */
	private static MGovAdminActivity openAdmin() {
		MGovLoginActivity login = startApp();
		login(login, "Admin", "1234", false);
		return next(login, MGovAdminActivity.class);
	}

	private static MGovUserRegistrationActivity openRegistration(MGovAdminActivity admin) {
		admin.findViewById(R.id.ib_newuser).performClick();
		return next(admin, MGovUserRegistrationActivity.class);
	}

	/** Types into a field as a user does: focus it, type, and leave it. */
	private static void type(Activity screen, int id, String text) {
		EditText field = screen.findViewById(id);
		// Focusing the field first and then moving focus to the email field imitates a user
		// leaving it, so any check tied to focus loss runs; for the email field itself focus would
		// not move.
		field.requestFocus();
		field.setText(text);
		screen.findViewById(R.id.et_uremail).requestFocus();
	}

	private static void fillForm(Activity screen, String userId, String password, String confirm) {
		type(screen, R.id.et_firstname, "Meena");
		type(screen, R.id.et_userid, userId);
		type(screen, R.id.et_passwd, password);
		type(screen, R.id.et_confirmpasswd, confirm);
	}

	@Test
	public void welcomeShowsNameLocationAndType() {
		MGovAdminActivity admin = openAdmin();
		// The expected text is the user's full name, a newline, then the location and the user
		// type joined by a comma.
		assertEquals("Welcome Anil\nCheranmahadevi, MOBILE_ADMIN",
				((TextView) admin.findViewById(R.id.tv_info_admin_main)).getText().toString().trim());
	}

	@Test
	public void uploadIsEnabledOnlyWhileTheOutboxHoldsZips() throws Exception {
		assertFalse(openAdmin().findViewById(R.id.ib_upload).isEnabled());
		// An empty file with a .zip name in the outbox is enough; a second admin screen is opened
		// so the enabled state is worked out again for the new folder contents.
		new File(Environment.getExternalStoragePublicDirectory("MGovOutbox"), "MGov_RIQ_1.zip").createNewFile();
		assertTrue(openAdmin().findViewById(R.id.ib_upload).isEnabled());
	}

	@Test
	public void exitAsksYesFinishesNoKeeps() {
		MGovAdminActivity admin = openAdmin();
		admin.findViewById(R.id.btn_admin_exit).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(admin.isFinishing());

		// The same exit dialog is reached a second time through the options menu, which has three
		// items, and this time it is confirmed.
		Menu menu = menuOf(admin);
		assertEquals(3, menu.size());
		admin.onOptionsItemSelected(menu.findItem(R.id.mia_exit));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(admin.isFinishing());
		// A confirmed exit both finishes the screen and sets RESULT_OK as its result.
		assertEquals(Activity.RESULT_OK, shadowOf(admin).getResultCode());
	}

	@Test
	public void registeredUserCanLogInAndTheSameIdIsRefused() {
		MGovAdminActivity admin = openAdmin();
		MGovUserRegistrationActivity form = openRegistration(admin);
		fillForm(form, "meena", "4321", "4321");
		((Spinner) form.findViewById(R.id.sp_usertype)).setSelection(1);
		form.findViewById(R.id.btn_urregister).performClick();
		assertEquals(form.getString(R.string.toast_regSuccess), ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());

		admin.onOptionsItemSelected(menuOf(admin).findItem(R.id.mia_registration));
		MGovUserRegistrationActivity again = next(admin, MGovUserRegistrationActivity.class);
		fillForm(again, "meena", "9999", "9999");
		again.findViewById(R.id.btn_urregister).performClick();
		assertEquals(again.getString(R.string.toast_regUserExists), ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());

		// A fresh login screen must list the new user and accept its password, and the active user
		// then carries the full name that fillForm typed.
		MGovLoginActivity login = startApp();
		login(login, "meena", "4321", false);
		next(login, MGovAdminActivity.class);
		assertEquals("Meena", AppDriver.app().getActiveUser().fullName);
	}

	@Test
	public void registrationRulesMandatoryLengthAndMatch() {
		MGovUserRegistrationActivity form = openRegistration(openAdmin());
		EditText first = form.findViewById(R.id.et_firstname);
		// Submitting an empty form shows the mandatory toast, puts an error on the first name
		// field and keeps the form open.
		form.findViewById(R.id.btn_urregister).performClick();
		assertEquals(form.getString(R.string.toast_mandatory), ShadowToast.getTextOfLatestToast());
		assertEquals("First Name is mandatory", first.getError().toString());
		assertFalse(form.isFinishing());

		type(form, R.id.et_firstname, "");
		assertEquals("First Name is mandatory", first.getError().toString());
		form.findViewById(R.id.btn_urregister).performClick();
		assertEquals(form.getString(R.string.toast_mandatory), ShadowToast.getTextOfLatestToast());

		EditText password = form.findViewById(R.id.et_passwd);
		// Three characters gets the length error when the field is left and four clears it, so a
		// length of exactly four passes.
		type(form, R.id.et_passwd, "123");
		assertEquals("Minimum length is 4", password.getError().toString());
		type(form, R.id.et_passwd, "1234");
		assertNull(password.getError());

		// fillForm retypes all four fields; only the confirmation differs, by its last digit,
		// which gives the mismatch toast.
		fillForm(form, "ravi", "1234", "1235");
		form.findViewById(R.id.btn_urregister).performClick();
		assertEquals(form.getString(R.string.toast_regPasswds), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void cancelAndBackAskYesClosesNoKeeps() {
		MGovUserRegistrationActivity form = openRegistration(openAdmin());
		// Cancel and the back key both raise the same confirmation: No keeps the form, Yes closes
		// it.
		form.findViewById(R.id.btn_urcancel).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(form.isFinishing());
		form.onBackPressed();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());
	}
}
