/*
 * Robolectric tests of app start and the login screen. They cover what the first start creates,
 * the memory-card alert, routing by user type, the login-failure alert, the empty-password check
 * and the exit dialog. They also cover the config file that remember-me, language and save-prefs
 * pass through. writeConfig replaces the config in app storage, and a later restartApp or a direct
 * app().onCreate() reads it back, so the config tests write first and then restart. The last test
 * calls UserDatabase directly between open and close.
 */
package com.tormevik.mgovdatacollect;

import static com.tormevik.mgovdatacollect.AppDriver.app;
import static com.tormevik.mgovdatacollect.AppDriver.latestDialog;
import static com.tormevik.mgovdatacollect.AppDriver.login;
import static com.tormevik.mgovdatacollect.AppDriver.startApp;
import static com.tormevik.mgovdatacollect.AppDriver.storageFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Any element not passed is absent from the new file, so the app keeps its default for it when
	 * it next reads.
	 */
	private static void writeConfig(String prefs) throws Exception {
		Files.write(storageFile("MGovConfig.xml").toPath(),
				("<?xml version='1.0' encoding='UTF-8' ?><MGovPrefs>" + prefs + "</MGovPrefs>").getBytes(StandardCharsets.UTF_8));
	}

	private static String text(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void firstStartCreatesFoldersLogsAndSeedsUsersLaterStartsUpdateAdmin() throws Exception {
		startApp();
		assertTrue(text(storageFile("MGovLog.txt")).contains("Start Log"));
		assertTrue(text(storageFile("MGovUploadLog.txt")).contains("Start Log"));
		assertTrue(Environment.getExternalStoragePublicDirectory("MGovOutbox").isDirectory());
		// The Admin row is edited in the database file itself, so the restart below can be seen to
		// write the seeded values back.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(storageFile("mgovdb.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("update MGOVUSERS set LOCATION = 'Elsewhere' where USERID = 'Admin'");
		db.close();

		MGovLoginActivity second = AppDriver.restartApp();
		// Two users are expected in the spinner, and the Admin row's city, type and password are
		// expected as seeded despite the edit.
		assertEquals(2, ((Spinner) second.findViewById(R.id.sp_username)).getCount());
		UserSettings admin = new UserSettings();
		admin.username = "Admin";
		UserDatabase users = app().getUserDatabase();
		users.open();
		assertTrue(users.loadUser(admin));
		users.close();
		assertEquals("Cheranmahadevi", admin.city);
		assertEquals(UserType.MOBILE_ADMIN, admin.userType);
		assertEquals("1234", admin.password);
	}

	@Test
	public void withoutMemoryCardTheAlertShowsAndOkEndsTheScreen() {
		// Unlike the other tests, this builds the screen directly rather than through startApp,
		// and expects the memory-card alert, whose neutral button ends the screen.
		MGovLoginActivity login = Robolectric.buildActivity(MGovLoginActivity.class).setup().get();
		assertEquals(login.getString(R.string.alert_eMemoryCardError), shadowOf(latestDialog()).getMessage().toString());
		AppDriver.answer(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(login.isFinishing());
	}

	@Test
	public void userLoginOpensLocationAndAdminLoginOpensAdmin() {
		MGovLoginActivity login = startApp();
		login(login, "Vijay", "1111", false);
		assertTrue(login.isFinishing());
		AppDriver.next(login, MGovLocationActivity.class);
		// The active user is taken from the login, checked by name here and by type for the admin
		// below.
		assertEquals("Vijay", app().getActiveUser().username);

		login = startApp();
		login(login, "Admin", "1234", false);
		AppDriver.next(login, MGovAdminActivity.class);
		assertEquals(UserType.MOBILE_ADMIN, app().getActiveUser().userType);
	}

	@Test
	public void wrongPasswordShowsLoginFailedAlert() {
		MGovLoginActivity login = startApp();
		login(login, "Vijay", "1234", false);
		assertFalse(login.isFinishing());
		// A failed login starts nothing and keeps the screen; the alert is found by its title, and
		// the neutral button closes it.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(login.getString(R.string.alert_loginfail), shadowOf(latestDialog()).getTitle().toString());
		AppDriver.answer(DialogInterface.BUTTON_NEUTRAL);
		assertFalse(latestDialog().isShowing());
	}

	@Test
	public void emptyPasswordIsFlaggedWhenItLosesFocus() {
		MGovLoginActivity login = startApp();
		EditText password = login.findViewById(R.id.et_passwd);
		// The focus listener is called with hasFocus false to imitate leaving the field.
		password.getOnFocusChangeListener().onFocusChange(password, false);
		assertEquals("Password is mandatory", password.getError().toString());

		// The error is cleared by hand first, so this only shows that non-empty text sets no
		// error, not that the listener would clear one.
		password.setError(null);
		password.setText("1");
		password.getOnFocusChangeListener().onFocusChange(password, false);
		assertNull(password.getError());
	}

	@Test
	public void rememberMeIsSavedOnExitAndFillsTheNextStart() throws Exception {
		MGovLoginActivity login = startApp();
		login(login, "Vijay", "1111", true);
		MGovLocationActivity location = AppDriver.next(login, MGovLocationActivity.class);
		location.findViewById(R.id.btn_wblcancel).performClick();
		// The test expects leaving by the cancel dialog's positive answer to save remember-me as
		// true; the next start fills name, password and checkbox from it.
		AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(location.isFinishing());
		assertTrue(text(storageFile("MGovConfig.xml")).contains("<MGovRememberUserID>true</MGovRememberUserID>"));

		MGovLoginActivity next = AppDriver.restartApp();
		assertEquals("Vijay", ((Spinner) next.findViewById(R.id.sp_username)).getSelectedItem());
		assertEquals("1111", ((EditText) next.findViewById(R.id.et_passwd)).getText().toString());
		assertTrue(next.rememberMeBox.isChecked());
	}

	@Test
	public void languageInTheConfigSetsTheLocaleAndSavePrefsFalseStopsSaving() throws Exception {
		startApp();
		// The config is written after a first start, so the restart is the first to read it: TAMIL
		// sets the app language and the locale code ta.
		writeConfig("<MGovLanguage>TAMIL</MGovLanguage><MGovSavePrefs>false</MGovSavePrefs>");
		MGovLoginActivity login = AppDriver.restartApp();
		assertEquals(Language.TAMIL, app().getLanguage());
		assertEquals("ta", login.getResources().getConfiguration().locale.getLanguage());

		login(login, "Admin", "1234", true);
		MGovAdminActivity admin = AppDriver.next(login, MGovAdminActivity.class);
		admin.onBackPressed();
		AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(admin.isFinishing());
		// The file still exists from writeConfig, so a missing user id shows that exiting with
		// save-prefs false wrote nothing over it.
		assertFalse(text(storageFile("MGovConfig.xml")).contains("MGovUserID"));
	}

	@Test
	public void loadConfigReadsEachElementAndKeepsDefaultsForMissingOnes() throws Exception {
		startApp();
		writeConfig("<MGovUserID>Admin</MGovUserID><MGovRememberUserID>TRUE</MGovRememberUserID>"
				+ "<MGovLanguage>HINDI</MGovLanguage><MGovSavePrefs>true</MGovSavePrefs>");
		// Upper-case TRUE is expected to count as true; onCreate re-reads the file on the running
		// app without a restart.
		app().onCreate();
		assertEquals("Admin", app().getActiveUser().username);
		assertTrue(app().getActiveUser().rememberLogin);
		assertEquals(Language.HINDI, app().getLanguage());

		// An empty config gives the defaults mgovuser, remember-me off and English, and
		// savePreferences then writes that default name.
		writeConfig("");
		app().onCreate();
		assertEquals("mgovuser", app().getActiveUser().username);
		assertFalse(app().getActiveUser().rememberLogin);
		assertEquals(Language.ENGLISH, app().getLanguage());
		app().savePreferences();
		assertTrue(text(storageFile("MGovConfig.xml")).contains("<MGovUserID>mgovuser</MGovUserID>"));
	}

	@Test
	public void backAsksToExitYesFinishesNoKeepsTheScreen() {
		MGovLoginActivity login = startApp();
		login.onBackPressed();
		AppDriver.answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(login.isFinishing());
		login.onBackPressed();
		// The second press is expected to show the exit message, and the positive answer finishes.
		assertEquals(login.getString(R.string.alert_exit), shadowOf(latestDialog()).getMessage().toString());
		AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(login.isFinishing());
	}

	@Test
	public void authenticateChecksThePasswordAndInsertRefusesADuplicate() {
		startApp();
		UserDatabase users = app().getUserDatabase();
		users.open();
		UserSettings vijay = new UserSettings();
		vijay.username = "Vijay";
		vijay.password = "2222";
		assertFalse(users.authenticate(vijay));
		vijay.password = "1111";
		// The right password is expected to fill in the user type from the table.
		assertTrue(users.authenticate(vijay));
		assertEquals(UserType.MOBILE_USER, vijay.userType);
		// insertUser is expected to give 2 for a name already stored and 1 for a new one; after
		// that, password matching is case-sensitive.
		assertEquals(2, users.insertUser(vijay));

		UserSettings nobody = new UserSettings();
		nobody.username = "Nobody";
		nobody.password = "Pass";
		assertFalse(users.loadUser(nobody));
		assertFalse(users.authenticate(nobody));
		assertEquals(1, users.insertUser(nobody));
		assertTrue(users.loadUser(nobody));
		nobody.password = "pass";
		assertFalse(users.authenticate(nobody));
		users.close();
	}
}
