/*
 * Handles upload progress messages on the handler's looper thread and updates shared state on
 * MGovApplication: counters, the progress dialog, the message buffer and two logs. arg1 selects
 * the case: 1 logs a single result, 2 counts one processed archive, 3 builds and shows the final
 * summary, and 8 and 9 report an empty or invalid folder. The success and processed counters are
 * only incremented here, never reset.
 */
package com.tormevik.mgovdatacollect;

import android.os.Handler;
import android.os.Message;

class UploadProgressHandler extends Handler {
	private static final String TAG = "MGovApplication";
	final MGovApplication application;

	UploadProgressHandler(final MGovApplication application) {
		super();
		this.application = application;

	}

	@Override
	public void handleMessage(Message msg) {
		String fileName = null;
		// A message without obj is ignored entirely, even for cases that do not use the file name.
		// obj must be a String, or the cast throws.
		if (msg.obj != null) {
			fileName = (String) msg.obj;
			switch (msg.arg1) {
			case 1: { // plain upload result
				if (application.messageBuffer.length() > 0)
					application.messageBuffer.delete(0,
							application.messageBuffer.length());
				application.messageBuffer.append("Upload Result:\n");
				application.messageBuffer.append(fileName);
				application.appLog.logMessage(TAG,
						application.messageBuffer.toString());
				application.uploadLog.logMessage(TAG,
						application.messageBuffer.toString());
				break;
			}
			case 2: { // one archive processed
				// processedCount drives the progress bar, and the dialog is removed once it
				// reaches zipFileCount, so this relies on zipFileCount already holding the batch
				// size.
				application.processedCount = application.processedCount + 1;
				application.progressDialog
						.setProgress(application.processedCount);
				application.progressDialog.setMessage("Upload Status: "
						+ fileName);
				if (application.processedCount >= application.zipFileCount)
					application.activity.removeDialog(application.progressDialogId);
				// Only an arg2 of 6 counts this archive as a success.
				if (msg.arg2 == 6) {
					application.successCount = application.successCount + 1;
				}
				application.appLog.logMessage(TAG,
						"The zip files is successfully uploaded to the server");
				application.uploadLog.logMessage(TAG,
						"The zip files is successfully uploaded to the server");
				break;
			}
			case 3: { // all uploads finished, build the summary
				if (application.progressDialog.isShowing())
					application.activity.removeDialog(application.progressDialogId);
				if (application.messageBuffer.length() > 0)
					application.messageBuffer.delete(0,
							application.messageBuffer.length());
				// The save notice is added once and the flag is then cleared, so a later summary
				// does not repeat it.
				if (application.lastSaveResult) {
					application.messageBuffer
							.append("The Survey along with Photograph and GPS Location has been successfully Saved.\n");
					application.lastSaveResult = false;
				}
				application.messageBuffer.append("Upload Result:\n");
				// Example: 3 successes out of a zipFileCount of 4 gives 75.0. A zipFileCount of
				// zero gives NaN or Infinity from the double division rather than an exception.
				double successRate = ((double) application.successCount
						/ application.zipFileCount) * 100;
				application.messageBuffer.append("Successfully Uploaded ")
						.append(application.successCount).append(" ( ")
						.append(successRate).append(" % ) ")
						.append(" of ").append(application.zipFileCount)
						.append(" Surveys to Server.\n");
				// With 5 archives, 4 processed and 3 successful, this appends "Failed to Upload 1
				// of 5", and the next block appends "Errors in Archives files for Upload 1 of 5
				// archives".
				if (application.successCount < application.processedCount) { // Uploaded
																			// files
					// but not all
					application.messageBuffer
							.append("Failed to Upload ")
							.append(application.processedCount
									- application.successCount).append(" of ")
							.append(application.zipFileCount)
							.append(" Surveys to Server.\n");
				}
				if (application.processedCount < application.zipFileCount) { // Errors
					// in
					// Archives
					application.messageBuffer
							.append("Errors in Archives files for Upload ")
							.append(application.zipFileCount
									- application.processedCount).append(" of ")
							.append(application.zipFileCount)
							.append(" archives.\n");
				}
				// An arg2 of 6 on the closing message sets uploadPending true and logs the
				// summary. Any other value sets it false and prefixes the summary with the upload
				// failure string before logging.
				if (msg.arg2 == 6) {
					application.uploadPending = true;
					application.refreshZipCount();
					application.appLog.logMessage(TAG,
							application.messageBuffer.toString());
					application.uploadLog.logMessage(TAG,
							application.messageBuffer.toString());
				} else {
					application.uploadPending = false;
					application.refreshZipCount();
					application.messageBuffer
							.insert(0, application.getString(R.string.uploadfailure) + ".\n");
					application.appLog
							.logMessage(TAG,
									"The zip files are NOT successfully uploaded to the server");
					application.appLog.logMessage(TAG,
							application.messageBuffer.toString());
					application.uploadLog
							.logMessage(TAG,
									"The zip files are NOT successfully uploaded to the server");
					application.uploadLog.logMessage(TAG,
							application.messageBuffer.toString());
				}
				// The dialog is shown only after the buffer holds the final text.
				application.showUploadResultDialog();
				break;
			}
			case 8: { // no archives to upload
				if (application.progressDialog.isShowing())
					application.activity.removeDialog(application.progressDialogId);
				if (application.messageBuffer.length() > 0)
					application.messageBuffer.delete(0,
							application.messageBuffer.length());
				application.messageBuffer.append("Upload Result:\n");
				application.messageBuffer.append(application.getString(R.string.emptydirerror));
				application.appLog.logMessage(TAG,
						application.messageBuffer.toString());
				application.uploadLog.logMessage(TAG,
						application.messageBuffer.toString());
				application.showUploadResultDialog();
				break;
			}
			case 9: { // invalid upload directory
				if (application.progressDialog.isShowing())
					application.activity.removeDialog(application.progressDialogId);
				if (application.messageBuffer.length() > 0)
					application.messageBuffer.delete(0,
							application.messageBuffer.length());
				application.messageBuffer.append("Upload Result:\n");
				application.messageBuffer.append(application.getString(R.string.invaliddirerror));
				application.appLog.logMessage(TAG,
						application.messageBuffer.toString());
				application.uploadLog.logMessage(TAG,
						application.messageBuffer.toString());
				application.showUploadResultDialog();
				break;
			}
			default:
				break;
			}
		}
	}
}
