/*
 * Village-office survey built on BaseSurvey, adding a village name and two yes/no flags to the
 * shared location, condition, remarks and photo entries. The constructor sets the survey type and
 * then calls initialize, which applies base setup followed by village defaults. validate writes
 * the fields to a LogWriter between banners. save derives the survey ID and writes one CSV, but
 * only while the base-class saved flag is true.
 */
package com.tormevik.mgovdatacollect;

import java.io.File;
import java.text.DecimalFormat;

public class VillageOfficeSurvey extends BaseSurvey {
	
	private String villageName;
	private boolean villageInCharge;
	private boolean villageLaptop;
		
	/**
	 * Coordinates keep up to six decimals with no padding: 17.5 prints as "17.5" and 78.1234567 as
	 * "78.123457". Photos are numbered from 1. Always returns true.
	 */
	private boolean addFieldsToLog(LogWriter aWriter) {
		DecimalFormat precision = new DecimalFormat("###.######");

		aWriter.logMessage("Village Name", villageName);
		aWriter.logMessage("Village In-charge", Boolean.toString(villageInCharge));
		aWriter.logMessage("Village Laptop", Boolean.toString(villageLaptop));
		aWriter.logMessage("Condition of Village Office", condition);
		aWriter.logMessage("Remarks", remarks);
		aWriter.logMessage("Latitude", precision.format(location.getLatitude()));
		aWriter.logMessage("Longitude", precision.format(location.getLongitude()));
		aWriter.logMessage("Altitude", precision.format(location.getAltitude()));
		
		
		int noOfRecords = entries.size();
		for (int j = 0; j < noOfRecords; j++) {
			aWriter.logMessage("Photo " + Integer.toString(j+1), entries.get(j));
		}
		
		return true;
	}
	
	private void setDefaults() {
		villageName="Parkal";
		villageInCharge=true;
		villageLaptop=true;
	}

	
	/**
	 * With saved false, nothing is written and the method returns false. Otherwise exportCsv runs
	 * only if buildBaseRecord succeeded. In both of those cases saved is reset to false, so
	 * another save needs the flag set again.
	 */
	private boolean saveSurveyFile() {
		if (saved == false) {
			logger.logMessage("MGovInfraVOSurvey", "Before Saving the Survey directory to file: " + folderName);
			return false;
		}
		boolean retval = buildBaseRecord();
		if (retval) {
			retval = exportCsv();
		}
		saved = false;
		logger.logMessage("MGovInfraVOSurvey", "After Saving the Survey directory: " + folderName);
		return retval;
	}
	
	/**
	 * Builds the header line and one data line in a single string. The header gets one "Photo n"
	 * column per entry; two entries end it with ", Photo 1, Photo 2". Free-text fields go through
	 * csvField, while the booleans and coordinates are written raw.
	 */
	private boolean exportCsv() {
		String header = "Survey ID, Village Name, Village In-charge, Village Laptop, Condition of Village Office, Remarks, Latitude, Longitude, Altitude";
		int noOfRecords = entries.size();
		for (int j = 1; j <= noOfRecords; j++) {
			header = header + ", Photo " + Integer.toString(j);
		}
		header = header + "\n";
		
		DecimalFormat precision = new DecimalFormat("###.######");
		
		String line = header + surveyId + ",";
		
		line = line + csvField(villageName) + ",";
		line = line + Boolean.toString(villageInCharge) + ",";
		line = line + Boolean.toString(villageLaptop) + ",";
		
		line = line + csvField(condition) + ",";
		line = line + csvField(remarks) + ",";
		line = line + precision.format(location.getLatitude()) + ",";
		line = line + precision.format(location.getLongitude()) + ",";
		line = line + precision.format(location.getAltitude()) + ",";
		
		for (int j = 0; j < noOfRecords; j++) {
			String photoEntry = entries.get(j);
			
			// Only the last photo is written without a following comma, so the line ends on the
			// final entry.
			if (j < (noOfRecords - 1))
				line = line + photoEntry + ",";
			else
				line = line + photoEntry;
		}
		
		line = line + "\n";
		
        // The file is named from "VO_" plus the cleaned survey ID.
        return writeCsv("VO_" + surveyId, line);		
	}
	
	/**
	 * Base initialization runs first, then the village fields get their defaults.
	 */
	@Override
	protected void initialize() {
		super.initialize();
		setDefaults();
	}
	
	@Override
	public void cleanup() {
		super.cleanup();
	}
			
	public void setVillageInCharge(boolean villageInCharge) {
		this.villageInCharge = villageInCharge;
	}
	
	/**
	 * Both banners are always written. Fields are logged only when isReady passes, and the result
	 * of isReady decides the return value.
	 */
	@Override
	public boolean validate(LogWriter aWriter) {
		aWriter.writeStartBanner();
		aWriter.logMessage("Village Offices Survey", "Saving the Survey Data to Log File");
		boolean validSurvey = isReady(aWriter);
		if (validSurvey)
			validSurvey =  addFieldsToLog(aWriter);
		aWriter.writeEndBanner();
		return validSurvey;
	}
	
	public void setVillageLaptop(boolean villageLaptop) {
		this.villageLaptop = villageLaptop;
	}
	
	public void setVillageName(String aName) {
		villageName = aName;
	}
	
	public boolean save() {
		logger.logMessage("MGovInfraVOSurvey", "Before Saving the Survey directory to file: " + folderName);
		// Example: village "New Town", a stamp and locality "East/1, A" join, then lose spaces,
		// slashes and commas, giving "NewTown" + stamp + "East1A".
		surveyId = villageName + getFileDateStamp() + getLocalityName();
		surveyId = surveyId.replaceAll("\\s", "");
		// Slashes and commas go too: the ID is the first CSV field and the CSV file's name.
		surveyId = surveyId.replaceAll("/", "");
		surveyId = surveyId.replaceAll(",", "");
		return saveSurveyFile();
	}
	
	public VillageOfficeSurvey(String appVersion, String deviceId, File appDir, LogWriter logger, String userName, String taluk, boolean revenueDept, String firka, String revenueVillage, String block, boolean townPanchayat, String panchayatName) {
		super(appVersion, deviceId, appDir, logger, userName, taluk, revenueDept, firka, revenueVillage, block, townPanchayat, panchayatName);
		// The type is set before initialize so that initialization sees the village-office type.
		surveyType = SurveyType.MGOV_VO_SURVEY;
		initialize();
	}

}
