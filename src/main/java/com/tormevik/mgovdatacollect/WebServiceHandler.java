/*
 * Uploads archive files to a server either as a SOAP call or as a multipart HTTP POST, chosen by
 * the static useSoap flag. Each upload reads the whole file into memory with readFileBytes, sends
 * it, and returns a text result that callers test for the substring "Success". uploadDirectory
 * does this for every plain file in a folder and folds the results into one boolean. The
 * mgov.soapUrl and mgov.uploadUrl system properties can replace the endpoint addresses. A file is
 * deleted after a successful upload only when the caller asks for it.
 */
package com.tormevik.mgovdatacollect;

import android.content.Context;
import android.os.Handler;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class WebServiceHandler extends Handler {
	private static final String TAG = "WebServiceHandler";
	private LogWriter logger;
	private Context context;
	/**
	 * Because this is static, each new instance's constructor switches the transport for every
	 * other instance too.
	 */
	private static boolean useSoap = false;
	private static String soapNamespace = "http://tempuri.org/";
	private static String soapUrl = "http://203.0.113.10/PACSFishWebServiceDev/PACSFishUploadServices.asmx";
	private static String phpUploadUrl = "http://uploads.example/GovInfra/web-services/govt_infra_survey.php";
	private String soapAction = "http://tempuri.org/UploadFile";
	private String uploadMethod = "UploadFile";

	public WebServiceHandler(Context appContext, LogWriter appLogger, boolean useSoapParam) {
		super();
		context = appContext;
		logger = appLogger;
		useSoap = useSoapParam; 
	}
	
	/**
	 * Reads the file in 1024-byte chunks into a growing buffer and returns its full contents.
	 * Returns null when the file cannot be opened or read, and an empty array for an empty file.
	 */
	private byte[] readFileBytes(File sourceFile) {
		byte[] data = new byte[1024];
		int count;
		try {
			FileInputStream zipInStream = new FileInputStream(sourceFile);
			BufferedInputStream origin = new BufferedInputStream(zipInStream);
			ByteArrayOutputStream byteReader = new ByteArrayOutputStream();
			while ((count = origin.read(data, 0, 1024)) != -1) {
				byteReader.write(data, 0, count);
			}
			origin.close();
			byteReader.flush();
			data = byteReader.toByteArray();
			byteReader.close();
		} catch (FileNotFoundException e) {
			logger.logMessage(TAG, "FileNotFoundException: Converting the zip file to byte array: " + e.toString());
			e.printStackTrace();
			data = null;
		} catch (IOException e) {
			logger.logMessage(TAG, "IOException: Converting the zip file to byte array: " + e.toString());
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	/**
	 * Starts true and ANDs in each file's result, so an empty folder gives true and one failure
	 * gives false, while the remaining files are still attempted. A path that is not a directory
	 * makes listFiles return null, and the resulting exception yields false.
	 */
	public boolean uploadDirectory(File zipDirectory, boolean deleteFiles) {
		boolean uploadResult = false;
		try {
			uploadResult = true;
			for (File file : zipDirectory.listFiles()) {
				if (!file.isDirectory()) {
					if(useSoap)
						uploadResult &= uploadViaSoap(file, deleteFiles).contains("Success");
					else
						uploadResult &= uploadViaHttp(file, deleteFiles).contains("Success");
				}
			}
		} catch (Exception ex) {
			uploadResult = false;
			logger.logMessage(TAG,"Exception occured while uploading  to Server thru WebService. Exception is: "+ ex.toString());
		}
		return (uploadResult);
	}
	
	public String uploadFile(File sourceFile, boolean deleteAfter){
		if(useSoap)
			return(uploadViaSoap(sourceFile, deleteAfter));
		else
			return(uploadViaHttp(sourceFile, deleteAfter));
	}
	
	/**
	 * Sends the bytes as a base64 property named zipStream, with the file name as fName, in a
	 * .NET-style SOAP 1.1 envelope. The returned text is the first property of the response body,
	 * and the file is optionally deleted only when that text contains "Success". A null body or an
	 * exception produces a message starting "Upload Unsuccessful".
	 */
	public String uploadViaSoap(File zipFile,boolean deleteAfter) {
		String result = "Failure";
		logger.logMessage(TAG, "The zip directory path is: "+ zipFile.getAbsolutePath());
		byte[] data = readFileBytes(zipFile);
		SoapObject request = new SoapObject(soapNamespace, uploadMethod);
		request.addProperty("zipStream", data);
		request.addProperty("fName", zipFile.getName());
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		MarshalBase64 marshaller = new MarshalBase64();
		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;
		// Registering MarshalBase64 lets the byte array property be serialised as base64.
		marshaller.register(envelope);
		try {
			HttpTransportSE androidHttpTransport = new HttpTransportSE(System.getProperty("mgov.soapUrl", soapUrl));
			androidHttpTransport.call(soapAction, envelope);
			SoapObject response = (SoapObject) envelope.bodyIn;
			if(response != null){
				result = response.getProperty(0).toString();
				if(result.contains("Success")){
					logger.logMessage(TAG, "The transaction with archive " + zipFile.getName() + " is uploaded successfully");
					if(deleteAfter)
						zipFile.delete();
				}
			}
			else{
				result = "Upload Unsuccessful. " +
						"The web service did not respond for transaction with archive " + zipFile.getName() + 
						" is uploaded successfully";
				logger.logMessage(TAG, result);
			}
		} catch (Exception e) {
			result = "Upload Unsuccessful. " +
					"The web service request has failed with Exception: " + e.getMessage() + " for transaction with archive " + zipFile.getName() + 
					".";
			logger.logMessage(TAG, result);
			logger.logMessage(TAG, "Upload Unsuccessful. " +
					"The web service request has failed with Exception: " + e.getMessage() + " for transaction with archive " + zipFile.getName() + 
					".");
		}
		return(result);
	}
	
	/**
	 * Returns "Failure" unless the server answers 200 with a body containing "SUCCESS" or
	 * "Success". In that case it returns a string starting "Success:", so that uploadDirectory
	 * counts it, and deletes the file if deleteAfter is set. A path that is not a regular file is
	 * only logged.
	 */
	public String uploadViaHttp(File zipFile,boolean deleteAfter) {
		HttpURLConnection connection = null;
		DataOutputStream outputStream = null;
		String result = "Failure";
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary =  "*****";
		byte[] data = null;
		
		if (!zipFile.isFile()) {
			logger.logMessage(TAG, "Source File does not exist :"+ zipFile.getAbsolutePath());
		} else {
			data = readFileBytes(zipFile);
			try {
		          // open a URL connection to the upload script
				URL url = new URL(System.getProperty("mgov.uploadUrl", phpUploadUrl));
				connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.setRequestProperty("Cache-Control", "no-cache");
				connection.setRequestProperty("ENCTYPE", "multipart/form-data");
				// The boundary given here must match the one written around the part below, or the
				// server cannot split the body.
				connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
				connection.setRequestProperty("fupload", zipFile.getName());
				
	            outputStream = new DataOutputStream(connection.getOutputStream());
	            
	            // Body layout: --*****, the Content-Disposition header with field fupload and the
	            // file name, a blank line, the raw bytes, CRLF, then the closing --*****--.
	            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
	            outputStream.writeBytes("Content-Disposition: form-data; name=\"fupload\""+
	            		";filename=\""+zipFile.getName() +"\"" + lineEnd);
	            outputStream.writeBytes(lineEnd);
	            outputStream.write(data);
	            outputStream.writeBytes(lineEnd);	            
	            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
	
	            outputStream.flush();
	            outputStream.close();
	            
	            // The body is read before the status code. getInputStream throws for error
	            // statuses, so in that case the catch below logs the exception and the code check
	            // is never reached.
	            InputStream in = new BufferedInputStream(connection.getInputStream());
	            BufferedReader r = new BufferedReader(new InputStreamReader(in));
	            StringBuilder total = new StringBuilder();
	            String line;
	            while ((line = r.readLine()) != null) {
	                total.append(line).append('\n');
	            }
	            r.close();
	            String response = total.toString();
	            logger.logMessage(TAG, "HTTP Response is : "+ response);
	            in.close();
	            
	            int code = connection.getResponseCode();
	            String responseMsg = connection.getResponseMessage();
	            logger.logMessage(TAG, "HTTP Response is : "+ "Code - " + Integer.toString(code) + ", Message - " + responseMsg);
	            if(code == 200){
	            	if(!response.contains("SUCCESS") && !response.contains("Success")){
	            		logger.logMessage(TAG,
								"Error Uploading archive " 
	            						+ zipFile.getName() + 
	            						". The response from server is: "
										+ response);
						}
						else{
							logger.logMessage(TAG,
									"The transaction with archive " + zipFile.getName() + " is uploaded successfully");
							if(deleteAfter)
								zipFile.delete();
							result = "Success: Uploaded the zip file: " + zipFile.getAbsolutePath() + " successfully";
						}
	            }
	            else{
	            	// A status other than 200 that is below 400 leaves the result as "Failure"
	            	// without a log line.
	            	if(code >= 400)
	            		logger.logMessage(TAG,
									"Error Uploading archive " 
	            						+ zipFile.getName() + 
	            						". The response from server is: "
										+ response);
	            }
			} catch (MalformedURLException ex) {
				logger.logMessage(TAG,
						"Exception sending Data Over URL. MalformedURLException Exception : check script url.");
				logger.logMessage(TAG, "Exception: " + ex.getMessage());
			} catch (Exception e) {
				logger.logMessage(TAG, "Exception sending Data Over URL.");
				logger.logMessage(TAG, "Exception: " + e.getMessage());
			}
			finally{
				connection.disconnect();
			}
		}
		return(result);
	}
}
