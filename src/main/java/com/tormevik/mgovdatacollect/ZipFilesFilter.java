/*
 * Accepts a name when, lower-cased, it ends with "zip", with or without a dot, ignoring the
 * directory argument.
 */
package com.tormevik.mgovdatacollect;

import java.io.File;
import java.io.FilenameFilter;

class ZipFilesFilter implements FilenameFilter {

	final MGovApplication app;
	
	ZipFilesFilter (MGovApplication app) {
		
		this.app = app;
	}
	
	@Override
	public boolean accept(File dir, String filename) {
	
		return filename.toLowerCase().endsWith("zip");
	}
	
}
