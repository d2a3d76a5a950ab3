package com.tormevik.mgovdatacollect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Messenger;
import android.telephony.TelephonyManager;
import android.util.Xml;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;

public class MGovApplication extends Application {
	// Instance Variables

	private UserDatabase userDatabase;

	private UserSettings currentUser;

	private File storageDir;
	private File outboxDir;
	private File tempDir;
	
	private final String outboxFolderName	= "MGovOutbox";
	private final String tempFolderName		= "MGovTemp";
	private final String resourcesFolderName	= "MGovResources";

	private String appVersion;

	private String appTitle;
	private String archivePrefix;
	private String archiveSuffix;

	private boolean ignoreMissingConfig;
	private boolean overwriteArchive;
	private boolean savePrefs;

	LogWriter appLog;
	LogWriter uploadLog;
	StringBuilder messageBuffer;

	private ToneGenerator toneGenerator;
	
	ProgressDialog	progressDialog;
	int	progressDialogId;
	int zipFileCount;
	
	Activity activity;
	
	boolean finishAfterUpload;
	boolean uploadActive;
	
	int	processedCount;
	int	successCount;

	private String displayDate;
	private String fileStamp;
	private String logTimestamp;

	private Language language;
	private int sessionCount;
	
	private boolean cancelled;

	boolean lastSaveResult;
	boolean uploadPending;
	private boolean autoUpload;
	private boolean capturing;
	private boolean active;
	
	private boolean locationSet;
	private boolean revenueDept;
	private String taluk;
	private String firka;
	private String revenueVillage;
	private String block;
	private boolean townPanchayat;
	
	private String panchayat;

	private SurveyType	surveyType;

	private RiQuartersSurvey	riqSurvey;
	private CscSurvey	cscSurvey;
	private VillageOfficeSurvey	voSurvey;
	private EncroachmentSurvey	encSurvey;

	// Counts of saved surveys
	private int riqSavedCount;
	private int cscSavedCount;
	private int voSavedCount;
	private int encSavedCount;

	private String	deviceId;
	
	private String backgroundImageName;
	
	private int pendingCount;
	private int	errorCount;
	private int	skipCount;
	
	// XML related objects
	private XmlSerializer	xmlSerializer;
	private StringWriter	xmlBuffer;

	/**
	 * Default constructor.
	 */
	public MGovApplication() {
		super();
		
		this.appVersion = "1.0";
		this.language = Language.ENGLISH;
		this.sessionCount = 1;
		this.cancelled = false;
		this.deviceId = "ABC123";
		
		// Instance Variables
		this.appTitle = "MGovSurvey";

		// Instance Variables
		this.appLog = null;
		this.uploadLog = null;
		
		// Create the Message Handlers
		this.uploadHandler = new UploadProgressHandler(this);
		this.errorHandler = new UploadResultHandler(this);
		this.uploadAllHandler = new UploadSummaryHandler(this);
	}

	private Handler uploadHandler;
	private Handler errorHandler;
	private Handler uploadAllHandler;

	void resetSurveySettings() {
		this.locationSet = false;
		this.revenueDept = true;	
		
		this.taluk			= "Ambasamudram";	
		this.firka			= "Kadayam";		
		this.revenueVillage	= "GOVINDAPERI";	
		this.block		= "Ambasamudram";
		this.townPanchayat	= false;
		this.panchayat		= "Sivanthipuram";	

		// Clear the current surveys.
		this.riqSurvey = null;
		this.cscSurvey = null;
		this.voSurvey  = null;
		this.encSurvey = null;
	}

	void clearPending() {
		this.pendingRiqList.clear();
		this.pendingCscList.clear();
		this.pendingVoList.clear();
		this.pendingEncList.clear();
	}

	private void closeRiqSurvey() {
		if (this.riqSurvey != null) {
			this.riqSurvey.cleanup();
			this.riqSurvey = null;
		}
	}

	private void closeCscSurvey() {
		if (this.cscSurvey != null) {
			this.cscSurvey.cleanup();
			this.cscSurvey = null;
		}
	}

	private void closeVoSurvey() {
		if (this.voSurvey != null) {
			this.voSurvey.cleanup();
			this.voSurvey = null;
		}
	}

	private void closeEncSurvey() {
		if (this.encSurvey != null) {
			this.encSurvey.cleanup();
			this.encSurvey = null;
		}
	}

	private int countDirectories() {
		int cnt = 0;
		for (File f : storageDir.listFiles()) {
			if (f.isDirectory()) {
				cnt = cnt + 1;
			}
		}
		return cnt;
	}

	/**
	 * Parse the MGov Configuration XML File.
	 * 
	 */
	private void loadConfig() {
		try {
			// Check if the Product Configuration file exists
			if (storageDir.exists() == false) {
				this.getLogger().logMessage("MGovApplication",
						"The Directory file: " + storageDir.getAbsolutePath()
								+ " does not exist");
				Toast.makeText(
						this,
						"The Directory file: " + storageDir.getAbsolutePath()
								+ " does not exist", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Get the Configuration file
				File configFile = new File(storageDir, "MGovConfig.xml");

				if ((ignoreMissingConfig == false)
						&& (configFile.exists() == false)) {
					this.getLogger().logMessage("MGovApplication",
							" The configuration file: "
									+ configFile.getAbsolutePath()
									+ " does not exist");
				} else {
					// Read the File
					FileInputStream inFile = new FileInputStream(configFile);
					DocumentBuilder db = DocumentBuilderFactory.newInstance()
							.newDocumentBuilder();
					Document doc = db.parse(new InputSource(inFile));
					doc.getDocumentElement().normalize();

					// Get the Preferences element
					Element prefs = (Element) doc.getElementsByTagName(
							"MGovPrefs").item(0);

					// Get the User Name
					NodeList userIdNL = prefs
							.getElementsByTagName("MGovUserID");
					if (userIdNL.getLength() > 0) {
						Element userIdEl = (Element) userIdNL.item(0);
						NodeList userIdChildren = userIdEl.getChildNodes();
						this.currentUser.username = userIdChildren.item(0).getNodeValue();
					}

					// Get the Remember the Login option
					NodeList rememberNL = prefs
							.getElementsByTagName("MGovRememberUserID");
					if (rememberNL.getLength() > 0) {
						Element rememberEl = (Element) rememberNL.item(0);
						NodeList rememberChildren = rememberEl.getChildNodes();
						String remember = rememberChildren.item(0).getNodeValue();
						this.currentUser.rememberLogin = (remember
								.compareToIgnoreCase("true") == 0);
					}

					// Get the Language option
					NodeList langNL = prefs
							.getElementsByTagName("MGovLanguage");
					if (langNL.getLength() > 0) {
						Element langEl = (Element) langNL.item(0);
						NodeList langChildren = langEl.getChildNodes();
						String langStr = langChildren.item(0).getNodeValue();
						this.language = Language.valueOf(langStr);
					}

					// Get the Save Preferences option
					NodeList savePrefsNL = prefs
							.getElementsByTagName("MGovSavePrefs");
					if (savePrefsNL.getLength() > 0) {
						Element savePrefsEl = (Element) savePrefsNL.item(0);
						NodeList savePrefsChildren = savePrefsEl.getChildNodes();
						String savePrefsStr = savePrefsChildren.item(0)
								.getNodeValue();
						this.savePrefs = (savePrefsStr
								.compareToIgnoreCase("true") == 0);
					}

					inFile.close();
				}
			}
		} catch (Exception e) {
			this.getLogger().logMessage("MGovApplication",
					"XML Parsing Excpetion = " + e);
		}
	}

	/**
	 * Begin creating the Config XML File.
	 * 
	 */
	private void beginConfigXml() {
		this.xmlSerializer = Xml.newSerializer();
		this.xmlBuffer = new StringWriter();
		try {
			this.xmlSerializer.setOutput(xmlBuffer);
			this.xmlSerializer.startDocument("UTF-8", true);

			this.xmlSerializer.startTag(null, "MGovPrefs");

			String dateTimeString;

			// Set the Reset Time
			Calendar now = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss Z");

			this.xmlSerializer.startTag(null, "DateTime");
			dateTimeString = sdf.format(now.getTime());
			this.xmlSerializer.text(dateTimeString);
			this.xmlSerializer.endTag(null, "DateTime");
		} catch (Exception e) {
			this.getLogger().logMessage("MGovApplication",
					"Exception occurred while creating xml file using XmlSerializer");
		}
	}

	private boolean hasFiles(File folder) {
		boolean files = false;
		for (File f : folder.listFiles()) {
			if (f.isDirectory() == false) {
				files = true;
			}
		}
		return files;
	}

	private boolean zipDirectory(File folder, File root, ZipOutputStream zipStream) {
		boolean successFlag = true;

		// Look through all the files in the directory
		File[] fileList = folder.listFiles();
		byte[] buf = new byte[1024 * 8];
		try {
			// loop through the File list, zipping the files
			for( int i = 0; i < fileList.length; i++) {
				// if we encounter a directory, call this method recursively
				if (fileList[i].isDirectory()) {
					// Only zip if directory contains something
					if (fileList[i].list().length != 0){
						successFlag &= zipDirectory(fileList[i], root, zipStream);
					}
				} else {
					// Compress each file
					this.getLogger().logMessage("MGovApplication", "Archving the file " + fileList[i].getName() + " with path: " + fileList[i].getPath());

					// Initialize the input Stream for this file
					FileInputStream input = new FileInputStream(fileList[i]);
					
					// Create a new Zip entry to add it to the file
					ZipEntry zipEntry = new ZipEntry(fileList[i].getPath().substring(root.getPath().length()-4));	// entry path starts at the last four characters of the root path
					zipStream.putNextEntry(zipEntry);
					
					// Write the original file contents to the Zip Output Stream
					int bytesRead;
					while((bytesRead = input.read(buf)) != -1) {
						zipStream.write(buf, 0, bytesRead);
					}
					input.close();
				}
			}
		} catch (Exception e) {
			this.getLogger().logMessage("MGovApplication", "Exception trying to create a ZIP file. Exception: " + e.toString());
			Toast.makeText(getApplicationContext(), "Exception trying to create a ZIP file. Exception: " + e.toString(), Toast.LENGTH_LONG).show();
			successFlag = false;
		}
			
		return successFlag;
	}

	private void deleteRecursively(File folder) {
		for (File f : folder.listFiles()) {
			if (f.isDirectory()) {
				deleteRecursively(f);
				f.delete();
			} else {
				f.delete();
			}
		}
	}

	private void writeConfigFile(File configFile) {
		try {
			this.xmlSerializer.endTag(null, "MGovPrefs");
			this.xmlSerializer.endDocument();
		} catch (IOException e) {
			this.getLogger().logMessage(
					"MGovApplication", "Exception while trying to write XML data to Serializer. Exception: " + e.toString());
		}
		
		try {
			BufferedWriter bw = new BufferedWriter(new FileWriter(configFile,
					true));
			bw.append(this.xmlBuffer.toString());
			bw.newLine();
			bw.flush();
			bw.close();
			
			this.getLogger().logMessage("MGovApplication", "Saving the Preferences XML file " + configFile.getName());
		} catch (IOException e) {
			this.getLogger().logMessage(
					"MGovApplication", "Exception while trying to write the data to File: " + configFile.getPath() + ". Exception: " + e.toString());
		}		
	}

	/**
	 * Get the app title
	 * 
	 * @return The text of the app title
	 */
	public String getAppTitle() {
		return this.appTitle;
	}

	/**
	 * Get the Application log file
	 * 
	 * @return the LogWriter object
	 */
	public LogWriter getLogger() {
		return this.appLog;
	}

	/**
	 * Get the File for the Upload log
	 * 
	 * @return the LogWriter object
	 */
	public LogWriter getUploadLogger() {
		return this.uploadLog;
	}

	/**
	 * Get the current user
	 */
	public UserSettings getCurrentUser() {
		return currentUser;
	}

	/**
	 * Get the user database
	 * 
	 * @return the user database
	 */
	public UserDatabase getUserDatabase() {
		return userDatabase;
	}

	/**
	 * Get the location of the current user.
	 */
	public String getLocationName() {
		return this.currentUser.city;
	}

	/**
	 * Commit the location selections. Surveys begun for an earlier location are closed, so the
	 * next survey is created with the committed location.
	 */
	public void commitSelections() {
		this.closeRiqSurvey();
		this.closeCscSurvey();
		this.closeVoSurvey();
		this.closeEncSurvey();
		this.getLogger().logMessage("MGovApplication", "Committed the location " + this.taluk);
	}

	public void setUploadRequested(boolean uploadRequested) {
		this.autoUpload = uploadRequested;
	}

	public boolean isAutoUploadEnabled() {
		return this.autoUpload;
	}

	public void startCapture() {
		this.capturing = true;
	}

	public void stopCapture() {
		this.capturing = false;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Clear the status of the last saved survey.
	 */
	public void clearSurveyStatus() {
		this.lastSaveResult = false;
	}

	public SurveyType getSurveyType() {
		return surveyType;
	}

	/**
	 * Check if internet is available.
	 * 
	 * @return true if internet is available; false if unavailable
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();

		return ((activeNetworkInfo != null) && (activeNetworkInfo
				.isConnected()));
	}

	public void playSuccessTone() {
		toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
	}

	public void playErrorTone() {
		toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2);
	}

	public void playWarningTone() {
		toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
	}

	public Language getLanguage() {
		return language;
	}

	/**
	 * Returns the currently logged in user.
	 * 
	 * @return a user
	 */
	public UserSettings getActiveUser() {
		return currentUser;
	}

	/**
	 * Initialize the current Session
	 */
	public void initSession() {
		this.getLogger().logMessage("MGovApplication",
				"Before Initializing the MGov Application");

		// Get the current system date
		Calendar cal = Calendar.getInstance();

		// Set the display date
		SimpleDateFormat sdf = new SimpleDateFormat("MMMddyyyyHHmmss");
		SimpleDateFormat sdDate = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss");
		SimpleDateFormat ldf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
		SimpleDateFormat rdTime = new SimpleDateFormat("ddMMyy");
		
		this.fileStamp = sdf.format(cal.getTime());
		this.displayDate = sdDate.format(cal.getTime());
		this.logTimestamp = ldf.format(cal.getTime());

		this.resetSurveySettings();

		// Read the device Id
		final TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String di = mTelephonyMgr.getDeviceId();
		if ((di != null) && ( !di.isEmpty())) {
			deviceId =  di.substring(0, Math.min(14, di.length()));
		}
		
		// Clear Last Save Result
		this.lastSaveResult	= false;

		// Clear the Pending lists
		this.clearPending();
	}

	/**
	 * Set the survey type
	 */
	public void setSurveyType(SurveyType type) {
		this.surveyType = type;
	}

	/**
	 * Log the user into the application at the authentication process.
	 * 
	 * @param user
	 *            The current user.
	 */
	public void login(UserSettings user) {
		this.getLogger().logMessage("MGovApplication",
				"The user " + user.getUsername() + " is Successfully Logged in. Reading Preferences.");
		this.setUser(user);

		// Create the tone generator, in place of the one that onCreate made
		this.toneGenerator.release();
		this.toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
		
		//Initialize the Session
		this.initSession();
	}

	public void setBlock(String block) {
		this.block = block;
	}
	
	/**
	 * Starts the upload job for all the files in the outbox storage.
	 * 
	 * @return true if the upload service was started; false otherwise.
	 */
	public boolean startUpload(ProgressDialog pd, Activity act, boolean finishAfterUpload) {
		this.getLogger().logMessage("MGovApplication", "Uploading Files to MGov Server");

		boolean successFlag = true;

		// Archive the App Directories
		this.progressDialog	= pd;
		this.activity		= act;
		this.finishAfterUpload	= finishAfterUpload;
		
		this.archiveSurveys(true);
		
		// Check if there are ZIP files to upload
		if (this.countZipFiles() > 0) {
			this.progressDialog.setMax(this.zipFileCount);
			this.processedCount	= 0;
			this.successCount	= 0;
			
			// Check if Internet is available.
			if (this.isNetworkAvailable() == true) {
				// Start the service.
				Intent zipIntent = new Intent(getApplicationContext(), WebServiceUpdateService.class);
				zipIntent.putExtra("MESSENGER", new Messenger(uploadHandler));
				zipIntent.putExtra("ZIPDIR", outboxDir);
				zipIntent.putExtra("LOGFILE", appLog);

				// Launch the Service
				this.startService(zipIntent);
			} else {
				this.getLogger().logMessage("MGovApplication", this.getResources().getString(R.string.nointernet));

				// Show the Upload Results
				showUploadResultDialog();
				
				successFlag = false;
			}
		} else {
			Toast.makeText(this, this.getResources().getString(R.string.nofiles), Toast.LENGTH_SHORT).show();
			this.getLogger().logMessage("MGovApplication", this.getResources().getString(R.string.nofiles));
			
			successFlag = false;
		}

		return successFlag;
	}

	public boolean zipDirectoryToFile(File folder, File root, File zipFilePath) throws IOException {
		// Create the zip stream
		ZipOutputStream zipStream = new ZipOutputStream(new FileOutputStream(zipFilePath));
		boolean successFlag = this.zipDirectory(folder, root, zipStream);
		zipStream.close();
		
		return successFlag;
    }

	public boolean archiveSurveys(boolean delAfterArch) {
		boolean successFlag = false;
		
		try {
			// If there are any, get the list of directories
			if (this.countDirectories() != 0){
				for (File f : storageDir.listFiles()) {
					if (f.isDirectory()){
						// if directory has any files in it, zip them up.
						if (hasFiles(f) == true){
							File outfile = new File(outboxDir, "MGov_" + f.getName() + ".zip");

							// The archive is saved to a temp location first
							File tempFile = new File(outboxDir, "temparchive.zip");
							if (tempFile.exists() == true) {
								tempFile.delete();
							}

							this.getLogger().logMessage("MGovApplication", "Archiving DIrectory: " + f.getName());
							successFlag = zipDirectoryToFile(f, storageDir, tempFile);

							// If archvied successfully, delete the directory
							if (successFlag == true){
								// Delete the directory, if the flag is set
								if (delAfterArch == true) {
									deleteRecursively(f);
									f.delete();
								}

								// If overwrite is not set, the temp archive
								// replaces the old archive
								if (overwriteArchive == false) {
									// Delete the old archvie file
									if (outfile.exists() == true) {
										outfile.delete();
									}

									// Rename the temp file
									tempFile.renameTo(outfile);
								}
							}
						} else {
							this.getLogger().logMessage("MGovApplication", "Deleting Invalid Empty App directory. " + f.getName());
							deleteRecursively(f);
							f.delete();
						}
					}
				}
			}
		} catch (Exception e) {
			this.getLogger().logMessage("MGovApplication", "Exception occured while creating the Zip file. Exception is: " + e.toString());
			Toast.makeText(getApplicationContext(), "Exception occured while creating the Zip file. Exception is: " + e.toString(), Toast.LENGTH_LONG).show();
		}
		
		return successFlag;
	}

	/**
	 * Gets the display date.
	 * 
	 * @return the string of the display date
	 */
	public String getDisplayDate() {
		return displayDate;
	}

	/**
	 * Set the current user
	 * 
	 * @param user
	 *            the current user
	 */
	public void setUser(UserSettings user) {
		this.currentUser = user;
	}

	public void setTaluk(String taluk) { 
		this.taluk = taluk;
	}
	
	public void releaseAndShutdown (boolean released ) {
		this.savePreferences();
		
		this.toneGenerator.release();
	}
	
	//
	// RIQ related functions.
	//
	
	/**
	 * Create a new RIQ Survey. The RIQ Survey does nto exist. Use this one
	 * 
	 * @return The new RIQ Survey.
	 */
	public RiQuartersSurvey createRiqSurvey() {
		// Check if the location is set.
		if (this.locationSet == false) {
			Toast.makeText(this, "The location is not set. cannot create RIQ survey",  Toast.LENGTH_SHORT).show();
			this.getLogger().logMessage("MGovApplication", "The location is not set. cannot create RIQ survey");
			this.riqSurvey = null;
		} else {
			// Check if we are in the proper type of survey
			if (this.surveyType != SurveyType.MGOV_RIQ_SURVEY) {
				Toast.makeText(this, "The Current Survey is not RIQ. Cannot create RIQ survey",  Toast.LENGTH_SHORT).show();
				this.getLogger().logMessage("MGovApplication", "The Current Survey is not RIQ. Cannot create RIQ survey");
				this.riqSurvey = null;
			} else {
				// Close the existing RIQ survey, if needed
				if (this.riqSurvey != null) {
					this.closeRiqSurvey();
				}
				this.riqSurvey = new RiQuartersSurvey(this.appVersion, this.deviceId, storageDir, this.getLogger(), currentUser.username, this.taluk, revenueDept, firka, revenueVillage, block, townPanchayat, panchayat);
				this.getLogger().logMessage("MGovApplication", "Created a new RIQ Survey");
			}
		}
		
		return this.riqSurvey;
	}

	public void setFirka(String firka) {
		this.firka = firka;
	}

	public void setLocationSet(boolean locationSet) {
		this.locationSet = locationSet;
	}
	
	//
	// CSC related functions.
	//
	
	/**
	 * Create a new CSC Survey. The CSC Survey does not exist. Use this one
	 * 
	 * @return The new CSC Survey.
	 */
	public CscSurvey createCscSurvey() {
		// Check if the location is set.
		if (this.locationSet == false) {
			Toast.makeText(this, "The location is not set. cannot create CSC survey",  Toast.LENGTH_SHORT).show();
			this.getLogger().logMessage("MGovApplication", "The location is not set. cannot create CSC survey");
			this.cscSurvey = null;
		} else {
			// Check if we are in the proper type of survey
			if (this.surveyType != SurveyType.MGOV_CSC_SURVEY) {
				Toast.makeText(this, "The Current Survey is not CSC. Cannot create CSC survey",  Toast.LENGTH_SHORT).show();
				this.getLogger().logMessage("MGovApplication", "The Current Survey is not CSC. Cannot create CSC survey");
				this.cscSurvey = null;
			} else {
				// Close the existing CSC survey, if needed
				if (this.cscSurvey != null) {
					this.closeCscSurvey();
				}
				this.cscSurvey = new CscSurvey(this.appVersion, this.deviceId, storageDir, this.getLogger(), currentUser.username, this.taluk, revenueDept, firka, revenueVillage, block, townPanchayat, panchayat);
				this.getLogger().logMessage("MGovApplication", "Created a new CSC SUrvey");
			}
		}
		
		return this.cscSurvey;
	}

	public void setPanchayat(String panchayat) {
		this.panchayat = panchayat;
	}

	public void setRevenueDept(boolean revenueDept) {
		this.revenueDept = revenueDept;
	}

	//
	// VO related functions.
	//
	
	/**
	 * Create a new VO Survey. The VO Survey does not exist. Use this one
	 * 
	 * @return The new VO Survey.
	 */
	public VillageOfficeSurvey createVoSurvey() {
		// Check if the location is set.
		if (this.locationSet == false) {
			Toast.makeText(this, "The location is not set. cannot create VO survey",  Toast.LENGTH_SHORT).show();
			this.getLogger().logMessage("MGovApplication", "The location is not set. cannot create VO survey");
			this.voSurvey = null;
		} else {
			// Check if we are in the proper type of survey
			if (this.surveyType != SurveyType.MGOV_VO_SURVEY) {
				Toast.makeText(this, "The Current Survey is not VO. Cannot create VO survey",  Toast.LENGTH_SHORT).show();
				this.getLogger().logMessage("MGovApplication", "The Current Survey is not VO. Cannot create VO survey");
				this.voSurvey = null;
			} else {
				// Close the existing VO survey, if needed
				if (this.voSurvey != null) {
					this.closeVoSurvey();
				}
				this.voSurvey = new VillageOfficeSurvey(this.appVersion, this.deviceId, storageDir, this.getLogger(), currentUser.username, this.taluk, revenueDept, firka, revenueVillage, block, townPanchayat, panchayat);
				this.getLogger().logMessage("MGovApplication", "Created a new VO SUrvey");
			}
		}
		
		return this.voSurvey;
	}

	public void setRevenueVillage(String revenueVillage) {
		this.revenueVillage = revenueVillage;
	}

	public void setTownPanchayat(boolean townPanchayat) {
		this.townPanchayat = townPanchayat;
	}
	
	//
	// ENC related functions.
	//
	
	/**
	 * Create a new ENC Survey. The ENC Survey does not exist. Use this one
	 * 
	 * @return The new ENC Survey.
	 */
	public EncroachmentSurvey createEncSurvey() {
		// Check if the location is set.
		if (this.locationSet == false) {
			Toast.makeText(this, "The location is not set. cannot create ENC survey",  Toast.LENGTH_SHORT).show();
			this.getLogger().logMessage("MGovApplication", "The location is not set. cannot create ENC survey");
			this.encSurvey = null;
		} else {
			// Check if we are in the proper type of survey
			if (this.surveyType != SurveyType.MGOV_ENC_SURVEY) {
				Toast.makeText(this, "The Current Survey is not ENC. Cannot create ENC survey",  Toast.LENGTH_SHORT).show();
				this.getLogger().logMessage("MGovApplication", "The Current Survey is not ENC. Cannot create ENC survey");
				this.encSurvey = null;
			} else {
				// Close the existing ENC survey, if needed
				if (this.encSurvey != null) {
					this.closeEncSurvey();
				}
				this.encSurvey = new EncroachmentSurvey(this.appVersion, this.deviceId, storageDir, this.getLogger(), currentUser.username, this.taluk, revenueDept, firka, revenueVillage, block, townPanchayat, panchayat);
				this.getLogger().logMessage("MGovApplication", "Created a new ENC Survey");
			}
		}
		
		return this.encSurvey;
	}

	//
	// Current Survey.
	//
	
	/**
	 * Get the current survey of the current survey type. The common functions
	 *  for all surveys are implemented via this base Survey API.
	 * 
	 * @return The current survey.
	 */
	public BaseSurvey getCurrentSurvey() {
		BaseSurvey	retSurvey	= null;
		
		switch (surveyType) {
		case MGOV_RIQ_SURVEY:
			retSurvey = this.getRiqSurvey();
			break;
			
		case MGOV_CSC_SURVEY:
			retSurvey = this.getCscSurvey();
			break;
			
		case MGOV_VO_SURVEY:
			retSurvey = this.getVoSurvey();
			break;
			
		case MGOV_ENC_SURVEY:
			retSurvey = this.getEncSurvey();
			break;
			
		default:
			retSurvey = this.getRiqSurvey();
			break;
		}
		
		return retSurvey;
	}

	/**
	 * Save the current survey.
	 * 
	 * @return The result of the survey save.
	 */
	public boolean saveCurrentSurvey() {
		this.lastSaveResult	= false;
		
		switch (surveyType) {
		case MGOV_RIQ_SURVEY:
			this.lastSaveResult = this.saveRiqSurvey();
			break;
			
		case MGOV_CSC_SURVEY:
			this.lastSaveResult = this.saveCscSurvey();
			break;
			
		case MGOV_VO_SURVEY:
			this.lastSaveResult = this.saveVoSurvey();
			break;
			
		case MGOV_ENC_SURVEY:
			this.lastSaveResult = this.saveEncSurvey();
			break;
			
		default:
			this.lastSaveResult = this.saveRiqSurvey();
			break;
		}
		
		return this.lastSaveResult ;
	}

	/**
	 * Cancel and delete the current survey.
	 * 
	 * @return The result of the survey cancel.
	 */
	public boolean cancelCurrentSurvey() {
		boolean retSaveResult	= false;
		
		switch (surveyType) {
		case MGOV_RIQ_SURVEY:
			retSaveResult = this.cancelRiqSurvey();
			break;
			
		case MGOV_CSC_SURVEY:
			retSaveResult = this.cancelCscSurvey();
			break;
			
		case MGOV_VO_SURVEY:
			retSaveResult = this.cancelVoSurvey();
			break;
			
		case MGOV_ENC_SURVEY:
			retSaveResult = this.cancelEncSurvey();
			break;
			
		default:
			retSaveResult = this.cancelRiqSurvey();
			break;
		}
		
		return retSaveResult;
	}

	/**
	 * Get the current survey, if active. If none active, a new one is started.
	 * 
	 * @return the current survey. Called only when an survey activity is active.
	 */
	public RiQuartersSurvey getRiqSurvey() {
		// Check if an survey is present.
		if (this.riqSurvey == null) {
			// Create the RIQ survey, as none present
			this.riqSurvey = this.createRiqSurvey();
		}
		
		return this.riqSurvey;
	}

	/**
	 * Save the current RIQsurvey and set the reference to NULL.
	 * 
	 * @return The result of the survey save.
	 */
	public boolean saveRiqSurvey() {
		boolean retSaveResult	= false;
		
		// Check if a survey is present.
		if (this.riqSurvey == null) {
			// RIQ Survey is NULL. Cannot save non-existent survey 
			this.getLogger().logMessage("MGovApplication", "Error: The current RIQ Survey is NULL.");
		} else {
			this.getLogger().logMessage("MGovApplication", "Saving and Archiving the current RIQ SUrvey");
			
			// Save the survey, with the filenamem. Also archive the directories
			retSaveResult = this.riqSurvey.save();
			if (retSaveResult == true){
				// Archive the locations Directory
				this.archiveSurveys(true);
				
				this.riqSavedCount ++;
				this.riqSurvey = null;
			} else {
				this.getLogger().logMessage("MGovApplication", "The Current RIQ survey has not been saved. Exiting Save.");
				Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.saveerror), Toast.LENGTH_SHORT).show();
			}
		}
		
		return retSaveResult;
	}

	/**
	 * Cancel and delete the current RIQ survey.
	 */
	public boolean cancelRiqSurvey() {
		boolean retSaveResult	= true;
		
		// Check if a survey is present.
		if (this.riqSurvey == null) {
			// RIQ Survey is NULL. Cannot cancel non-existent survey 
			this.getLogger().logMessage("MGovApplication", "Error: The current RIQ Survey is NULL.");
			retSaveResult	= false;
		} else {
			this.getLogger().logMessage("MGovApplication", "Cancelling the current RIQ SUrvey");

			this.riqSurvey.cleanup();
			this.riqSurvey = null;
		}
		
		return retSaveResult;
	}

	/**
	 * Get the current CSC Survey, if active. If none active, a new one is started.
	 * 
	 * @return the current CSC survey. Called only when an survey activity is active.
	 */
	public CscSurvey getCscSurvey() {
		// Check if an survey is present.
		if (this.cscSurvey == null) {
			// Create the CSC survey, as none present
			this.cscSurvey = this.createCscSurvey();
		}
		
		return this.cscSurvey;
	}

	/**
	 * Save the current CSC survey and set the reference to NULL.
	 * 
	 * @return The result of the survey save.
	 */
	public boolean saveCscSurvey() {
		boolean retSaveResult	= false;
		
		// Check if a survey is present.
		if (this.cscSurvey == null) {
			// CSC Survey is NULL. Cannot save non-existent survey 
			this.getLogger().logMessage("MGovApplication", "Error: The current CSC Survey is NULL.");
		} else {
			this.getLogger().logMessage("MGovApplication", "Saving and Archiving the current CSC SUrvey");
			
			// Save the survey, with the filenamem. Also archive the directories
			retSaveResult = this.cscSurvey.save();
			if (retSaveResult == true){
				// Archive the locations Directory
				this.archiveSurveys(true);
				
				this.cscSavedCount ++;
				this.cscSurvey = null;
			} else {
				this.getLogger().logMessage("MGovApplication", "The Current CSC survey has not been saved. Exiting Save.");
				Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.saveerror), Toast.LENGTH_SHORT).show();
			}
		}
		
		return retSaveResult;
	}

	/**
	 * Cancel and delete the current CSC survey.
	 */
	public boolean cancelCscSurvey() {
		boolean retSaveResult	= true;
		
		// Check if a survey is present.
		if (this.cscSurvey == null) {
			// CSC Survey is NULL. Cannot cancel non-existent survey 
			this.getLogger().logMessage("MGovApplication", "Error: The current CSC Survey is NULL.");
			retSaveResult	= false;
		} else {
			this.getLogger().logMessage("MGovApplication", "Cancelling the current CSC SUrvey");

			this.cscSurvey.cleanup();
			this.cscSurvey = null;
		}
		
		return retSaveResult;
	}
	
	/**
	 * This function can be called at application startup.
	 * 
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate() {
		//Initialize the super class. Mandatory
		super.onCreate();

		// Initialize the pending Lists
		this.pendingRiqList	= new ArrayList<File>();
		this.pendingCscList	= new ArrayList<File>();
		this.pendingVoList	= new ArrayList<File>();
		this.pendingEncList	= new ArrayList<File>();
		
		// Check if the External Directory exists
		this.storageDir	= new File(Environment.getExternalStorageDirectory(), "MGov");
		if (storageDir.exists() == false)
		{			
			try
			{
				// Create the directory
				storageDir.mkdirs();
			}
			catch ( Exception e)
			{
				Toast.makeText(this, "Error in creating the external directory, MGov. Exception: " + e.toString(), Toast.LENGTH_LONG).show();
			}
		}		
		
		// Create the Log file
		if (this.appLog == null) {
			this.appLog = new LogWriter("MGov", new File(storageDir, "MGovLog.txt"));
		}

		// Create the Upload Log file
		if (this.uploadLog == null) {
			this.uploadLog = new LogWriter("MGov", new File(storageDir, "MGovUploadLog.txt"));
		}
		
		// Check if the External Directory exists
		this.outboxDir	= Environment.getExternalStoragePublicDirectory(outboxFolderName);
		if (outboxDir.exists() == false)
		{			
			try
			{
				// Create the directory
				outboxDir.mkdirs();
			}
			catch ( Exception e)
			{
				this.getLogger().logMessage("MGovApplication", "Error in creating the external directory, " + outboxFolderName + ". Exception: " + e.toString());
			}
		}		

		// Check if the temp Directory exists
		this.tempDir	= new File(Environment.getExternalStorageDirectory(), tempFolderName);
		if (tempDir.exists() == false)
		{			
			try
			{
				// Create the directory
				tempDir.mkdirs();
			}
			catch ( Exception e)
			{
				this.getLogger().logMessage("MGovApplication", "Error in creating the Temporary directory, " + tempFolderName + ". Exception: " + e.toString());
			}
		}	
		
		try
		{
			this.appVersion	= getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			// Just log the error
			this.getLogger().logMessage("MGovApplication", e.getMessage());
		}		

		this.language			= Language.ENGLISH;
		this.appTitle	= this.getResources().getString(R.string.app_name) +  "-" + this.appVersion;
		
		// Setup the prefix used for the archive
		this.archivePrefix	= "4MGov";
		this.archiveSuffix	= "4MGov";
		
		// Set the missing config flag; Default is false
		this.ignoreMissingConfig	= false;

		// Set the overwrite archive flag; Default is false
		this.overwriteArchive	= false;

		// Set the save preferences flag; Default is true
		this.savePrefs			= true;

		this.progressDialog		= null;
		this.progressDialogId	= 1;
		
		this.activity		= null;
		this.finishAfterUpload	= false;

		this.messageBuffer	= new StringBuilder();
				
		this.lastSaveResult	= false;
		
		this.backgroundImageName	= "mGovbackground.png";

		// Set the file counts
		this.pendingCount	= 0;
		this.errorCount		= 0;
		this.skipCount		= 0;
		
		// Set the base survey type
		this.surveyType	= SurveyType.MGOV_RIQ_SURVEY;
		
		// Create the user database
		this.userDatabase = new UserDatabase(storageDir);

		// Create the current user
		this.currentUser = new UserSettings();	
		
		// Initialize the session
		this.initSession();

		// Read the Configuration
		this.loadConfig();
		
		// Create the tone generator
		this.toneGenerator	= new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
		
		// Log the success of the initialization
		this.getLogger().logMessage("MGovApplication", "Initialized the MGov APplication");
	}

	private ArrayList pendingRiqList;
	private ArrayList pendingCscList;
	private ArrayList pendingVoList;
	private ArrayList pendingEncList;

	public VillageOfficeSurvey getVoSurvey() {
		// Check if an survey is present.
		if (this.voSurvey == null) {
			// Create the VO survey, as none present
			this.voSurvey = this.createVoSurvey();
		}
		
		return this.voSurvey;
	}

	/**
	 * Save the current VO survey and set the reference to NULL.
	 * 
	 * @return The result of the survey save.
	 */
	public boolean saveVoSurvey() {
		boolean retSaveResult	= false;
		
		// Check if a survey is present.
		if (this.voSurvey == null) {
			// VO Survey is NULL. Cannot save non-existent survey 
			this.getLogger().logMessage("MGovApplication", "Error: The current VO Survey is NULL.");
		} else {
			this.getLogger().logMessage("MGovApplication", "Saving and Archiving the current VO SUrvey");
			
			// Save the survey, with the filenamem. Also archive the directories
			retSaveResult = this.voSurvey.save();
			if (retSaveResult == true){
				// Archive the locations Directory
				this.archiveSurveys(true);
				
				this.voSavedCount ++;
				this.voSurvey = null;
			} else {
				this.getLogger().logMessage("MGovApplication", "The Current VO survey has not been saved. Exiting Save.");
				Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.saveerror), Toast.LENGTH_SHORT).show();
			}
		}
		
		return retSaveResult;
	}

	/**
	 * Cancel and delete the current VO survey.
	 */
	public boolean cancelVoSurvey() {
		boolean retSaveResult	= true;
		
		// Check if a survey is present.
		if (this.voSurvey == null) {
			// VO Survey is NULL. Cannot cancel non-existent survey 
			this.getLogger().logMessage("MGovApplication", "Error: The current VO Survey is NULL.");
			retSaveResult	= false;
		} else {
			this.getLogger().logMessage("MGovApplication", "Cancelling the current VO SUrvey");

			this.voSurvey.cleanup();
			this.voSurvey = null;
		}
		
		return retSaveResult;
	}
	
	/**
	 * Get the current ENC Survey, if active. If none active, a new one is started.
	 * 
	 * @return the current ENC survey. Called only when an survey activity is active.
	 */
	public EncroachmentSurvey getEncSurvey() {
		// Check if an survey is present.
		if (this.encSurvey == null) {
			// Create the ENC survey, as none present
			this.encSurvey = this.createEncSurvey();
		}
		
		return this.encSurvey;
	}

	/**
	 * Save the current ENC survey and set the reference to NULL.
	 * 
	 * @return The result of the survey save.
	 */
	public boolean saveEncSurvey() {
		boolean retSaveResult	= false;
		
		// Check if a survey is present.
		if (this.encSurvey == null) {
			// ENC Survey is NULL. Cannot save non-existent survey 
			this.getLogger().logMessage("MGovApplication", "Error: The current ENC Survey is NULL.");
		} else {
			this.getLogger().logMessage("MGovApplication", "Saving and Archiving the current ENC SUrvey");
			
			// Save the survey, with the filenamem. Also archive the directories
			retSaveResult = this.encSurvey.save();
			if (retSaveResult == true){
				// Archive the locations Directory
				this.archiveSurveys(true);
				
				this.encSavedCount ++;
				this.encSurvey = null;
			} else {
				this.getLogger().logMessage("MGovApplication", "The Current ENC survey has not been saved. Exiting Save.");
				Toast.makeText(getApplicationContext(), this.getResources().getString(R.string.saveerror), Toast.LENGTH_SHORT).show();
			}
		}
		
		return retSaveResult;
	}

	/**
	 * Cancel and delete the current ENC survey.
	 */
	public boolean cancelEncSurvey() {
		boolean retSaveResult	= true;
		
		// Check if a survey is present.
		if (this.encSurvey == null) {
			// ENC Survey is NULL. Cannot cancel non-existent survey 
			this.getLogger().logMessage("MGovApplication", "Error: The current ENC Survey is NULL.");
			retSaveResult	= false;
		} else {
			this.getLogger().logMessage("MGovApplication", "Cancelling the current ENC SUrvey");

			this.encSurvey.cleanup();
			this.encSurvey = null;
		}
		
		return retSaveResult;
	}

	public boolean uploadAllSurveys() {
		boolean result	= true;
		
		// Archive the App Directories
		this.getLogger().logMessage("MGovApplication", "Uploading Files to MGov Server");
		
		this.archiveSurveys(true);
		
		// Check if there are ZIP files to upload
		if (this.countZipFiles() > 0) {
			this.processedCount	= 0;
			this.successCount	= 0;
			
			// Check if Internet is available.
			if (this.isNetworkAvailable() == true) {
				// Start the service.
				Intent zipIntent = new Intent(getApplicationContext(), WebServiceUpdateService.class);
				zipIntent.putExtra("MESSENGER", new Messenger(uploadAllHandler));
				zipIntent.putExtra("ZIPDIR", outboxDir);
				zipIntent.putExtra("LOGFILE", appLog);

				// Launch the Service
				this.startService(zipIntent);
			} else {
				this.getLogger().logMessage("MGovApplication", this.getResources().getString(R.string.nointernet));
				Toast.makeText(this, this.getResources().getString(R.string.nointernet), Toast.LENGTH_SHORT).show();
				
				result	= false;
			}
		} else {
			this.getLogger().logMessage("MGovApplication", this.getResources().getString(R.string.nofiles));
			Toast.makeText(this, this.getResources().getString(R.string.nofiles), Toast.LENGTH_SHORT).show();
			
			result	= false;
		}
		
		return result;
	}

	protected void showUploadResultDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(messageBuffer.toString())
			.setCancelable(false)
			.setPositiveButton("OK", new ExitDialogListener(this));
		AlertDialog uploadStatus = builder.create();
		uploadStatus.show();
	}
	
	public void savePreferences(){	   
		if (this.savePrefs == false){
			this.getLogger().logMessage("MGovApplication", "Not saving Preferences to XML.");
		} else {
			try
			{
				// Check if the Product Configuration file exists
				if (storageDir.exists() == false)
				{
					// Log the error for contd Exit
					this.getLogger().logMessage("MGovApplication", "The MGov directory does not exist. Creating a new one.");
					
					try
					{
					     //create the directory
						storageDir.mkdirs();
					}
					catch ( Exception e)
					{
						this.getLogger().logMessage("MGovApplication", "Error in creating the external directory, " + storageDir.getPath() + ". Exception: " + e.toString());
						return;
					}
				}
			
				// Get the Configuration file
				File configFile = new File(storageDir, "MGovConfig.xml");
	
				// Check if the file is present
				if (configFile.exists() == true)
				{
					this.getLogger().logMessage("MGovApplication", "The Location file: " + configFile.getAbsolutePath() + " already exists. Deleting old file.");
					// Delete the config file from the directory
					configFile.delete();
				}
					
				try
				{
					// Create the new config file
					configFile.createNewFile();				
				}
				catch ( Exception e)
				{
					this.getLogger().logMessage("MGovApplication", "Error in creating the Location file: " + configFile.getAbsolutePath() + ". Exception: " + e.toString());
				}
				
				// Begin to create the new XML File
				this.beginConfigXml();

				//
				// Output each preference
				//
				
				// User Id
				xmlSerializer.startTag(null, "MGovUserID");
				xmlSerializer.text(this.currentUser.username);
				xmlSerializer.endTag(null, "MGovUserID");	
				
				// Remember User Login
				xmlSerializer.startTag(null, "MGovRememberUserID");
				xmlSerializer.text(Boolean.toString(this.currentUser.rememberLogin));
				xmlSerializer.endTag(null, "MGovRememberUserID");
						
				// Device Id
				xmlSerializer.startTag(null, "MGovDeviceID");
				xmlSerializer.text(this.deviceId);
				xmlSerializer.endTag(null, "MGovDeviceID");	
				
				// Language Id
				xmlSerializer.startTag(null, "MGovLanguage");
				xmlSerializer.text(this.language.toString());
				xmlSerializer.endTag(null, "MGovLanguage");	
				
				// Save Preferences
				xmlSerializer.startTag(null, "MGovSavePrefs");
				xmlSerializer.text(Boolean.toString(this.savePrefs));
				xmlSerializer.endTag(null, "MGovSavePrefs");	
				
				// Now write the config file
				this.writeConfigFile(configFile);			
			}
			catch (Exception e)
			{
				this.getLogger().logMessage("MGovApplication", "Exception while saving Configuration/Preferences. Exception: " + e.toString());
				e.printStackTrace();
			}
		}
	}

	public int countZipFiles() {
		try {
			zipFileCount = outboxDir.listFiles(new ZipArchiveFilter(this)).length;			
		} catch (Exception e) {
			this.getLogger().logMessage("MGovApplication", "Exception occured while Checking for ZIP files on the device. Exception is: " + e.toString());
		}

		return zipFileCount;
	}

	public void refreshZipCount() {
		try {
			zipFileCount = outboxDir.listFiles(new ZipFilesFilter(this)).length;			
		} catch (Exception e) {
			this.getLogger().logMessage("MGovApplication", "Exception occured while Checking for ZIP files on the device. Exception is: " + e.toString());
		}
	}
}
