/*
 * Appends plain-text log lines to one file and mirrors tagged messages to the Android debug log.
 * The constructor trims the file by deleting it once it exceeds about 1000 KB, recreates it, and
 * writes a start banner. Afterwards callers use logMessage or the banner methods. Every write
 * opens the file in append mode, writes, flushes and closes, so no stream stays open between
 * calls.
 */
package com.tormevik.mgovdatacollect;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Serializable with a File and a String field; the log tag is the text that appears in each
 * banner.
 */
public class LogWriter implements Serializable {
	private File logFile;
	private String logTag;
	
	/**
	 * Writes "Start Log", a rule line, the tag with the current time, and another rule line. Each
	 * part is a separate file open. The constructor already writes the same banner, so calling
	 * this right after construction produces two banners.
	 */
	public void writeStartBanner() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat dateformat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa");
		String curTime = logTag + " Log: " + dateformat.format(c.getTime());

		appendLine("Start Log");
		appendText("====================================================================", true);
		appendText(curTime, true);
		appendText("====================================================================", true);


	}

	/**
	 * try-with-resources closes the writer even when a write fails. An IOException is printed and
	 * swallowed, so logging never throws to the caller.
	 */
	public void appendLine(String text) {
	    try (BufferedWriter buf = new BufferedWriter(new FileWriter(
	                logFile, true))) {
	        buf.append(text);
	        buf.newLine();
	        buf.flush();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}

	/**
	 * The time uses a month abbreviation, two-digit day, four-digit year and 12-hour clock with
	 * AM/PM marker. Logcat gets "time: msg" under the given tag, while the file line is "time: tag
	 * : msg".
	 */
	public void logMessage(String tag, String msg) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat dateformat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa");
		String curTime = dateformat.format(c.getTime());
		Log.d(tag, curTime + ": " + msg);
		appendLine(curTime + ": " + tag + " : " + msg);
	}

	/**
	 * With newLine false nothing separates this text from the next write.
	 */
	public void appendText (String text, boolean newLine) {
	    // true sets the append to file flag
	    try (FileWriter fw = new FileWriter(logFile, true);
	        BufferedWriter buf = new BufferedWriter(fw)) {
			buf.append(text);
	        if (newLine) {
				buf.newLine();
			}
			buf.flush();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}

	/**
	 * Mirror of writeStartBanner headed "End Log"; it uses the tag stored at construction.
	 */
	public void writeEndBanner() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat dateformat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa");
		String curTime = logTag + " Log: " + dateformat.format(c.getTime());

		appendLine("End Log");
		appendText("====================================================================", true);
		appendText(curTime, true);
		appendText("====================================================================", true);
	}

	/**
	 * Size check happens before the existence check so that a deleted file is recreated empty. For
	 * example, 1,100,000 bytes is about 1074 KB, so the file is deleted; 1,000,000 bytes is about
	 * 977 KB, so it is kept.
	 */
	LogWriter(String tag, File aFile) {

		logFile = aFile;
		logTag = tag;

		if (logFile.exists()) {
			long bytes = logFile.length();
			double kilobytes = bytes / 1024.0;
			if (kilobytes > 1000)
				logFile.delete();
		}
		// If createNewFile fails, the error is only printed; later appends still try to open the
		// file.
		if(!logFile.exists()) {
	        try {
				logFile.createNewFile();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
		}

		/* Create the banner */
		Calendar c = Calendar.getInstance();
		SimpleDateFormat dateformat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa");
		String curTime = tag + " Log: " + dateformat.format(c.getTime());
		
		appendLine("Start Log");
		appendText("====================================================================", true);
		appendText(curTime, true);
		appendText("====================================================================", true);


	}

}
