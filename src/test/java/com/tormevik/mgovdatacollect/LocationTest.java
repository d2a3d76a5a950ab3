/*
 * Robolectric tests that log in as a mobile user and drive the location screen's spinners and
 * radio buttons. They check which rows appear, when Continue turns on, and which names reach the
 * base CSV record of a survey begun afterwards. openLocation gives each test a fresh screen. pick
 * and check change one widget and then run the main looper, so the screen has reacted before
 * anything is asserted. baseRecordAfterContinue follows Continue into MGovInfraSurveyActivity and
 * reads the record back from disk.
 */
package com.tormevik.mgovdatacollect;

import static com.tormevik.mgovdatacollect.AppDriver.answer;
import static com.tormevik.mgovdatacollect.AppDriver.app;
import static com.tormevik.mgovdatacollect.AppDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	/**
	 * A new app start, a login with the remember-me flag off, and the activity the login screen
	 * started next.
	 */
	static MGovLocationActivity openLocation() {
		MGovLoginActivity login = AppDriver.startApp();
		AppDriver.login(login, "Vijay", "1111", false);
		return next(login, MGovLocationActivity.class);
	}

	/** Picks the entry of a spinner by its text. */
	static void pick(View screen, int spinnerId, String entry) {
		Spinner spinner = screen.findViewById(spinnerId);
		// Position 0 is skipped, so whatever sits there can never be picked; other entries must
		// match toString() exactly, and a missing one fails the test.
		for (int i = 1; i < spinner.getCount(); i++) {
			if (entry.equals(spinner.getItemAtPosition(i).toString())) {
				spinner.setSelection(i);
				// Idling lets work posted by the selection, such as the spinner's listener, run
				// before the caller asserts on rows it shows or hides.
				AppDriver.idle();
				return;
			}
		}
		throw new AssertionError(entry + " is not offered");
	}

	static void check(View screen, int radioId) {
		((RadioButton) screen.findViewById(radioId)).setChecked(true);
		AppDriver.idle();
	}

	static View root(MGovLocationActivity location) {
		return location.getWindow().getDecorView();
	}

	/** Picks Ambasamudram, Revenue, Kadayam, Govindaperi. */
	static void pickRevenue(MGovLocationActivity location) {
		pick(root(location), R.id.sp_mgovltaluk, "Ambasamudram");
		// Each row is expected to appear only after the choice before it: department after taluk,
		// firka after the revenue radio, village after firka.
		assertEquals(View.VISIBLE, location.findViewById(R.id.tr_mgovldept).getVisibility());
		check(root(location), R.id.rad_mgovlrev);
		assertEquals(View.VISIBLE, location.findViewById(R.id.tr_mgovlfirka).getVisibility());
		pick(root(location), R.id.sp_mgovlfirka, "Kadayam");
		assertEquals(View.VISIBLE, location.findViewById(R.id.tr_mgovlrevvillage).getVisibility());
		pick(root(location), R.id.sp_mgovlrevvillage, "Govindaperi");
	}

	/** Continues into the survey screen and returns the base record of a new RI Quarters survey. */
	static String baseRecordAfterContinue(MGovLocationActivity location) throws Exception {
		location.findViewById(R.id.btn_wblcont).performClick();
		assertTrue(location.isFinishing());
		MGovInfraSurveyActivity survey = next(location, MGovInfraSurveyActivity.class);
		pick(survey.getWindow().getDecorView(), R.id.sp_mgovinfratype, "RI Quarters");
		BaseSurvey current = app().getCurrentSurvey();
		assertTrue(current.buildBaseRecord());
		// The name joins the type prefix and the survey id; the file starts with a header row, so
		// index 1 of the split is this survey's record.
		File csv = new File(current.surveyDir, "RIQ_Base_" + current.surveyId + ".csv");
		return new String(Files.readAllBytes(csv.toPath())).split("\n")[1];
	}

	@Test
	public void revenueBranchReachesTheSurveyWithTheChosenNames() throws Exception {
		MGovLocationActivity location = openLocation();
		Button cont = location.findViewById(R.id.btn_wblcont);
		pickRevenue(location);
		assertTrue(cont.isEnabled());
		// Switching to development and back must reset the revenue branch: Continue turns off, the
		// village row hides, no firka is selected, and a new firka alone is not enough.
		check(root(location), R.id.rad_mgovldvlp);
		check(root(location), R.id.rad_mgovlrev);
		assertFalse(cont.isEnabled());
		assertEquals(View.GONE, location.findViewById(R.id.tr_mgovlrevvillage).getVisibility());
		assertNull(((Spinner) location.findViewById(R.id.sp_mgovlfirka)).getSelectedItem());
		pick(root(location), R.id.sp_mgovlfirka, "Cheranmahadevi");
		assertFalse(cont.isEnabled());
		pick(root(location), R.id.sp_mgovlrevvillage, "Vellanguli");
		assertTrue(cont.isEnabled());

		String record = baseRecordAfterContinue(location);
		// Firka and village follow the department, and the three trailing -- mark block, panchayat
		// type and panchayat as unused; the development test shows the mirror case.
		assertTrue(record, record.contains(",Vijay,1.0,ABC123,Ambasamudram,REVENUE DEPT,Cheranmahadevi,Vellanguli,--,--,--"));
	}

	@Test
	public void developmentBranchReachesTheSurveyWithTheChosenNames() throws Exception {
		MGovLocationActivity location = openLocation();
		Button cont = location.findViewById(R.id.btn_wblcont);
		pick(root(location), R.id.sp_mgovltaluk, "Tirunelveli");
		check(root(location), R.id.rad_mgovldvlp);
		assertEquals(View.VISIBLE, location.findViewById(R.id.tl_mgovldev).getVisibility());
		assertEquals(View.GONE, location.findViewById(R.id.tl_mgovlrev).getVisibility());
		pick(root(location), R.id.sp_mgovlblock, "Manur");
		check(root(location), R.id.rad_mgovlrev);
		check(root(location), R.id.rad_mgovldvlp);
		// Leaving development and coming back clears the block, so it is picked again.
		assertNull(((Spinner) location.findViewById(R.id.sp_mgovlblock)).getSelectedItem());
		pick(root(location), R.id.sp_mgovlblock, "Manur");
		// The panchayat row stays hidden until a type is checked, and its label then follows the
		// type checked last.
		assertEquals(View.GONE, location.findViewById(R.id.tr_mgovlpanchayat).getVisibility());
		check(root(location), R.id.rad_mgovlvp);
		assertEquals("Village Panchayat", ((TextView) location.findViewById(R.id.tv_mgovlpanchayat)).getText().toString());
		check(root(location), R.id.rad_mgovltp);
		assertEquals("Town Panchayat", ((TextView) location.findViewById(R.id.tv_mgovlpanchayat)).getText().toString());
		assertFalse(cont.isEnabled());
		pick(root(location), R.id.sp_mgovlpanchayat, "Thenkalam");
		assertTrue(cont.isEnabled());

		String record = baseRecordAfterContinue(location);
		// Firka and village appear as --, and the panchayat type is written in capitals from the
		// radio checked last.
		assertTrue(record, record.contains(",Tirunelveli,DEVELOPMENT DEPT,--,--,Manur,TOWN PANCHAYAT,Thenkalam"));
	}

	@Test
	public void continueWithAnIncompleteSelectionStays() {
		MGovLocationActivity location = openLocation();
		pick(root(location), R.id.sp_mgovltaluk, "Ambasamudram");
		// With only a taluk chosen, Continue gives the mandatory-selection toast and neither
		// finishes the screen nor starts another.
		location.findViewById(R.id.btn_wblcont).performClick();
		assertEquals(location.getString(R.string.toast_mandatory_select), ShadowToast.getTextOfLatestToast());
		assertFalse(location.isFinishing());
		assertNull(shadowOf(location).getNextStartedActivity());
	}

	@Test
	public void cancelAsksYesDiscardsAndFinishesNoKeeps() {
		MGovLocationActivity location = openLocation();
		pickRevenue(location);
		location.findViewById(R.id.btn_wblcancel).performClick();
		// The negative answer keeps the screen; a back press then raises a dialog too, and the
		// positive answer finishes without starting another activity.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(location.isFinishing());
		location.onBackPressed();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(location.isFinishing());
		assertNull(shadowOf(location).getNextStartedActivity());
	}

	@Test
	public void uploadButtonShowsTheOutboxCount() throws Exception {
		MGovLocationActivity location = openLocation();
		Button upload = location.findViewById(R.id.btn_wblupload);
		assertEquals("Upload (0)", upload.getText().toString());
		assertFalse(upload.isEnabled());

		File outbox = Environment.getExternalStoragePublicDirectory("MGovOutbox");
		new File(outbox, "MGov_A.zip").createNewFile();
		new File(outbox, "MGov_B.zip").createNewFile();
		// Both empty zips are counted; onResume is called by hand so the screen counts again after
		// they appear.
		location.onResume();
		assertEquals("Upload (2)", upload.getText().toString());
		assertTrue(upload.isEnabled());
	}
}
