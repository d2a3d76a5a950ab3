package com.tormevik.mgovdatacollect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Admin home screen for registering users and uploading the outbox. Back, the Exit button and the
 * Exit menu item all go through a yes/no confirmation instead of finishing directly.
 */
public class MGovAdminActivity extends BaseActivity implements View.OnClickListener
{
	private static final int	DIALOG_PROGRESS_ID	= 1;
	private static final int	REGISTRATION_REQUEST	= 1;
	private TextView						titleBarText, welcomeText;
	private ImageButton					newUserButton, uploadButton;
	private Button							exitButton;
	private ProgressDialog			uploadProgress		= null;
	private int									uploadDialogId		= DIALOG_PROGRESS_ID;

	private void showMessageDialog(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogNoopListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Pending data is cleared before the upload flag is stored. setResult has to run before
	 * finish, or the caller never receives RESULT_OK.
	 */
	private void finishUpload(boolean autoback)
	{
		// Clear the pending Data, store the Flag, then Close the Activity and Send out the Status.
		getMgovApplication().clearPending();
		getMgovApplication().setUploadRequested(autoback);
		setResult(Activity.RESULT_OK);
		finish();
	}

	/**
	 * The action of the exit confirmation's yes button.
	 */
	static void performYesAction(MGovAdminActivity activity, boolean autoback)
	{
		activity.getMgovApplication().releaseAndShutdown(true);
		activity.finishUpload(autoback);
	}

	private void uploadData(boolean autoback)
	{
		logEvent("MGov Admin Activity", "Uploading the Data to Server.");

		if(getMgovApplication().countZipFiles() > 0)
		{
			// Check the Network Connectivity and initiate the Upload
			// Only if the Network Connectivity Exists.
			if(getMgovApplication().isNetworkAvailable())
			{
				// On first use, showDialog calls onCreateDialog synchronously. That assigns and
				// sizes uploadProgress, so it is non-null by the time it reaches startUpload.
				// Later calls reuse the cached dialog, which is why setMax is refreshed to the
				// current outbox count first.
				if(autoback)
				{
					// Show the Progress Dialog and Initiate the File Upload.
					if(uploadProgress != null)
						uploadProgress.setMax(getMgovApplication().countZipFiles());
					showDialog(DIALOG_PROGRESS_ID);
					getMgovApplication().startUpload(uploadProgress, this, false);
				}
				else
					getMgovApplication().uploadAllSurveys();
			}
			else
			{
				logEvent("MGov Admin Activity", getResources().getString(R.string.nointernet));
				showMessageDialog(getResources().getString(R.string.nointernet));
			}
		}
		else
		{
			logEvent("MGov Admin Activity", getResources().getString(R.string.nofiles));
			showMessageDialog(getResources().getString(R.string.nofiles));
		}
	}

	/**
	 * Only onCreate calls this within this class.
	 */
	private void refreshViews()
	{
		// Update the Upload Button in the Form
		// Also, update the Welcome Message.
		updateUploadButton();
		showWelcomeText();
	}

	/**
	 * Needs a current user. The user's name and type are placed inside HTML bold markup.
	 */
	private void showWelcomeText()
	{
		// Show the Welcome Message with the name of the Current Logged user.
		welcomeText.setText(Html.fromHtml("<b> Welcome " + getMgovApplication().getCurrentUser().fullName + "<br />" + getMgovApplication().getLocationName() + ", "
					+ getMgovApplication().getCurrentUser().userType + "</b>"));
	}

	private void updateUploadButton()
	{
		// Enable the Upload Button only if there are records to be uploaded
		if(getMgovApplication().countZipFiles() > 0)
			uploadButton.setEnabled(true);
		else
			uploadButton.setEnabled(false);
	}

	private void openRegistration()
	{
		// Start the User Registration Activity and wait for the Result.
		startActivityForResult(new Intent(this, MGovUserRegistrationActivity.class), REGISTRATION_REQUEST);
	}

	private void confirmExit()
	{
		showConfirmDialog(getString(R.string.alert_exit_admin), getString(R.string.yes), getString(R.string.no));
	}

	public void showConfirmDialog(String message, String positive, String negative)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(positive, new YesConfirmListener(this, positive));
		// The dialog is not cancelable, so it closes only through one of the two buttons.
		builder.setNegativeButton(negative, new NoCancelListener(this, negative));
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Registration results are only logged, and a cancelled registration is ignored.
		switch(requestCode)
		{
			case REGISTRATION_REQUEST:
			{
				// If the Registration is Completed Successfully, Log the Event.
				if(resultCode == RESULT_OK)
				{
					logEvent("MGov Admin Activity", "Finished User Registration");
				}
				break;
			}
			default:
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		confirmExit();
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.btn_admin_exit:
				confirmExit();
				break;
			// clearPending runs before uploadData's checks. Pending data is dropped even when the
			// upload then stops for lack of network or an empty outbox.
			case R.id.ib_upload:
			{
				// If the Upload is Selected, clear all the new Data that were pending before that. Then Progress Dialog.
				getMgovApplication().clearPending();
				uploadData(true);
				break;
			}
			case R.id.ib_newuser:
			{
				// If the New User is Selected, clear all the new Data that were pending before that. Then Start new User Registration Activity.
				getMgovApplication().clearPending();
				openRegistration();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView. Its layout can only be applied
		// after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_mgov_admin);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.mspace_titlebar);

		// Initialize Instances of Views
		titleBarText = (TextView) findViewById(R.id.tv_titlebar);
		titleBarText.setText(getResources().getString(R.string.app_name));

		welcomeText = (TextView) findViewById(R.id.tv_info_admin_main);

		newUserButton = (ImageButton) findViewById(R.id.ib_newuser);
		newUserButton.setOnClickListener(this);

		uploadButton = (ImageButton) findViewById(R.id.ib_upload);
		uploadButton.setOnClickListener(this);

		exitButton = (Button) findViewById(R.id.btn_admin_exit);
		exitButton.setOnClickListener(this);

		logEvent("MGov Admin Activity", "Before Initializing the UI.");
		refreshViews();
		logEvent("MGov Admin Activity", "After Initializing the UI.");
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		AlertDialog.Builder builder = null;
		AlertDialog alert = null;

		Dialog dialog = null;

		switch(id)
		{
			// The survey-type label is looked up by enum ordinal, so R.array.infratypes must list
			// entries in the same order as that enum. Besides showing the alert, this id also
			// returns the progress dialog.
			case 3:
			{
				builder = new AlertDialog.Builder(MGovAdminActivity.this);
				String surveyName = getResources().getStringArray(R.array.infratypes)[getMgovApplication().getSurveyType().ordinal()];

				builder.setMessage(surveyName + " Survey along with Photograph and GPS Location Coordinates has been successfully Saved");
				builder.setCancelable(false);
				builder.setPositiveButton("OK", new AdminIgnoreDialogListener(this));
				alert = builder.create();
				alert.show();

			}
			// Falls through to create the Progress Dialog
			case DIALOG_PROGRESS_ID:
			{
				uploadProgress = new ProgressDialog(this);
				uploadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				uploadProgress.setMessage("Upload File Status:");
				uploadProgress.setMax(getMgovApplication().countZipFiles());
				dialog = uploadProgress;
				break;
			}
			default:
				break;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mgov_admin_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Every item, known or not, is reported as handled by returning true.
		switch(item.getItemId())
		{
			case R.id.mia_registration:
			{
				openRegistration();
				return true;
			}
			// Unlike the upload button, the menu upload path does not clear pending data.
			case R.id.mia_exit:
			{
				confirmExit();
				break;
			}
			case R.id.mia_upload:
			{
				uploadData(true);
				break;
			}
			default:
				break;
		}

		return true;
	}
}
