/*
 * Holds the state shared by every survey kind and manages that survey's folder on disk and its
 * base CSV record. The constructor stores the user's location and department details. initialize
 * stamps the start time, builds the survey name from surveyType and that time, and creates the
 * survey folder with Photo and Audio subfolders under appDir. Entries, condition, remarks and
 * location are filled in through setters; buildBaseRecord writes one header-plus-row CSV through
 * writeCsv, and cleanup deletes the folder. surveyType must hold its value before initialize runs,
 * because the name, record type and file prefix all branch on it.
 */
package com.tormevik.mgovdatacollect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public abstract class BaseSurvey {

	protected String tag = "MGovInfraBaseSurvey";

	protected String appVersion = "1.0";

	protected String deviceId;

	protected File appDir;

	protected LogWriter logger;
	/**
	 * When true, the record and getLocalityName use firka and revenueVillage; when false, they use
	 * block, townPanchayat and panchayatName.
	 */
	private boolean revenueDept;
	protected String block;
	protected String firka;
	protected boolean townPanchayat;

	protected String surveyName;
	protected String folderName;
	protected String surveyId;
	protected Date startDate;
	protected String remarks;
	protected File surveyDir;
	protected File photoDir, audioDir;

	protected String userName;
	protected String taluk;
	protected String revenueVillage;
	protected String panchayatName;

	protected ArrayList<String> entries;
	protected String displayDate;
	protected String condition;
	protected boolean saved;

	protected SurveyType surveyType;
	protected SiteLocation location;

	public BaseSurvey(final String appVersion, final String deviceId,
			final File appDir, final LogWriter logger,
			final String userName, final String taluk, final boolean revenueDept,
			final String firka, final String revenueVillage,
			final String block, final boolean townPanchayat, final String panchayatName) {

		this.appVersion = appVersion;
		this.deviceId = deviceId;
		this.appDir = appDir;
		this.logger = logger;
		this.userName = userName;
		this.taluk = taluk;
		this.revenueDept = revenueDept;
		this.firka = firka;
		this.revenueVillage = revenueVillage;

		this.block = block;
		this.townPanchayat = townPanchayat;
		this.panchayatName = panchayatName;
	}

	/**
	 * Resets per-survey state. startDate is set before generateName because the name and folder
	 * are formatted from it. surveyDir is cleared before createDirectories runs, so a folder from
	 * an earlier call is not deleted here; only cleanup removes it.
	 */
	protected void initialize() {
		surveyId = "Default";
		saved = false;
		
		surveyDir = null;
		photoDir = null;
		audioDir = null;

		startDate = Calendar.getInstance().getTime();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"MMM dd, yyyy hh:mm aa");
		displayDate = simpleDateFormat.format(startDate);
		generateName();
		// These defaults remain until setCondition or setRemarks replaces them.
		condition = "Good";
		remarks = "The Quarters are in far off location";
		entries = new ArrayList();
	}

	/**
	 * The name is a type prefix, then year_month_day_hour_minute_second on a 24-hour clock, then
	 * an underscore and deviceId. A null or unlisted surveyType gets the RIQ_ prefix, and the name
	 * also becomes the folder name.
	 */
	private void generateName() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy_MM_dd_HH_mm_ss");
		if (surveyType == SurveyType.MGOV_RIQ_SURVEY)
			surveyName = "RIQ_" + simpleDateFormat.format(startDate) + "_" + deviceId;
		else if (surveyType == SurveyType.MGOV_CSC_SURVEY)
			surveyName = "CSC_" + simpleDateFormat.format(startDate) + "_" + deviceId;
		else if (surveyType == SurveyType.MGOV_VO_SURVEY)
			surveyName = "VO_" + simpleDateFormat.format(startDate) + "_" + deviceId;
		else if (surveyType == SurveyType.MGOV_ENC_SURVEY)
			surveyName = "ENC_" + simpleDateFormat.format(startDate) + "_" + deviceId;
		else 
			surveyName = "RIQ_" + simpleDateFormat.format(startDate) + "_" + deviceId;
		folderName = surveyName;

		createDirectories();
	}

	public void addEntry(final String entry) {

		this.entries.add(entry);
	}

	public void setLocation(final SiteLocation location) {
		this.location = location;
	}

	protected void cleanup() {
		logger.logMessage(tag, "Before Cleaning up Survey directory structure");
		if (surveyDir != null) {
			if (surveyDir.exists()) {
				deleteRecursively(surveyDir);
				surveyDir = null;
			}
		}
		entries.clear();
		entries = null;
	}

	/**
	 * Creates appDir/surveyName with Photo and Audio inside it. If appDir is missing, all three
	 * fields end up null, and writeCsv later returns false.
	 */
	private void createDirectories() {

		logger.logMessage(tag,
				"Before Creating Survey directory structure");

		if (surveyDir != null) {
			if (surveyDir.exists()) {
				deleteRecursively(surveyDir);
				surveyDir = null;
			}
		}

		if (!appDir.exists()) {
			logger.logMessage(tag,
					"The Application Directory Does not exist. Returning without creating Directory Structure");
			surveyDir = null;
			photoDir = null;
			audioDir = null;
		} else {
			surveyDir = new File(appDir, surveyName);
			// If the survey folder already exists, nothing below runs, and photoDir and audioDir
			// keep their current values.
			if (!surveyDir.exists()) {
				try {
					// mkdirs reports ordinary failure by returning false, so the catch only sees
					// thrown exceptions such as a SecurityException.
					surveyDir.mkdirs();
				} catch (Exception e) {
					logger.logMessage(tag,
							"Error in creating the Survey directory, "
									+ surveyDir.getAbsolutePath()
									+ ". Exception: " + e.toString());
				}
				photoDir = new File(surveyDir, "Photo");

				if (photoDir.exists()) {
					deleteRecursively(photoDir);
				}
				try {
					photoDir.mkdirs();
				} catch (Exception e) {
					logger.logMessage(tag,
							"Error in creating the external directory, "
									+ photoDir.getAbsolutePath()
									+ ". Exception: " + e.toString());
				}

				audioDir = new File(surveyDir, "Audio");

				if (audioDir.exists()) {
					deleteRecursively(audioDir);
				}
				try {
					audioDir.mkdirs();
				} catch (Exception e) {
					logger.logMessage(tag,
							"Error in creating the external directory, "
									+ audioDir.getAbsolutePath()
									+ ". Exception: " + e.toString());
				}

				logger.logMessage(tag,
						"After Creating Survey directory structure");
			}
		}
	}

	/**
	 * Deletes depth-first, because File.delete removes only empty directories; the results of the
	 * delete calls are not checked.
	 */
	protected void deleteRecursively(final File dir) {
		for (File child : dir.listFiles()) {
			if (child.isDirectory()) {
				deleteRecursively(child);
			} else {
				child.delete();
			}
		}
		dir.delete();
	}

	public void setCondition(final String condition) {
		this.condition = condition;
	}

	public void setRemarks(final String remarks) {
		this.remarks = remarks;
	}

	public void setSaved(final boolean saved) {
		this.saved = saved;
	}

	public String getFormattedDate() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"MM/dd/yyyy HH:mm:ss");
		return simpleDateFormat.format(startDate);
	}

	/**
	 * Gives a locale-dependent three-letter month, then two-digit day, two-digit year, 24-hour
	 * hour and minute, with no separators.
	 */
	public String getFileDateStamp() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"MMMddyyHHmm");
		return simpleDateFormat.format(startDate);
	}

	/**
	 * Builds a two-line CSV, a header and one data row, and writes it as
	 * <prefix>_Base_<surveyId>.csv in the survey folder. Returns writeCsv's result.
	 */
	protected boolean buildBaseRecord() {
		boolean bReturn = false;

		// The header has 14 columns, and each department branch below completes the row to exactly
		// 14 values: 8 common fields plus 6 department fields.
		String baseRecord = "Survey ID, Survey Type, Survey Name, Date Time, User, App Version, Device ID, "
				+ "Taluk, Survey Dept, Firka, Revenue Village, Block, Panchayat Type, Panchayat\n";		
		
		baseRecord = baseRecord + surveyId + ",";

		if (surveyType == SurveyType.MGOV_RIQ_SURVEY) {
			baseRecord = baseRecord + "RI Quarters,";
		}
		else if (surveyType == SurveyType.MGOV_CSC_SURVEY) {
			baseRecord = baseRecord + "Common Service Centre,";
		}
		else if (surveyType == SurveyType.MGOV_VO_SURVEY) {
			baseRecord = baseRecord + "Village Offices,";
		}
		else if (surveyType == SurveyType.MGOV_ENC_SURVEY) {
			baseRecord = baseRecord + "Encroachments,";
		}
		else {
			baseRecord = baseRecord + "Unknown Dept,";
		}

		baseRecord = baseRecord + folderName + ",";
		baseRecord = baseRecord + getFormattedDate() + ",";
		baseRecord = baseRecord + userName + ",";
		baseRecord = baseRecord + appVersion + ",";
		baseRecord = baseRecord + deviceId + ",";
		baseRecord = baseRecord + taluk + ",";

		// Revenue rows fill Firka and Revenue Village and put "--" in Block, Panchayat Type and
		// Panchayat; development rows do the reverse.
		if (revenueDept) {
			baseRecord = baseRecord + "REVENUE DEPT,";
			baseRecord = baseRecord + firka + ",";
			baseRecord = baseRecord + revenueVillage + ",";
			baseRecord = baseRecord + "--," + "--,";
			baseRecord = baseRecord + "--" + "\n";
		} else {
			baseRecord = baseRecord + "DEVELOPMENT DEPT,";
			baseRecord = baseRecord + "--,";
			baseRecord = baseRecord + "--,";
			baseRecord = baseRecord + block + ",";
			baseRecord = baseRecord
					+ (townPanchayat ? "TOWN PANCHAYAT" : "VILLAGE PANCHAYAT")
					+ ",";
			baseRecord = baseRecord + panchayatName + "\n";
		}

		String fileName;

		if (surveyType == SurveyType.MGOV_RIQ_SURVEY) {
			fileName = "RIQ_Base_" + surveyId;
			}
		else if (surveyType == SurveyType.MGOV_CSC_SURVEY) {
			fileName = "CSC_Base_" + surveyId;
		}
		else if (surveyType == SurveyType.MGOV_VO_SURVEY) {
			fileName = "VO_Base_" + surveyId;
		}
		else if (surveyType == SurveyType.MGOV_ENC_SURVEY) {
			fileName = "ENC_Base_" + surveyId;
		}
		else {
			fileName = "RIQ_Base_" + surveyId;
		}
		
		bReturn = writeCsv(fileName, baseRecord);

		return bReturn;
	}

	/**
	 * Returns false without writing when surveyDir is null or cannot be created. Otherwise it
	 * replaces surveyDir/fileName.csv with content and returns true only if every step completes.
	 */
	protected boolean writeCsv(final String fileName, final String content) {
		boolean bReturn = false;

		if (surveyDir == null) {
			return bReturn;
		}
		if (!surveyDir.exists()) {
			try {
				surveyDir.mkdirs();
			} catch (Exception e) {
				logger.logMessage(tag,
						"Error in creating the external directory, "
								+ surveyDir.getPath() + ". Exception: "
								+ e.toString());
				return bReturn;
			}
		}

		File csvFile = new File(surveyDir, fileName + ".csv");

		try {

			// An existing file is replaced, not appended to.
			if (csvFile.exists()) {
				csvFile.delete();
			}
			csvFile.createNewFile();
			// try-with-resources closes the writer and the stream even when append throws;
			// OutputStreamWriter encodes with the platform default charset.
			try (FileOutputStream fosCsv = new FileOutputStream(csvFile);
					OutputStreamWriter osCsv = new OutputStreamWriter(fosCsv)) {
				osCsv.append(content);

				osCsv.flush();
			}
			bReturn = true;
		} catch (Exception e) {
			logger.logMessage(tag, "Error in writing to CSV file, "
					+ csvFile.getPath() + ". Exception: " + e.toString());
			bReturn = false;
		}

		return bReturn;
	}

	/**
	 * A CSV field: text holding a comma, a double quote or a line break is put in double quotes,
	 * with its own double quotes doubled.
	 */
	protected static String csvField(final String text) {
		// For example, a"b,c becomes "a""b,c"; text with none of these characters is returned
		// unchanged.
		if (text.contains(",") || text.contains("\"") || text.contains("\n") || text.contains("\r")) {
			return "\"" + text.replace("\"", "\"\"") + "\"";
		}
		return text;
	}

	public boolean isReady(LogWriter logger) {
		return true;
	}

	abstract public boolean validate(LogWriter logger);

	/**
	 * Returns one more than the number of added entries: with two entries it returns 3.
	 */
	public int getEntryCount() {
		return entries.size() + 1;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDisplayDate() {
		return this.displayDate;
	}

	public File getPhotoDir() {
		return photoDir;
	}

	public String getRevenueVillage() {
		return revenueVillage;
	}
	
	public String getLocalityName() {
		
		// The revenue village for revenue-department surveys, otherwise the panchayat name.
		String localityName = ((revenueDept)? this.revenueVillage: this.panchayatName);
		
		return localityName;
	}
}
