/*
 * Robolectric tests that run a whole infrastructure survey for each kind, from login and choice of
 * location, through a GPS fix, Mark location and a camera photo, to Save, and then open the one
 * zip archive written to the outbox and check its CSV rows. The static helpers build on each
 * other: openSurvey reaches the survey screen, fix feeds a GPS location, takePhoto answers the
 * camera request, startSurvey combines them into the steps every kind needs, and
 * saveAndReadArchive saves and unpacks the result. GpsStatusShadow supplies satellite events, and
 * Gallery answers media store queries from an in-memory SQLite database.
 */
package com.tormevik.mgovdatacollect;

import static com.tormevik.mgovdatacollect.AppDriver.answer;
import static com.tormevik.mgovdatacollect.AppDriver.latestDialog;
import static com.tormevik.mgovdatacollect.AppDriver.next;
import static com.tormevik.mgovdatacollect.LocationTest.check;
import static com.tormevik.mgovdatacollect.LocationTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfraSurveyTest {

	/**
	 * Saved surveys end up here as zip archives; tests expect it to hold none before a save and
	 * exactly one after it.
	 */
	static File outbox() {
		return Environment.getExternalStoragePublicDirectory("MGovOutbox");
	}

	/** Start, log in as Vijay, pick Ambasamudram / Revenue / Kadayam / Govindaperi, Continue. */
	static MGovInfraSurveyActivity openSurvey() {
		MGovLocationActivity location = LocationTest.openLocation();
		LocationTest.pickRevenue(location);
		// Continue on the location screen; next asserts that the survey screen is what it started.
		location.findViewById(R.id.btn_wblcont).performClick();
		return next(location, MGovInfraSurveyActivity.class);
	}

	static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	static void fix(MGovInfraSurveyActivity survey, double lat, double lon, double alt) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAltitude(alt);
		location.setTime(System.currentTimeMillis());
		// simulateLocation hands the fix to the registered location listeners; idle then runs
		// anything they posted, so the screen's text is up to date on return.
		shadowOf((LocationManager) survey.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		AppDriver.idle();
	}

	/** Taps the photo, lets the camera write a picture to the requested file, and names it. */
	static void takePhoto(MGovInfraSurveyActivity survey, String name) throws Exception {
		survey.findViewById(R.id.iv_mgovphoto).performClick();
		// The survey asks the camera for a result and names an output Uri; the test writes the
		// picture to that path itself.
		Intent capture = shadowOf(survey).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File output = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A 1600 by 1200 picture in one colour; the saved copy is later checked to be 800 wide.
		Bitmap picture = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(40, 120, 200));
		try (FileOutputStream out = new FileOutputStream(output)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries no data, so the screen has to take the picture from the file it asked
		// for.
		shadowOf(survey).receiveResult(capture, Activity.RESULT_OK, null);
		AppDriver.idle();
		EditText nameField = (EditText) shadowOf(latestDialog()).getView();
		// The name dialog offers Photo1 for the first photo; the positive button then passes the
		// typed name on.
		assertEquals("Photo1", nameField.getText().toString());
		nameField.setText(name);
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	/** Type, GPS fix, Mark location and a photo: what every survey kind needs before Save. */
	static MGovInfraSurveyActivity startSurvey(String type) throws Exception {
		MGovInfraSurveyActivity survey = openSurvey();
		pick(root(survey), R.id.sp_mgovinfratype, type);
		fix(survey, 13.0827, 80.2707, 6.5);
		survey.findViewById(R.id.btn_mgovmarkloc).performClick();
		takePhoto(survey, "Front");
		// Save is enabled only once a type, a marked location and a photo are all in place.
		assertTrue(survey.findViewById(R.id.btn_mgovinfrasave).isEnabled());
		return survey;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Saves, checks the confirmation, and returns the CSV files of the one archive in the outbox. */
	static Map<String, String> saveAndReadArchive(MGovInfraSurveyActivity survey, String typeName) throws Exception {
		survey.findViewById(R.id.btn_mgovinfrasave).performClick();
		AppDriver.idle();
		assertEquals(typeName + " Survey along with Photograph and GPS Location Coordinates has been successfully Saved",
				shadowOf(latestDialog()).getMessage().toString());
		assertEquals("Upload (1)", ((TextView) survey.findViewById(R.id.btn_mgovinfraupload)).getText().toString());
		File[] zips = outbox().listFiles();
		assertEquals(1, zips.length);
		// The survey folder name is the zip name without its MGov_ prefix and .zip ending, so
		// MGov_RIQ_1.zip gives RIQ_1; that folder must be gone from the MGov storage after the
		// save.
		String folder = zips[0].getName().replaceAll("^MGov_|\\.zip$", "");
		assertFalse(new File(new File(Environment.getExternalStorageDirectory(), "MGov"), folder).exists());
		Map<String, String> files = new HashMap<>();
		try (ZipFile zip = new ZipFile(zips[0])) {
			for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
				try (InputStream in = zip.getInputStream(entry)) {
					ByteArrayOutputStream data = new ByteArrayOutputStream();
					in.transferTo(data);
					// Keys are bare file names with the archive path dropped, so two entries with
					// the same name in different folders would overwrite each other.
					files.put(new File(entry.getName()).getName(), data.toString("UTF-8"));
				}
			}
		}
		assertTrue(files.containsKey("Front.jpg"));
		return files;
	}

	/**
	 * Returns the first CSV whose name starts with the prefix; HashMap order is not fixed, so the
	 * prefix has to match a single file.
	 */
	static String csv(Map<String, String> files, String prefix) {
		for (Map.Entry<String, String> file : files.entrySet()) {
			if (file.getKey().startsWith(prefix) && file.getKey().endsWith(".csv")) {
				return file.getValue();
			}
		}
		throw new AssertionError("no " + prefix + " csv in " + files.keySet());
	}

	@Test
	public void riQuartersSurveyIsSavedWithGpsAndPhoto() throws Exception {
		MGovInfraSurveyActivity survey = openSurvey();
		pick(root(survey), R.id.sp_mgovinfratype, "RI Quarters");
		// Picking the type already creates the survey folder, whose name starts with the type
		// code, with a Photo subfolder inside it.
		File folder = AppDriver.app().getCurrentSurvey().surveyDir;
		assertTrue(folder.getName().startsWith("RIQ_") && new File(folder, "Photo").isDirectory());
		assertEquals("Firka Name", ((TextView) survey.findViewById(R.id.tv_mgovinfraname)).getText().toString());

		GpsStatusShadow gps = Shadow.extract(survey.getSystemService(Context.LOCATION_SERVICE));
		// Two satellites give a count of 2; with no fix yet, Mark location stays disabled.
		gps.sendGpsEvent(GpsStatus.GPS_EVENT_SATELLITE_STATUS, new GnssStatus.Builder()
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 30f, 10f, 20f, false, false, false, false, 0f, false, 0f)
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 9, 28f, 40f, 80f, false, false, false, false, 0f, false, 0f)
				.build());
		TextView gpsText = survey.findViewById(R.id.tv_mgovgpslocinfo);
		assertEquals("GPS Satellite Count = 2", gpsText.getText().toString());
		assertFalse(survey.findViewById(R.id.btn_mgovmarkloc).isEnabled());

		fix(survey, 13.0827, 80.2707, 6.5);
		// Degrees, minutes and seconds: 13.0827 gives 13 degrees, 0.0827 times 60 is 4.962 so 4
		// minutes, 0.962 times 60 is 57.72 so 57.7 seconds; 80.2707 gives 80, then 16.242 so 16,
		// then 14.52 so 14.5.
		assertEquals("Lat: 13\u00B04'57.7'' N\nLong: 80\u00B016'14.5'' E\nAlt: 6.5", gpsText.getText().toString());
		survey.findViewById(R.id.btn_mgovmarkloc).performClick();
		// Once the location is marked, a later fix does not replace the coordinates shown.
		fix(survey, 14.0, 81.0, 7.0);
		assertTrue(gpsText.getText().toString().startsWith("Lat: 13\u00B04'57.7'' N"));

		takePhoto(survey, "Front");
		Bitmap saved;
		try (InputStream in = new java.io.FileInputStream(new File(folder, "Photo/Front.jpg"))) {
			saved = BitmapFactory.decodeStream(in);
		}
		// The 1600 wide camera picture is saved at 800 wide, keeping the 4:3 shape.
		assertEquals(800, saved.getWidth());

		type(survey, R.id.et_mgovinfraname, "Kadayam RI");
		pick(root(survey), R.id.sp_mgovinfracondition, "Good");
		check(root(survey), R.id.rad_mgovinfracommonno);
		type(survey, R.id.et_mgovinfraremarks, "Roof leaks, door broken");
		Map<String, String> files = saveAndReadArchive(survey, "RI Quarters");

		String base = csv(files, "RIQ_Base_");
		// The base CSV holds the type name and code, then the user, app version, device and the
		// chosen location fields.
		assertTrue(base, base.contains(",RI Quarters,RIQ_") && base.contains(",Vijay,1.0,ABC123,Ambasamudram,REVENUE DEPT,Kadayam,Govindaperi,"));
		String[] record = csv(files, "RIQ_KadayamRI").split("\n");
		assertEquals("Survey ID, Firka Name, Broadband Working, Condition of RI Quarters, Remarks, Latitude, Longitude, Altitude, Photo 1", record[0]);
		// The survey ID is the name without spaces, then word characters, then the village;
		// remarks that contain a comma are quoted, and the No answer becomes false.
		assertTrue(record[1], record[1].matches("KadayamRI\\w+Govindaperi,Kadayam RI,false,Good,\"Roof leaks, door broken\",13.0827,80.2707,6.5,Front.jpg"));
	}

	@Test
	public void cscSurveyIsSaved() throws Exception {
		MGovInfraSurveyActivity survey = startSurvey("CSC");
		assertEquals(View.VISIBLE, survey.findViewById(R.id.tr_mgovinfracsctype).getVisibility());
		type(survey, R.id.et_mgovinfraname, "Kadayam CSC/2, Main");
		pick(root(survey), R.id.sp_mgovinfracsctype, "Self Help Group");
		pick(root(survey), R.id.sp_mgovinfracondition, "Poor");
		check(root(survey), R.id.rad_mgovinfracommonyes);
		Map<String, String> files = saveAndReadArchive(survey, "CSC");
		assertTrue(csv(files, "CSC_Base_").contains(",Common Service Centre,CSC_"));
		// The ID drops the slash, comma and spaces, so the name gives KadayamCSC2Main, while the
		// name column keeps its text in quotes because of the comma.
		assertTrue(csv(files, "CSC_KadayamCSC2Main").split("\n")[1].matches(
				"KadayamCSC2Main\\w+,\"Kadayam CSC/2, Main\",Self Help Group,true,Poor,[^,]*,13.0827,80.2707,6.5,Front.jpg"));
	}

	@Test
	public void villageOfficeSurveyIsSaved() throws Exception {
		MGovInfraSurveyActivity survey = startSurvey("Village Office");
		assertEquals(View.VISIBLE, survey.findViewById(R.id.tr_mgovinfravillageincharge).getVisibility());
		type(survey, R.id.et_mgovinfraname, "Govindaperi");
		pick(root(survey), R.id.sp_mgovinfracondition, "Average");
		check(root(survey), R.id.rad_mgovinfracommonyes);
		check(root(survey), R.id.rad_mgovinfravillageinchargeno);
		type(survey, R.id.et_mgovinfraremarks, "Roof, door");
		Map<String, String> files = saveAndReadArchive(survey, "Village Office");
		assertTrue(csv(files, "VO_Base_").contains(",Village Offices,VO_"));
		assertTrue(csv(files, "VO_Govindaperi").split("\n")[1].matches(
				"Govindaperi\\w+,Govindaperi,false,true,Average,\"Roof, door\",13.0827,80.2707,6.5,Front.jpg"));
	}

	@Test
	public void encroachmentSurveyTakesTheRemovalDateFromThePicker() throws Exception {
		MGovInfraSurveyActivity survey = startSurvey("Encroachment");
		// Encroachment hides the condition section; it asks for a petition number, a type and a
		// removal date instead.
		assertEquals(View.GONE, survey.findViewById(R.id.ll_mgovinfracondition).getVisibility());
		type(survey, R.id.et_mgovinfraencpetitionno, "P/12,7");
		type(survey, R.id.et_mgovinfraenctype, "Shop");
		survey.findViewById(R.id.btn_mgovinfrasave).performClick();
		// Save without a removal date is refused with this toast.
		assertEquals("Select the Date of Removal.", ShadowToast.getTextOfLatestToast());

		survey.findViewById(R.id.btn_mgovinfraencremovaldate).performClick();
		DatePickerDialog picker = (DatePickerDialog) latestDialog();
		// updateDate takes a zero-based month, so 0 is January; the button then shows the date day
		// first.
		picker.updateDate(2026, 0, 15);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("15/01/2026", ((TextView) survey.findViewById(R.id.btn_mgovinfraencremovaldate)).getText().toString());

		Map<String, String> files = saveAndReadArchive(survey, "Encroachment");
		assertTrue(csv(files, "ENC_Base_").contains(",Encroachments,ENC_"));
		// In the CSV the date is written month first, unlike the button, and the petition number
		// loses its slash and comma in the ID.
		assertTrue(csv(files, "ENC_P127").split("\n")[1].matches(
				"P127\\w+,\"P/12,7\",Shop,01/15/2026,[^,]*,13.0827,80.2707,6.5,Front.jpg"));
	}

	/** The phone's media store: gallery images and their thumbnails, in SQLite. */
	public static class Gallery extends ContentProvider {
		/**
		 * Rows are put in by the tests themselves through this field, since insert does nothing.
		 */
		SQLiteDatabase store;

		@Override
		public boolean onCreate() {
			// create(null) makes an in-memory database, so every provider starts with empty
			// tables.
			store = SQLiteDatabase.create(null);
			store.execSQL("create table images (_id integer primary key, _data text, date_added integer)");
			store.execSQL("create table thumbnails (_id integer primary key, _data text)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A Uri with a thumbnails path segment reads the thumbnails table; every other Uri
			// reads images. Grouping and having are not used.
			return store.query(uri.getPathSegments().contains("thumbnails") ? "thumbnails" : "images", projection, selection, args, null, null, order);
		}

		@Override
		public String getType(Uri uri) {
			// Only query is used in these tests; the other provider methods return null or zero
			// and change nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aCameraThatSkipsTheGalleryLeavesItsNewestPhotoAlone() throws Exception {
		// Registered under the MediaStore authority, so the app's media store queries reach this
		// provider.
		Gallery gallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		File family = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Family.jpg");
		family.getParentFile().mkdirs();
		family.createNewFile();
		// date_added is in seconds, so this image is dated one hour ago; the survey's own photo is
		// never added to the gallery, so this file is the newest entry, and it must still exist
		// after the survey.
		gallery.store.execSQL("insert into images (_data, date_added) values (?, ?)",
				new Object[] { family.getPath(), System.currentTimeMillis() / 1000 - 3600 });
		startSurvey("RI Quarters");
		assertTrue(family.exists());
	}

	@Test
	public void emptyFormsNameEveryMissingField() {
		MGovInfraSurveyActivity survey = openSurvey();
		String[][] expected = {
				{ "RI Quarters", "Enter a Valid Name. Select a Valid Condition. Select the option for Broadband. " },
				{ "CSC", "Enter a Valid Name. Select a Valid Condition. Select the option for Bill book and Accounts Maintenance. Select the option for CSC Type. " },
				{ "Village Office", "Enter a Valid Name. Select a Valid Condition. Select the option for Laptop Availability. Select the option for Village In-charge. " },
				{ "Encroachment", "Enter a Valid Petition No or Petition Type.Select the Date of Removal." } };
		for (String[] kind : expected) {
			pick(root(survey), R.id.sp_mgovinfratype, kind[0]);
			// saveSurvey is called directly, without the Save button, so validation runs on an
			// empty form for each kind in turn.
			survey.saveSurvey(true);
			// The kind name is the assertion message, so a failure shows which form gave the wrong
			// text.
			assertEquals(kind[0], kind[1], ShadowToast.getTextOfLatestToast());
		}
		pick(root(survey), R.id.sp_mgovinfratype, "RI Quarters");
		assertEquals(View.VISIBLE, survey.findViewById(R.id.ll_mgovinfracondition).getVisibility());
		// Failed validation writes no archive.
		assertEquals(0, outbox().listFiles().length);
	}

	@Test
	public void cancelAsksYesDiscardsTheSurveyNoKeepsIt() {
		MGovInfraSurveyActivity survey = openSurvey();
		pick(root(survey), R.id.sp_mgovinfratype, "CSC");
		File folder = AppDriver.app().getCurrentSurvey().surveyDir;
		survey.findViewById(R.id.btn_mgovinfracancel).performClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(survey.isFinishing());
		assertTrue(folder.exists());

		// Exit from the options menu raises the same confirmation as Cancel; Yes finishes the
		// screen and deletes the survey folder.
		survey.onOptionsItemSelected(AppDriver.menuOf(survey).findItem(R.id.mi_exit));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(survey.isFinishing());
		assertFalse(folder.exists());
		assertEquals(0, outbox().listFiles().length);
	}

	@Test
	public void southernAndWesternFixIsShownWithHemispheres() {
		MGovInfraSurveyActivity survey = openSurvey();
		fix(survey, -12.5, -77.25, 100.04);
		// -12.5 gives 12 degrees 30 minutes S and -77.25 gives 77 degrees 15 minutes W; the
		// altitude 100.04 is shown as 100, while 6.5 keeps its decimal.
		assertEquals("Lat: 12\u00B030'0'' S\nLong: 77\u00B015'0'' W\nAlt: 100",
				((TextView) survey.findViewById(R.id.tv_mgovgpslocinfo)).getText().toString());
	}
}
