/*
 * Holds one encroachment survey on top of BaseSurvey's shared state (location, photo entries,
 * remarks, saved flag, logger). It adds a petition number, an encroachment type and a removal
 * date. The constructor sets the survey type and runs initialize, which does the base setup and
 * then applies the defaults that the setters later replace. validate writes the fields to the log
 * only after isReady passes. save builds surveyId and then writes the base record followed by a
 * two-line CSV with the ENC_ prefix, but only while the saved flag is set, and clears that flag
 * afterwards.
 */
package com.tormevik.mgovdatacollect;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EncroachmentSurvey extends BaseSurvey {

	private String petitionNo;
	private String encroachmentType;

	private Date removalDate;

	public EncroachmentSurvey(String appVersion, String deviceId,
			File appDir, LogWriter logger, String userName,
			String taluk, boolean revenueDept, String firka,
			String revenueVillage, String block, boolean townPanchayat,
			String panchayatName) {

		super(appVersion, deviceId, appDir, logger, userName, taluk, revenueDept,
				firka, revenueVillage, block, townPanchayat, panchayatName);

		surveyType = SurveyType.MGOV_ENC_SURVEY;
		initialize ();

	}

	private boolean writeLogFields(LogWriter writer) {

		// The month comes first, with two-digit month and day and a four-digit year; the English
		// locale keeps the output the same whatever the device locale is.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", java.util.Locale.ENGLISH);
		DecimalFormat df = new DecimalFormat ("###.######");
		
		writer.logMessage ("Petition or File No", petitionNo);
		writer.logMessage ("Type of Encroachment", encroachmentType);

		writer.logMessage ("Date of Removal", sdf.format (removalDate));
		
		writer.logMessage ("Remarks", remarks);
		
		writer.logMessage ("Latitude", df.format(location.getLatitude()));
		writer.logMessage ("Longitude", df.format(location.getLongitude()));
		writer.logMessage ("Altitude", df.format(location.getAltitude()));
		
		int n = entries.size();
		for (int i = 0; i < n; i++)
		{
			writer.logMessage ("Photo " + Integer.toString (i+1), entries.get(i));
		}

		return true;
	}

	private void setDefaults() {
		petitionNo = "123456789";
		encroachmentType = "Shop";
		// The removal date defaults to the moment initialize runs, so a date that is never set
		// records the day the survey was created.
		removalDate = Calendar.getInstance().getTime ();
	}

	private boolean saveSurveyDirectory() {
		boolean retValue = false;
		
		// When the saved flag is false nothing is built and false is returned.
		if (false == saved)
		{
			logger.logMessage("MGovInfraENCSurvey", "Before Saving the Survey directory to file: " + folderName);
			retValue = false;
		}
		else
		{
			retValue = buildBaseRecord();
			if (retValue == true)
			{
				retValue = buildCsvRecord();
			}
			// The flag is cleared whether or not the writes succeeded, so a second save returns
			// false until the flag is set again.
			saved = false;
			logger.logMessage("MGovInfraENCSurvey", "After Saving the Survey directory: " + folderName);
		}
		return retValue;
	}

	private boolean buildCsvRecord() {
		boolean retValue = true;

		// One Photo column is added per entry, so three photos end the header with Photo 1, Photo
		// 2, Photo 3.
		String record = "Survey ID, Petition or FIle No, Type of Encroachment, Date of Removal, Remarks, Latitude, Longitude, Altitude";
		int n = entries.size();
		
		for (int i = 1; i <= n; i++)
		{
			record += ", Photo " + Integer.toString (i);
		}
		
		record += "\n";

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", java.util.Locale.ENGLISH);
		DecimalFormat df = new DecimalFormat ("###.######");
		
		record += surveyId + ",";
		record += csvField(petitionNo)+ ",";
		record += csvField(encroachmentType) + ",";
		// The date is written without csvField; its pattern has slashes but no comma.
		record += sdf.format(removalDate) + ",";
		record += csvField(remarks) + ",";
		record += df.format(location.getLatitude()) + ",";
		record += df.format(location.getLongitude()) + ",";
		// A comma always follows altitude, so with no photos the data row ends in a trailing
		// comma.
		record += df.format(location.getAltitude()) + ",";
		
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

		// The ENC_ prefix keeps this file name apart from the other survey types that share the
		// same surveyId scheme.
		retValue = this.writeCsv("ENC_" + surveyId, record);
		return retValue;
	}
	
	@Override
	protected void initialize() {
		super.initialize ();
		setDefaults ();
	}

	public void setRemovalDate(Date removalDate) {
		this.removalDate = removalDate;
	}

	@Override
	public void cleanup() {
		super.cleanup ();
	}

	@Override
	public boolean validate(LogWriter writer) {
		boolean retValue = true;
		
		// The end banner is written even when isReady fails, so the log block is always closed.
		writer.writeStartBanner();
		writer.logMessage ("Encroachment Survey", "Saving the Survey Data to Log File");
		retValue = isReady (writer);
		if (retValue) {
			retValue = writeLogFields (writer);
		}
		
		writer.writeEndBanner();
		return retValue;
	}

	public void setPetitionNo(String petitionNo) {
		this.petitionNo = petitionNo;
	}

	public void setEncroachmentType(String encroachmentType) {
		this.encroachmentType = encroachmentType;
	}

	public boolean save() {
		logger.logMessage("MGovInfraENCSurvey", "Before Saving the Survey directory to file: " + folderName);
		// surveyId has to be set before saveSurveyDirectory, whose CSV step uses it as its first
		// field and in its file name.
		surveyId = petitionNo + getFileDateStamp() + getLocalityName();
		
		// Strip white spaces from the filename
		surveyId = surveyId.replaceAll("\\s","");
		// Slashes and commas are removed too, so a petition number such as 12/34 becomes 1234 and
		// cannot split the CSV field or the file path.
		surveyId = surveyId.replaceAll("/","");
		surveyId = surveyId.replaceAll(",","");
		
		return saveSurveyDirectory();
	}

}
