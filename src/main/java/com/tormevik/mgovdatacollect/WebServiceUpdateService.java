/*
 * Background IntentService that uploads archive files from a directory named in the intent and
 * reports progress through a Messenger. The intent extras carry LOGFILE (a LogWriter), ZIPDIR (a
 * File) and MESSENGER. In batch mode each plain file is uploaded on its own, with a start message,
 * one progress message per file and a completion message. The other mode uploads the whole
 * directory in one call and sends a single completion message. arg1 carries the message type (1
 * start, 2 progress, 3 complete, 4 error, 8 empty directory, 9 missing directory). arg2 is 6 for
 * success, 7 for failure, 0 for aborted, or the file count in the start message.
 */
package com.tormevik.mgovdatacollect;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;

public class WebServiceUpdateService extends IntentService {

    /**
     * Created on the first intent that reaches the upload code and reused for later intents until
     * onDestroy clears it. It keeps the LogWriter from the intent that created it.
     */
    WebServiceHandler archiveUploader;
    /**
     * Private and never reassigned, so onHandleIntent always takes the per-file batch branch.
     */
    private boolean batchMode = true; // Switch between Batch and Individual mode

    /**
     * Android creates a service through its public no-argument constructor; the string names the
     * IntentService worker thread.
     */
    public WebServiceUpdateService() {
        super("WebServiceUpdateService");
    }

    public WebServiceUpdateService(String name) {
        super(name);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind; they start the service with an intent instead.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("WebServiceUpdateService", "Created the WebServiceUpdateService");
    }

    @Override
    public void onDestroy() {
        Log.d("WebServiceUpdateService", "Destroyed the WebServiceUpdateService");
        archiveUploader = null;
        super.onDestroy();
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // notificationId and progress are only read in the whole-directory branch.
        int notificationId = 9;
        int progress = 0, totalFiles = 0, successfulFiles = 0;

        // An intent without extras is ignored, and no message goes back to the client.
        Bundle bundle = intent.getExtras();
        //Validate bundle
        if (bundle != null) {

            LogWriter logWriter;
            File zipDir;
            //Get the log writer
            try {
                // If LOGFILE has the wrong type, the intent is dropped with only a system log
                // entry, since there is no LogWriter yet.
                logWriter = (LogWriter) bundle.get("LOGFILE");
            } catch (Exception e) {
                Log.d("WebServiceUpdateService", getClass().getName() + " Exception getting information from Intent. Exception: " + e.toString());
                return;
            }
            //Get the zip file directory
            try {
                // From here on, failures are written to the LogWriter taken from the intent.
                zipDir = (File) bundle.get("ZIPDIR");
            } catch (Exception e) {
                logWriter.logMessage("WebServiceUpdateService", getClass().getName() + " Exception getting information from Intent. Exception: " + e.toString());
                return;
            }
            logWriter.logMessage("WebServiceUpdateService", "Starting the WebServiceUpdateService. Update will happen on a seperate thread");

            //Validate the zip file directory
            if (zipDir != null) {
                try {

                    //Check if we have instantiated the web service handler
                    if (archiveUploader == null)
                        archiveUploader = new WebServiceHandler(getBaseContext(), logWriter, false);


                    //Implement batch and single mode for web service handling
                    if (batchMode) {
                        try {

                            // If zipDir is not a readable directory, listFiles returns null and
                            // the length check throws. That lands in the catch below and is
                            // reported as a type 4 error.
                            File[] fileList = zipDir.listFiles();
                            if (fileList.length != 0) {

                                String message = new String();

                                //Send the start of upload message

                                if (bundle != null) {
                                    try {
                                        Messenger messenger = (Messenger) bundle
                                                .get("MESSENGER");
                                        Message msg = Message.obtain();

                                        msg.arg1 = 1; // Message Type - Upload start
                                        // The count includes subdirectories, which the loop below
                                        // skips.
                                        msg.arg2 = fileList.length; // Number of archives
                                        msg.obj = "Starting upload of " + Integer.toString(fileList.length) + " archives to the Server";
                                        logWriter.logMessage("WebServiceUpdateService", "Starting upload of " + Integer.toString(fileList.length) + " archives to the Server");
                                        messenger.send(msg);
                                    } catch (RemoteException e) {
                                        logWriter.logMessage("WebServiceUpdateService", getClass().getName() + " Exception sending message. Exception: " + e.toString());
                                    }
                                }

                                String uploadResult;
                                //Iterate through the list of files calling upload
                                totalFiles = fileList.length;
                                // Counts subdirectories so the completion check compares successes
                                // against plain files only.
                                int folders = 0; // not archives: neither uploaded nor counted
                                for (int i = 0; i < totalFiles; i++) {
                                    if (!fileList[i].isDirectory()) {
                                        //Upload the file
                                        uploadResult = archiveUploader.uploadFile(fileList[i], true);
                                        logWriter.logMessage("WebServiceUpdateService", uploadResult);

                                        //Send Progress Update
                                        if (bundle != null) {
                                            try {
                                                Messenger messenger = (Messenger) bundle
                                                        .get("MESSENGER");
                                                Message msg = Message.obtain();

                                                msg.arg1 = 2; // Message Type - Upload progress report
                                                // Case-sensitive substring test: a result containing
                                                // "Success" counts, one that only says "success"
                                                // does not.
                                                if (uploadResult.contains("Success")) {
                                                    successfulFiles++;
                                                    msg.arg2 = 6; // Successful Archive processing
                                                    msg.obj = uploadResult; //Return what we got from Web Service
                                                    logWriter.logMessage("WebServiceUpdateService", "Successfully Uploaded " + fileList[i].getName() + " archive to the Server");
                                                } else {
                                                    msg.arg2 = 7; //Unsuccessful Archive processing
                                                    message = uploadResult + ". Failed to upload " + fileList[i].getName() + " archive to the Server";
                                                    logWriter.logMessage("WebServiceUpdateService", "Failed to upload " + fileList[i].getName() + " archive to the Server");
                                                    msg.obj = message;
                                                }
                                                messenger.send(msg);
                                            } catch (RemoteException e) {
                                                logWriter.logMessage("WebServiceUpdateService", getClass().getName() + " Exception sending message. Exception: " + e.toString());
                                            }
                                        }
                                    } else {
                                        folders++;
                                    }
                                }

                                //Send upload completion message
                                if (bundle != null) {
                                    try {
                                        Messenger messenger = (Messenger) bundle
                                                .get("MESSENGER");
                                        Message msg = Message.obtain();

                                        msg.arg1 = 3; // Message Type - Upload complete
                                        // Provide information on successful vs total uploads.
                                        msg.arg2 = (successfulFiles == totalFiles - folders) ? 6 : 7;
                                        // The text reports only the number of successful uploads,
                                        // not the total attempted.
                                        msg.obj = "Completed upload of " + Integer.toString(successfulFiles) + " archives to the Server";
                                        logWriter.logMessage("WebServiceUpdateService", "Completed upload of " + Integer.toString(successfulFiles) + " archives to the Server");
                                        messenger.send(msg);
                                    } catch (RemoteException e) {
                                        logWriter.logMessage("WebServiceUpdateService", getClass().getName() + " Exception sending message. Exception: " + e.toString());
                                    }
                                }

                            } else { // fileList.length == 0

                                if (bundle != null) {
                                    try {
                                        Messenger messenger = (Messenger) bundle.get("MESSENGER");
                                        Message msg = Message.obtain();

                                        // Only a directory with no entries at all reaches this
                                        // branch; one holding only subdirectories goes through the
                                        // loop above.
                                        msg.arg1 = 8; // Message Type - Upload Error
                                        msg.arg2 = 0; // Aborted upload
                                        msg.obj = "Archive Dir is Empty. No files to upload. Aborting the Upload.";
                                        logWriter.logMessage("WebServiceUpdateService", "Archive Dir is Empty. No files to upload. Aborting the Upload.");
                                        messenger.send(msg);
                                    } catch (RemoteException e) {
                                        logWriter.logMessage("WebServiceUpdateService", getClass().getName() + " Exception sending message. Exception: " + e.toString());
                                    }
                                }

                            }

                        } catch (Exception e) {
                            logWriter.logMessage("WebServiceUpdateService", "Exception occured while uploading  to Server thru WebService. Exception is: " + e.toString());

                            //Send Progress Update
                            if (bundle != null) {
                                try {
                                    Messenger messenger = (Messenger) bundle
                                            .get("MESSENGER");
                                    Message msg = Message.obtain();

                                    msg.arg1 = 4; // Message Type - Error
                                    msg.arg2 = 7; //Failed file processing
                                    msg.obj = "Exception occured while uploading  to Server thru WebService. Exception is: " + e.toString();

                                    logWriter.logMessage("WebServiceUpdateService", "Exception occured while uploading  to Server thru WebService. Exception is: " + e.toString());
                                    messenger.send(msg);
                                } catch (RemoteException er) {
                                    logWriter.logMessage("WebServiceUpdateService", getClass().getName() + " Exception sending message. Exception: " + er.toString());
                                }
                            }
                        }
                    } else { // !batchMode

                        //Upload the whole archive directory in one call
                        boolean result;
                        // The whole-directory call returns a single boolean for all archives
                        // together.
                        if (archiveUploader.uploadDirectory(zipDir, true)) {
                            result = true;
                            // notificationId records the outcome (4 success, 5 failure) and picks
                            // the message text below.
                            notificationId = 4;
                        } else {
                            result = false;
                            notificationId = 5;
                        }
                        if (result) {
                            progress = 6; // Successful Upload
                        } else {
                            progress = 7; // Failed upload
                        }
                        String txt;
                        if (notificationId == 4) {
                            txt = "Successfully Uploaded Archives to Server";
                        } else {
                            txt = "Failed to Upload Archives to Server";
                        }

                        if (bundle != null) {
                            try {
                                Messenger messenger = (Messenger) bundle.get("MESSENGER");
                                Message msg = Message.obtain();
                                msg.arg1 = 3; // Message Type - Upload Complete
                                msg.arg2 = progress;
                                msg.obj = txt;
                                logWriter.logMessage("WebServiceUpdateService", txt);
                                messenger.send(msg);
                            } catch (RemoteException e) {
                                logWriter.logMessage("WebServiceUpdateService", "Exception sending message" + e.getMessage());
                            }
                        }

                    }
                } catch (Exception e) {
                    logWriter.logMessage("WebServiceUpdateService", "Exception starting the thread of execution. " + e.toString());
                }

            } else { //Zip file directory is null

                // Reached when ZIPDIR is missing or null: the client gets a type 9 message and
                // nothing is uploaded.
                if (bundle != null) {
                    try {
                        Messenger messenger = (Messenger) bundle
                                .get("MESSENGER");
                        Message msg = Message.obtain();

                        msg.arg1 = 9; // Message Type - Invalid archive dir
                        msg.arg2 = 0; //Aborted upload
                        msg.obj = "Invalid Archive Dir. Aborting the Upload.";
                        logWriter.logMessage("WebServiceUpdateService", "Invalid ZIPDIR information from Intent. Aborting the Upload.");
                        messenger.send(msg);
                    } catch (RemoteException e) {
                        logWriter.logMessage("WebServiceUpdateService", getClass().getName() + " Exception sending message. Exception: " + e.toString());
                    }
                }

            } //if (zipDir != null)
        }
    }
}
