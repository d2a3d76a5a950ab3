/*
 * Holds one RI quarters survey on top of BaseSurvey's shared state (location, photo entries,
 * condition, remarks, saved flag, logger). It adds a firka name and a broadband flag. The
 * constructor sets the survey type and runs initialize, which does the base setup and then applies
 * the defaults that the setters later replace. validate logs the fields only after isReady passes.
 * save builds surveyId and then writes the base record and a two-line RIQ_ CSV, but only while the
 * saved flag is set, and clears that flag afterwards.
 */
package com.tormevik.mgovdatacollect;

import java.io.File;
import java.text.DecimalFormat;

public class RiQuartersSurvey extends BaseSurvey {

	private String firkaName;
	private boolean broadbandWorking;
	
	public RiQuartersSurvey(String appVersion, String deviceId,
			File appDir, LogWriter logger, String userName,
			String taluk, boolean revenueDept, String firka,
			String revenueVillage, String block, boolean townPanchayat,
			String panchayatName) {

		super(appVersion, deviceId, appDir, logger, userName, taluk, revenueDept,
				firka, revenueVillage, block, townPanchayat, panchayatName);

		surveyType = SurveyType.MGOV_RIQ_SURVEY;
		initialize();
	}

	private boolean writeLogFields(LogWriter writer) {

		// At most six fraction digits are kept and trailing zeros are dropped; an altitude of
		// 102.0 logs as 102.
		DecimalFormat df = new DecimalFormat ("###.######");
		
		writer.logMessage ("Firka Name", firkaName);
		writer.logMessage ("Broadband Working", Boolean.toString (broadbandWorking));
		writer.logMessage ("Condition of RI Quarters", condition);
		writer.logMessage ("Remarks", remarks);
		
		writer.logMessage ("Latitude", df.format(location.getLatitude()));
		writer.logMessage ("Longitude", df.format(location.getLongitude()));
		writer.logMessage ("Altitude", df.format(location.getAltitude()));
		
		// Photo labels start at 1 so they match the Photo columns of the CSV header.
		int n = entries.size();
		for (int i = 0; i < n; i++)
		{
			writer.logMessage ("Photo " + Integer.toString (i+1), entries.get(i));
		}

		return true;
	}

	private void setDefaults() {
		firkaName = "Tirunal";
		broadbandWorking = true;
	}

	private boolean saveSurveyDirectory() {
		boolean retValue = false;
		
		logger.logMessage("MGovInfraRIQSurvey", "Before Saving the Survey directory to file: " + folderName);

		// When the saved flag is false nothing is built and false is returned after logging that
		// there is no data.
		if (false == saved)
		{
			logger.logMessage("MGovInfraRIQSurvey", "No Data to Save. Return false.");
			retValue = false;
		}
		else
		{
			retValue = buildBaseRecord();
			if (retValue == true)
			{
				retValue = buildCsvRecord();
			}
			
			// The flag is cleared whether or not the writes succeeded, so a repeated save returns
			// false until the flag is set again.
			saved = false;			
			logger.logMessage("MGovInfraRIQSurvey", "After Saving the Survey directory: " + folderName);
		}
		return retValue;
	}

	private boolean buildCsvRecord() {
		boolean retValue = true;
		
		// One Photo column is added per entry, matching the number of photo values in the data
		// row.
		String record = "Survey ID, Firka Name, Broadband Working, Condition of RI Quarters, Remarks, Latitude, Longitude, Altitude";
		int n = entries.size();
		
		for (int i = 1; i <= n; i++)
		{
			record += ", Photo " + Integer.toString (i);
		}
		
		record += "\n";

		DecimalFormat df = new DecimalFormat ("###.######");
		
		record += surveyId + ",";
		record += csvField(firkaName) + ",";
		// The boolean is written as true or false without csvField.
		record += Boolean.toString(broadbandWorking)+ ",";
		record += csvField(this.condition) + ",";
		record += csvField(remarks) + ",";
		record += df.format(location.getLatitude()) + ",";
		record += df.format(location.getLongitude()) + ",";
		// A comma always follows altitude, so with no photos the row ends in a trailing comma.
		record += df.format(location.getAltitude()) + ",";
		
		// Photos are joined with commas, with no comma after the last one, and are not passed
		// through csvField.
		for (int i = 0; i < n; i++)
		{
			if (i < (n-1)) {
				record += entries.get(i) + ",";
			}
			else {
				record += entries.get(i);
			}
		}
		
		record += "\n";

		// The RIQ_ prefix separates this file from the other survey types, which build surveyId
		// the same way.
		retValue = this.writeCsv("RIQ_" + surveyId, record);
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

	public void setBroadbandWorking(boolean broadbandWorking) {
		this.broadbandWorking = broadbandWorking;
	}

	@Override
	public boolean validate(LogWriter writer) {
		boolean retValue = true;
		
		// The end banner is written even when isReady fails, so the log block is always closed.
		writer.writeStartBanner();
		writer.logMessage ("RI Quarters Survey", "Saving the Survey Data to Log File");
		
		retValue = isReady (writer);
		if (retValue) {
			retValue = writeLogFields (writer);
		}
		
		writer.writeEndBanner();
		return retValue;
	}
	
	public void setFirkaName(String firkaName) {
		this.firkaName = firkaName;
	}

	public boolean save() {

		logger.logMessage("MGovInfraRIQSurvey", "Before Saving the Survey directory to file: " + folderName);
		// surveyId has to be set before saveSurveyDirectory, whose CSV step uses it; the firka
		// name leads it, so the default Tirunal starts every ID that keeps the default.
		surveyId = firkaName + getFileDateStamp() + getLocalityName();
		
		// Strip white spaces from the filename
		surveyId = surveyId.replaceAll("\\s","");
		// Slashes and commas go too: the ID is the first CSV field and the CSV file's name.
		surveyId = surveyId.replaceAll("/","");
		surveyId = surveyId.replaceAll(",","");
		
		return saveSurveyDirectory();
	}
}
