/*
 * Tallies upload outcomes into the application's counters, keyed on the message text and arg1.
 * Text starting with "All" ends the run: messageBuffer is rebuilt from successCount,
 * processedCount and zipFileCount, uploadPending is set from arg1, and the zip count is refreshed.
 * Any other text counts one processed archive, and a success when arg1 is -1. It touches no
 * progress dialog and shows no result dialog.
 */
package com.tormevik.mgovdatacollect;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UploadSummaryHandler extends Handler {

	final MGovApplication app;
	
	UploadSummaryHandler (MGovApplication app) {
		super ();
	
		this.app = app;
	}

    @Override
    public void handleMessage(Message msg) {

    	if (msg.obj != null) {
    	
        	String message = (String) msg.obj;
        
			// The match is case-sensitive, and any message beginning with "All" is treated as the
			// summary.
			if (message.startsWith("All")) {

				if (app.messageBuffer.length() > 0) {
					app.messageBuffer.delete(0, app.messageBuffer.length());
				}
				
				app.messageBuffer.append("Upload Result\n");
            	// For example, 5 successes of 5 archives gives 100.0.
            	double percent = ((double)app.successCount)/app.zipFileCount;
            	percent = percent * 100;
            	app.messageBuffer.append("Successfully Uploaded ").append(app.successCount).append(" ( ").append(percent).append(" % ) ").append(" of ").append(app.zipFileCount).append(" Surveys to Server.\n");
            	if (app.successCount < app.processedCount)
            		app.messageBuffer.append("Failed to Upload ").append((app.processedCount-app.successCount)).append(" of ").append(app.zipFileCount).append(" Surveys to Server.\n");

            	if (app.processedCount < app.zipFileCount) {
            		app.messageBuffer.append("Errors in Archives files for Upload ").append((app.zipFileCount-app.processedCount)).append(" of ").append(app.zipFileCount).append(" archives.\n");
            	}

				// arg1 -1 on the summary marks success; any other value also shows the uploaderror
				// toast.
				if (msg.arg1 == -1) {
					app.uploadPending = true;
            		app.refreshZipCount();
					app.getLogger().logMessage("MGovApplication", app.messageBuffer.toString());
            	}
				else {
					app.uploadPending = false;
            		app.refreshZipCount();
                    Toast.makeText(app.getApplicationContext(), app.getResources().getString(R.string.uploaderror),
                            Toast.LENGTH_LONG).show();
					
					app.getLogger().logMessage("MGovApplication", "The zip files are NOT successfully uploaded to the server");
					app.getLogger().logMessage("MGovApplication", app.messageBuffer.toString());
            	}
				
			}
			else {
				app.processedCount++;
				if (msg.arg1 == -1) {
					app.successCount++;
            	}
			}
    	}
    }

}
