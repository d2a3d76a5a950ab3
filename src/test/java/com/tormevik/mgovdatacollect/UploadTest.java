/*
 * Robolectric tests of sending surveys to a local UploadServer. Each test gets a fresh temp folder
 * for what the server receives, plus two system properties that point the app's upload and SOAP
 * addresses at it; both properties are cleared afterwards. Tests place pending survey folders in
 * storage and zips in the outbox, then press an upload control. They then run by hand the
 * WebServiceUpdateService the app asked for and read the summary dialog. They check the summary
 * text, what reached the server and what is left behind, as well as the no-network, empty-outbox
 * and direct SOAP paths.
 */
package com.tormevik.mgovdatacollect;

import static com.tormevik.mgovdatacollect.AppDriver.app;
import static com.tormevik.mgovdatacollect.AppDriver.latestDialog;
import static com.tormevik.mgovdatacollect.AppDriver.next;
import static com.tormevik.mgovdatacollect.AppDriver.storageFile;
import static com.tormevik.mgovdatacollect.InfraSurveyTest.outbox;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uploadserver.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	private UploadServer server;
	private File received;

	@Before
	public void startServer() throws Exception {
		received = Files.createTempDirectory("uploads").toFile();
		server = new UploadServer(0, received);
		// The addresses are built from getPort(), so they match whatever port the server is on.
		System.setProperty("mgov.uploadUrl", "http://127.0.0.1:" + server.getPort() + "/upload");
		System.setProperty("mgov.soapUrl", "http://127.0.0.1:" + server.getPort() + "/soap");
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("mgov.uploadUrl");
		System.clearProperty("mgov.soapUrl");
	}

	static File zip(String name) throws Exception {
		File zip = new File(outbox(), name);
		// try-with-resources closes the stream, finishing the archive before it is returned; its
		// one entry sits in a folder named after the zip.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("MGov/" + name + "/a.csv"));
			out.write("Survey ID\n1\n".getBytes(StandardCharsets.UTF_8));
		}
		return zip;
	}

	static MGovAdminActivity openAdmin() {
		MGovLoginActivity login = AppDriver.startApp();
		AppDriver.login(login, "Admin", "1234", false);
		return next(login, MGovAdminActivity.class);
	}

	/** Runs the upload service that the app started, as Android would, until its summary shows. */
	static String runUploadService() throws Exception {
		// Robolectric only records a started service, so the intent is checked to name
		// WebServiceUpdateService and is then driven through startCommand.
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(WebServiceUpdateService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(WebServiceUpdateService.class, started).create().startCommand(0, 1);
		// Polls up to 1000 times at 10 ms, about ten seconds, idling the looper each round until
		// an AlertDialog shows; the message is read either way.
		for (int i = 0; i < 1000 && !(latestDialog() instanceof AlertDialog && latestDialog().isShowing()); i++) {
			Thread.sleep(10);
			AppDriver.idle();
		}
		return shadowOf(latestDialog()).getMessage().toString();
	}

	@Test
	public void adminUploadsPendingSurveysAndZipsAndDeletesThem() throws Exception {
		// One pending folder plus one outbox zip give 2 of 2; the folder is expected to arrive as
		// a zip named MGov_ plus its folder name, and both sources to be gone afterwards.
		File pending = storageFile("RIQ_2026_12_16_10_00_00_ABC123");
		pending.mkdirs();
		Files.write(new File(pending, "RIQ_Base_1.csv").toPath(), "Survey ID\n1\n".getBytes(StandardCharsets.UTF_8));
		zip("MGov_CSC_1.zip");
		MGovAdminActivity admin = openAdmin();
		admin.findViewById(R.id.ib_upload).performClick();

		String summary = runUploadService();
		assertEquals("Upload Result:\nSuccessfully Uploaded 2 ( 100.0 % )  of 2 Surveys to Server.\n", summary);
		assertEquals(2, app().progressDialog.getProgress());
		String[] stored = received.list();
		Arrays.sort(stored);
		assertEquals("[MGov_CSC_1.zip, MGov_RIQ_2026_12_16_10_00_00_ABC123.zip]", Arrays.toString(stored));
		assertEquals(0, outbox().listFiles().length);
		assertFalse(pending.exists());
		assertTrue(new String(Files.readAllBytes(storageFile("MGovUploadLog.txt").toPath())).contains("Successfully Uploaded 2"));

		AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
		// The positive answer on the summary leaves the admin screen open, unlike in the survey
		// screen test.
		assertFalse(admin.isFinishing());
	}

	@Test
	public void aSurveyWhosePhotoCannotBeReadIsKept() throws Exception {
		File pending = storageFile("ENC_2026_12_16_10_00_00_ABC123");
		new File(pending, "Photo").mkdirs();
		Files.write(new File(pending, "ENC_Base_1.csv").toPath(), "Survey ID\n1\n".getBytes(StandardCharsets.UTF_8));
		// The photo is a link to a file that does not exist, so it cannot be read; the base CSV is
		// expected to stay, checked right after the click without running the service.
		Files.createSymbolicLink(new File(pending, "Photo/gone.jpg").toPath(), new File(pending, "deleted.jpg").toPath());
		zip("MGov_CSC_1.zip");
		openAdmin().findViewById(R.id.ib_upload).performClick();
		assertTrue(new File(pending, "ENC_Base_1.csv").exists());
	}

	@Test
	public void aRefusedZipStaysAndIsReportedAsFailed() throws Exception {
		zip("MGov_VO_1.zip");
		// A zip holding plain text is expected to be refused: it stays in the outbox, only the
		// other is received, and the summary opens with the failure and counts 1 of 2.
		Files.write(new File(outbox(), "MGov_VO_2.zip").toPath(), "not an archive".getBytes(StandardCharsets.UTF_8));
		openAdmin().findViewById(R.id.ib_upload).performClick();

		String summary = runUploadService();
		assertEquals("Upload failure.\nUpload Result:\nSuccessfully Uploaded 1 ( 50.0 % )  of 2 Surveys to Server.\n"
				+ "Failed to Upload 1 of 2 Surveys to Server.\n", summary);
		assertEquals("[MGov_VO_1.zip]", Arrays.toString(received.list()));
		assertEquals("[MGov_VO_2.zip]", Arrays.toString(outbox().list()));
	}

	@Test
	public void withoutNetworkNothingIsSent() throws Exception {
		zip("MGov_ENC_1.zip");
		MGovAdminActivity admin = openAdmin();
		// A null active network means no connection: the menu upload shows the no-internet
		// message, starts no service and leaves the zip.
		shadowOf((ConnectivityManager) admin.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		admin.onOptionsItemSelected(AppDriver.menuOf(admin).findItem(R.id.mia_upload));
		assertEquals(admin.getString(R.string.nointernet), shadowOf(latestDialog()).getMessage().toString());
		assertNull(shadowOf(app()).getNextStartedService());
		assertEquals(1, outbox().listFiles().length);

		MGovInfraSurveyActivity survey = InfraSurveyTest.openSurvey();
		survey.findViewById(R.id.btn_mgovinfraupload).performClick();
		assertEquals(survey.getString(R.string.nointernetlog), shadowOf(latestDialog()).getMessage().toString());
	}

	@Test
	public void emptyOutboxSaysThereAreNoFiles() {
		MGovLocationActivity location = LocationTest.openLocation();
		// The button is off with an empty outbox, so it is turned on by hand to reach the no-files
		// message.
		location.findViewById(R.id.btn_wblupload).setEnabled(true);
		location.findViewById(R.id.btn_wblupload).performClick();
		assertEquals(location.getString(R.string.nofiles), shadowOf(latestDialog()).getMessage().toString());
		assertNull(shadowOf(app()).getNextStartedService());
	}

	@Test
	public void uploadFromTheSurveyScreenFinishesItOnOk() throws Exception {
		zip("MGov_RIQ_9.zip");
		MGovInfraSurveyActivity survey = InfraSurveyTest.openSurvey();
		survey.onOptionsItemSelected(AppDriver.menuOf(survey).findItem(R.id.mi_upload));
		assertTrue(runUploadService().contains("Successfully Uploaded 1 ( 100.0 % )  of 1 Surveys to Server."));
		AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
		// Here the positive answer finishes the survey screen.
		assertTrue(survey.isFinishing());
	}

	@Test
	public void soapUploadReachesTheServerAndGetsSuccess() throws Exception {
		File zip = zip("MGov_SOAP_1.zip");
		byte[] sent = Files.readAllBytes(zip.toPath());
		// The handler is driven directly: the server must hold the exact bytes sent, the zip is
		// deleted after success, and uploadDirectory sends the rest and returns true.
		WebServiceHandler handler = new WebServiceHandler(app(), app().getLogger(), true);
		String result = handler.uploadFile(zip, true);
		assertTrue(result, result.contains("Success"));
		assertTrue(Arrays.equals(sent, Files.readAllBytes(new File(received, "MGov_SOAP_1.zip").toPath())));
		assertFalse(zip.exists());

		zip("MGov_SOAP_2.zip");
		zip("MGov_SOAP_3.zip");
		assertTrue(handler.uploadDirectory(outbox(), true));
		assertEquals(0, outbox().listFiles().length);
	}
}
