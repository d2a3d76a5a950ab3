/*
 * Takes a photo through the system camera and turns it into a scaled, captioned JPEG. startCamera
 * must run first, because it sets tempFile and cameraStartTime, which savePhoto or savePhotoFile
 * later read through processPhoto. processPhoto decodes the temp image at a reduced sample size
 * and draws the two captions through WatermarkUtility. It then writes the result to the caller's
 * file and deletes the temp file, the newest gallery image added since the camera started, and the
 * newest thumbnail. Each save call overwrites the shared size limits and captions before
 * processing.
 */
package com.tormevik.mgovdatacollect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoUtility {
	private static final String TAG = "Photo Utility";
	private static final String SDPATH = "PhotoUtil";
	private static final String PHOTO_FILE_BASENAME = "PhotoTemp";
	private static final int BITMAP_JPG_ID = 1;
	private static final int BITMAP_PNG_ID = 2;
	private static final int BITMAP_GIF_ID = 3;
	private static final int BITMAP_BMP_ID = 4;
	private static final String BITMAP_JPG_EXTENSION = ".jpg";
	private static final String BITMAP_PNG_EXTENSION = ".png";
	private static final String BITMAP_GIF_EXTENSION = ".gif";
	private static final String BITMAP_BMP_EXTENSION = ".bmp";
	private static final int IDEAL_WIDTH = 512;
	private static final int IDEAL_HEIGHT = 512;
	private static final int IDEAL_QUALITY = 75;

	/**
	 * Chooses the extension in getExtension; only values 1 to 4 are recognised, and initialize
	 * sets 1, so the temp file ends in .jpg.
	 */
	int imageFormat;
	File photoDir = null;
	/**
	 * startCamera sets this to the camera's output file, but deleteLastImageFromGallery reassigns
	 * it to the last gallery file it looked at, so a new startCamera call is needed before each
	 * save.
	 */
	File tempFile;
	int maxWidth;
	int maxHeight;
	int jpegQuality;
	long cameraStartTime;
	Context context;
	LogWriter logger;
	WatermarkUtility watermarker;
	String photoCaption;
	String locationCaption;
	

	public PhotoUtility(Context context, LogWriter logWriter) {
		super();
		this.context = context;
		// The temporary capture lives in this external public directory, which initialize creates
		// if it is missing.
		this.photoDir = Environment.getExternalStoragePublicDirectory(SDPATH);
		logger = logWriter;
		initialize();
	}

	private void initialize() {
		// Create the Photo Directory, if not already created
		if (!this.photoDir.exists()) {
			try {
				this.photoDir.mkdirs();
			} catch (Exception ex) {
				logger.logMessage(TAG,
						"Error in creating the external directory: "
								+ this.photoDir.getAbsolutePath()
								+ ". Exception: " + ex.toString());
			}
		}
		watermarker = new WatermarkUtility();
		imageFormat = BITMAP_JPG_ID;
		maxWidth = IDEAL_WIDTH;
		maxHeight = IDEAL_HEIGHT;
		jpegQuality = IDEAL_QUALITY;
		photoCaption = "Unknown Photo";
		locationCaption = "Unknown Location";
	}

	/**
	 * Returns true once the capture intent is sent. Any exception, such as no activity being able
	 * to take the photo, is shown as a toast and logged, and false is returned.
	 */
	boolean startCamera(Activity activity, int requestID) {
		boolean result = false;
		try{
			tempFile = new File(photoDir, PHOTO_FILE_BASENAME + getExtension());
			// A leftover file is removed so that processPhoto, which only checks that tempFile
			// exists, cannot treat an old capture as the new one.
			if(tempFile.exists())
				tempFile.delete();
			// In seconds, as the gallery's DATE_ADDED column counts
			cameraStartTime = System.currentTimeMillis() / 1000;
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile));
			activity.startActivityForResult(cameraIntent, requestID);
			result = true;
		}catch(Exception ex){
			Toast.makeText(activity, context.getResources().getString(R.string.photoexception1) + ex.toString(),
					Toast.LENGTH_SHORT).show();
			logger.logMessage(TAG,"Could not start Photo Activity. Exception: " + ex.toString());
		}
		return result;
	}
	
	/**
	 * Decodes in two passes: first only the bounds, then the pixels with a power-of-two sample
	 * size. Example: a 2048 by 1536 photo with both limits at 512 gives log(512/2048)/log(0.5) =
	 * 2, so scale 4 and a 512 by 384 bitmap. A 3000-pixel side gives 2.55, which rounds to 3, so
	 * scale 8. Returns null when the file is missing.
	 */
	private Bitmap decodeScaled(File photoFile, int maxHeight, int maxWidth) {
		int scale = 1;
		Bitmap gotBmp = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			FileInputStream is = new FileInputStream(photoFile);
			BitmapFactory.decodeStream(is, null, options);
			is.close();
			if (options.outHeight > maxHeight || options.outWidth > maxWidth) {
				int hscale = (int) Math.round(Math.log((double) Math.max(maxHeight,maxWidth) /Math.max(options.outHeight, options.outWidth)) / Math.log(0.5));
				scale = (int) Math.pow(2, hscale);
			}
			logger.logMessage(TAG, "The scaling factor is:" + Integer.toString(scale));
			options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			is = new FileInputStream(photoFile);
			gotBmp = BitmapFactory.decodeStream(is, null, options);
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
		return gotBmp;
	}

	/**
	 * Maps imageFormat to a file extension and falls back to .jpg for any unknown value.
	 */
	public String getExtension() {
		String fileExtn = BITMAP_JPG_EXTENSION;
		switch (imageFormat) {
		case BITMAP_JPG_ID:
			fileExtn = BITMAP_JPG_EXTENSION;
			break;
		case BITMAP_PNG_ID:
			fileExtn = BITMAP_PNG_EXTENSION;
			break;
		case BITMAP_GIF_ID:
			fileExtn = BITMAP_GIF_EXTENSION;
			break;
		case BITMAP_BMP_ID:
			fileExtn = BITMAP_BMP_EXTENSION;
			break;
		default:
			fileExtn = BITMAP_JPG_EXTENSION;
			break;
		}
		return fileExtn;
	}
	
	/**
	 * Returns false without touching anything when the temp capture does not exist. Otherwise the
	 * result is that of processAndSave, and the temp file and gallery copy are cleaned up whether
	 * or not saving succeeded; cleanup failures are only logged.
	 */
	private boolean processPhoto(File imageFile) {
		Boolean result = false;
		try {
			if(tempFile.exists()){
				result = processAndSave(tempFile, imageFile);
				Boolean deleted = tempFile.delete(); 
				if(!deleted){
					logger.logMessage(TAG, "Unable to delete the temporary image file");
				}
				deleted = deleteLastImageFromGallery();
				if(!deleted){
					logger.logMessage(TAG, "Unable to delete the Image from Gallery");
				}
			}
			else{
				result = false;
			}
		} catch (Exception ex) {
			Toast.makeText(context, context.getResources().getString(R.string.photoexception1) + ex.toString(),
					Toast.LENGTH_SHORT).show();
			logger.logMessage(TAG,"Could not save the Photo. Exception: " + ex.toString());
		}
		return result;
	}
	
	/**
	 * If decodeScaled returns null, the watermark step throws. That exception is caught here and
	 * reported as a toast and a false result before the recycle step is reached.
	 */
	private boolean processAndSave(File photoFile, File imageFile) {
        Bitmap imgBmp = null, watermarkedBmp = null;
        boolean result = true;
		try {
            imgBmp = decodeScaled(photoFile, maxHeight, maxWidth);
            watermarkedBmp = watermarker.addWatermark(imgBmp, photoCaption, locationCaption);
            result = saveBitmap(watermarkedBmp, imageFile);
		} catch (Exception ex) {
			result = false;
			Toast.makeText(context, context.getResources().getString(R.string.photoerror4),Toast.LENGTH_SHORT).show();
			logger.logMessage(TAG, "Error getting Bitmap from the Photo Location. Exception: " + ex.toString());
			ex.printStackTrace();
			return result;
		}
		try {
			// The watermarked copy is recycled after it has been written, which frees its pixel
			// memory.
			watermarkedBmp.recycle();
		} catch (Exception ex) {
			Toast.makeText(context, context.getResources().getString(R.string.photoerror4),Toast.LENGTH_SHORT).show();
			logger.logMessage(TAG, "Error getting Bitmap from the Photo Location. Exception: " + ex.toString());
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Always encodes as JPEG at jpegQuality (75 unless changed), whatever imageFormat says. Any
	 * existing file is deleted first. The result is what Bitmap.compress returns, or false on an
	 * exception.
	 */
	public boolean saveBitmap(Bitmap bitmap,File bitmapFile) {
		boolean result = false;
		try {
			if(bitmapFile.exists())
				bitmapFile.delete();
			if (bitmapFile == null) {
				logger.logMessage(TAG, "The Photo file path is null. Not saving the file.");
			} else {
				try (FileOutputStream fileOutStream = new FileOutputStream(bitmapFile)) {
					boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG,jpegQuality, fileOutStream);
					fileOutStream.flush();
					result = compressed;
				}
			}
		} catch (Exception exc) {
			logger.logMessage(TAG,"Exception Saving Photo File. Exception: " + exc.toString());
		}
		return (result);
	}
	
	/**
	 * Takes height before width, while savePhotoFile takes width before height; both store the
	 * limits and captions and then run processPhoto.
	 */
	public boolean savePhoto(File imageFile, int maxHeight, int maxWidth, String imageCaption, String locCaption) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		photoCaption = imageCaption;
		locationCaption = locCaption;
		return processPhoto(imageFile);
	}
	
	public boolean savePhotoFile(File imageFile, int width, int height,
			String imageCaption, String locCaption) {
		this.maxWidth = width;
		this.maxHeight = height;
		photoCaption = imageCaption;
		locationCaption = locCaption;
		return processPhoto(imageFile);
	}

	/**
	 * Queries the gallery for images added at or after cameraStartTime, newest _ID first, and
	 * deletes the file behind the first row. It then deletes the file behind the newest thumbnail
	 * row. Returns true if either file existed and was deleted; an exception ends the method with
	 * the result reached so far.
	 */
	public boolean deleteLastImageFromGallery() {
		boolean result = false;
		String[] projection = { MediaStore.Images.Media._ID,MediaStore.Images.Media.DATA };
		// Only a copy that the camera added to the gallery since it was started is deleted
		String[] sinceCapture = { Long.toString(cameraStartTime) };
		try (Cursor galleryCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,MediaStore.Images.Media.DATE_ADDED + " >= ?", sinceCapture, MediaStore.Images.Media._ID + " DESC");
				Cursor thumbnailCursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection,null, null, MediaStore.Images.Media._ID + " DESC")) {

			if (galleryCursor.moveToFirst()) {
				String fileName = galleryCursor.getString(galleryCursor.getColumnIndex(MediaStore.Images.Media.DATA));
				tempFile = new File(fileName);
				if (tempFile.exists()) {
					tempFile.delete();
					result = true;
				}
				else{
					result = false;
				}
			} else {
				result = false;
				Toast.makeText(context, context.getResources().getString(R.string.photoerror3),Toast.LENGTH_SHORT).show();
				logger.logMessage(TAG, "The Photo is either empty or not accessible");
			}

			if (thumbnailCursor.moveToFirst()) {
				String fileName = thumbnailCursor.getString(thumbnailCursor.getColumnIndex(MediaStore.Images.Media.DATA));
				tempFile = new File(fileName);
				if (tempFile.exists()) {
					tempFile.delete();
					result = true;
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.photoerror3),Toast.LENGTH_SHORT).show();
				logger.logMessage(TAG, "The Photo is either empty or not accessible");
			}
		} catch (Exception ex) {
		}
		return result;
	}

}
