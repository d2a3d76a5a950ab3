/*
 * Collects one CSC survey on top of BaseSurvey's shared state (location, photo entries, condition,
 * remarks, saved flag, logger) and turns it into log lines and a two-line CSV file. The
 * constructor sets the survey type and runs initialize, which does the base setup and then applies
 * the CSC defaults that the setters later replace. validate logs the fields only after isReady
 * passes. save derives surveyId and then writes the base record followed by the CSV record, but
 * only while the saved flag is set, and it clears that flag afterwards.
 */
package com.tormevik.mgovdatacollect;

import java.io.File;
import java.text.DecimalFormat;

public class CscSurvey extends BaseSurvey {

	private String cscName;
	private String cscType;
	private boolean billBookAccounts;
	
	public CscSurvey(String appVersion, String deviceId, File appDir, LogWriter logger,
			String userName, String taluk, boolean revenueDept, String firka,
			String revenueVillage, String block, boolean townPanchayat, String panchayatName) {
		
		super(appVersion, deviceId, appDir, logger, userName, taluk, revenueDept, firka, 
			revenueVillage, block, townPanchayat, panchayatName);
		
		surveyType = SurveyType.MGOV_CSC_SURVEY;
		initialize();
	}

	private boolean writeLogFields(LogWriter writer) {

		// At most six fraction digits are kept and trailing zeros are dropped, so a latitude of
		// 12.34567891 logs as 12.345679 and 80.5 logs as 80.5.
		DecimalFormat df = new DecimalFormat ("###.######");
		
		writer.logMessage ("CSC Name", cscName);
		writer.logMessage ("Type of CSC", cscType);
		writer.logMessage ("Bill Book Accounts Maintained", Boolean.toString (billBookAccounts));
		writer.logMessage ("Counter Infrastructure", condition);
		writer.logMessage ("Remarks", remarks);
		
		writer.logMessage ("Latitude", df.format(location.getLatitude()));
		writer.logMessage ("Longitude", df.format(location.getLongitude()));
		writer.logMessage ("Altitude", df.format(location.getAltitude()));
		
		// One line is written per photo entry, numbered from 1, so the labels match the Photo
		// columns of the CSV header.
		int n = entries.size();
		for (int i = 0; i < n; i++)	{
			writer.logMessage ("Photo " + Integer.toString (i+1), entries.get(i));
		}

		return true;
	}

	private void setDefaults() {
		cscName = "Housing Society";
		cscType = "PACB";
		billBookAccounts = true;
	}
	
	private boolean saveSurveyDirectory() {
		boolean retValue = false;
		
		// Without the saved flag nothing is written and false is returned.
		if (false == saved) {
			logger.logMessage("MGovInfraCSCSurvey", "Before Saving the Survey directory to file: " + folderName);
			retValue = false;
		}
		else {
			retValue = buildBaseRecord();
			if (retValue) {
				retValue = buildCsvRecord();
			}
			// The flag is cleared even when a write fails, so a repeated save returns false until
			// something sets the flag again.
			saved = false;
			logger.logMessage("MGovInfraCSCSurvey", "After Saving the Survey directory: " + folderName);
		}

		return retValue;
	}
	
	private boolean buildCsvRecord() {
		boolean retValue = true;
		// The header gets one Photo column per entry; with two entries it ends in Altitude, Photo
		// 1, Photo 2.
		String record = "Survey ID, CSC Name, Type of CSC, Bill Book Accounts Maintained, Counter Infrastructure, " + 
				"Remarks, Latitude, Longitude, Altitude";
		int n = entries.size();
		
		for (int i = 1; i <= n; i++) {
			record += ", Photo " + Integer.toString(i);
		}
		
		record += "\n";

		DecimalFormat df = new DecimalFormat ("###.######");
		
		record += surveyId + ",";
		record += csvField(cscName) + ",";
		record += csvField(cscType) + ",";
		record += Boolean.toString(billBookAccounts) + ",";
		record += csvField(this.condition) + ",";
		record += csvField(remarks) + ",";
		record += df.format(location.getLatitude()) + ",";
		record += df.format(location.getLongitude()) + ",";
		// A comma always follows altitude, so with no photo entries the data row ends in a
		// trailing comma.
		record += df.format(location.getAltitude()) + ",";
		
		// Photo entries are joined with commas and no trailing comma, and unlike the text fields
		// they are not passed through csvField.
		for (int i = 0; i < n; i++)	{
			if (i < (n-1)) {
				record += entries.get(i) + ",";
			}
			else {
				record += entries.get(i);
			}
		}
		
		record += "\n";

		// The file name is the CSC_ prefix followed by surveyId.
		retValue = this.writeCsv("CSC_" + surveyId, record);
		return retValue;		
	}
	
	@Override
	protected void initialize() {
		super.initialize ();
		setDefaults ();
	}

	@Override
	public void cleanup() {
		super.cleanup ();
	}

	public void setBillBookAccounts(boolean billBookAccounts) {
		this.billBookAccounts = billBookAccounts;
	}

	@Override
	public boolean validate(LogWriter writer) {
		boolean retValue = true;
		
		// The end banner is written even when isReady fails, so every call leaves a closed block
		// in the log.
		writer.writeStartBanner();
		writer.logMessage ("Encroachment Survey", "Saving the Survey Data to Log File");
		
		retValue = isReady (writer);
		if (retValue) {
			retValue = writeLogFields (writer);
		}
		
		writer.writeEndBanner();
		return retValue;
	}
	
	public void setCscName(String cscName) {
		this.cscName = cscName;
	}

	public void setCscType(String cscType) {
		this.cscType = cscType;
	}

	public boolean save() {

		logger.logMessage("MGovInfraCSCSurvey", "Before Saving the Survey directory to file: " + folderName);
		// surveyId has to be set before saveSurveyDirectory runs, because the CSV record uses it
		// as its first field and in its file name; stripping whitespace turns the default name
		// Housing Society into HousingSociety.
		surveyId = cscName + getFileDateStamp() + getLocalityName();
		
		// Strip white spaces from the filename
		surveyId = surveyId.replaceAll("\\s","");
		// Slashes and commas go too: the ID is the first CSV field and the CSV file's name.
		surveyId = surveyId.replaceAll("/","");
		surveyId = surveyId.replaceAll(",","");

		return saveSurveyDirectory();
	}
}
