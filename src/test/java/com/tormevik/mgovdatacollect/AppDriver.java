package com.tormevik.mgovdatacollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Drives the app as a user does: starts the manifest's launcher with a memory card in the phone
 * and follows the screens that each step opens.
 */
final class AppDriver {
	private AppDriver() {
	}

	static MGovApplication app() {
		return (MGovApplication) RuntimeEnvironment.getApplication();
	}

	/** Starts the launcher activity that the manifest names. */
	static MGovLoginActivity startApp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertNotNull("the manifest names a launcher", launch);
		assertEquals(MGovLoginActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MGovLoginActivity.class, launch).setup().get();
	}

	/** Starts the app once more, as the next start of the phone's process does. */
	static MGovLoginActivity restartApp() {
		app().onCreate();
		return startApp();
	}

	/** A file in the app's MGov folder on the memory card. */
	static File storageFile(String name) {
		return new File(new File(Environment.getExternalStorageDirectory(), "MGov"), name);
	}

	/** The screen that the given one started, brought up as Android would. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertNotNull("a screen was started", started);
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	/** Picks the user, types the password and taps Login. */
	static void login(MGovLoginActivity login, String user, String password, boolean remember) {
		Spinner users = login.findViewById(R.id.sp_username);
		for (int i = 0; i < users.getCount(); i++) {
			if (user.equals(users.getItemAtPosition(i))) {
				users.setSelection(i);
			}
		}
		((EditText) login.findViewById(R.id.et_passwd)).setText(password);
		if (login.rememberMeBox.isChecked() != remember) {
			login.rememberMeBox.performClick();
		}
		login.findViewById(R.id.btn_mgovlogin).performClick();
		idle();
	}

	/** The options menu that the screen builds, as the phone's menu key shows it. */
	static Menu menuOf(Activity activity) {
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Taps a button of the latest alert dialog. */
	static void answer(int which) {
		latestDialog().getButton(which).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
