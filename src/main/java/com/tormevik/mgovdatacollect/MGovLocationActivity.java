package com.tormevik.mgovdatacollect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Location picker: taluk first, then either Revenue (firka, village) or Development (block, TP/VP,
 * panchayat). Continue is enabled only after the last spinner of the chosen branch, and every
 * earlier choice disables it again.
 */
public class MGovLocationActivity extends BaseActivity implements View.OnClickListener
{
	private static final int	DIALOG_PROGRESS_ID	= 1;
	private TextView					titleBarText, panchayatLabel;
	private Button						cancelButton, continueButton, uploadButton;
	private Spinner						talukSpinner, firkaSpinner, villageSpinner, blockSpinner, panchayatSpinner;
	private RadioGroup				revDevGroup, tpvpGroup;
	private RadioButton				revRadio, devRadio, tpRadio, vpRadio;
	private TableRow					deptRow, firkaRow, revVillageRow, blockRow, tpvpRow, panchayatRow;
	private TableLayout				revTable, devTable;

	private String						selectedTaluk;
	private boolean						isRevenue;

	private String						selectedFirka, selectedVillage;
	private String						selectedBlock;
	private boolean						isTownPanchayat;
	private String						selectedPanchayat;

	private ProgressDialog		uploadProgress		= null;

	/**
	 * Whether the user has changed the selection since the screen opened.
	 */
	static class SelectionState
	{
		boolean changed;

		void markChanged()
		{
			changed = true;
		}
	}

	private final SelectionState	state	= new SelectionState();

	SelectionState getState()
	{
		return state;
	}

	private void showMessageDialog(String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new IgnoreDialogListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void uploadData(boolean autoback)
	{
		logEvent("MGov Location", "Uploading the Data to Server.");

		if(getMgovApplication().countZipFiles() > 0)
		{
			// Check the Network Connectivity and initiate the Upload
			// Only if the Network Connectivity Exists.
			if(getMgovApplication().isNetworkAvailable())
			{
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
				logEvent("MGov Location", getResources().getString(R.string.nointernet));
				showMessageDialog(getResources().getString(R.string.nointernet));
			}
		}
		else
		{
			logEvent("MGov Location", getResources().getString(R.string.nofiles));
			showMessageDialog(getResources().getString(R.string.nofiles));
		}
	}

	/**
	 * If the selection is incomplete, the app's selections are discarded and the method returns
	 * without finishing, so the user can keep editing. On success the fields are saved and then
	 * committed. The survey screen starts before this activity finishes, so Back from the survey
	 * does not return here.
	 */
	void submitSelection(boolean success)
	{
		if(success)
		{
			// If all the Location Fields are Completed, Complete Selection and move to next Step.
			if(isSelectionComplete())
			{
				// If Location Selection is Complete, proceed with Next Step
				saveSelections();
				getMgovApplication().commitSelections();

				setResult(Activity.RESULT_OK);
				openInfraSurvey();
			}
			else
			{
				getMgovApplication().resetSurveySettings();
				Toast.makeText(this, "Please make all selections for Location", Toast.LENGTH_SHORT).show();
				Toast.makeText(this, R.string.toast_mandatory_select, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		else
		{
			// If the Location Selection is Cancelled, Discard all the Selections
			getMgovApplication().resetSurveySettings();
			setResult(Activity.RESULT_CANCELED);
			// Cancelling also clears the upload flag.
			getMgovApplication().setUploadRequested(false);
		}

		// Finish the Activity
		finish();
	}

	private void setupViews()
	{
		// Setup the Listeners
		cancelButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
		// Continue stays disabled until a village or panchayat is picked.
		continueButton.setEnabled(false);

		uploadButton.setOnClickListener(this);

		updateUploadLabel();

		// Load available Taluk Locations from Resource
		ArrayAdapter<CharSequence> talukAdapter = ArrayAdapter.createFromResource(this, R.array.taluks, android.R.layout.simple_spinner_item);
		talukAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		talukSpinner.setPrompt("Select the Taluk");
		talukSpinner.setAdapter(new HeaderSpinnerAdapter(talukAdapter, R.layout.mspace_select_one_view, this));
		talukSpinner.setOnItemSelectedListener(new LocationTalukSpinnerListener(this));

		// Before the Taluk Location is Selected, others are invisible.
		deptRow.setVisibility(View.GONE);
		revTable.setVisibility(View.GONE);
		devTable.setVisibility(View.GONE);
		firkaRow.setVisibility(View.GONE);
		revVillageRow.setVisibility(View.GONE);
		blockRow.setVisibility(View.GONE);
		tpvpRow.setVisibility(View.GONE);
		panchayatRow.setVisibility(View.GONE);

		clearPlaceholder();
	}

	/**
	 * Each branch shows only its first row. The later rows stay hidden until the preceding spinner
	 * has a selection.
	 */
	private void updateRowVisibility()
	{
		if(isRevenue == true)
		{
			// If it is Revenue Department, Hide the Development Department Rows
			revTable.setVisibility(View.VISIBLE);
			firkaRow.setVisibility(View.VISIBLE);
			firkaSpinner.setSelection(0);
			revVillageRow.setVisibility(View.GONE);
			devTable.setVisibility(View.GONE);
		}
		else
		{
			// If it is Development Department, Hide the Revenue Department Rows
			revTable.setVisibility(View.GONE);
			blockRow.setVisibility(View.VISIBLE);
			blockSpinner.setSelection(0);
			tpvpRow.setVisibility(View.GONE);
			panchayatRow.setVisibility(View.GONE);
			devTable.setVisibility(View.VISIBLE);
		}

		continueButton.setEnabled(false);
	}

	private void loadPanchayats()
	{
		// Generate Panchayat Name by appending "tps" for TPs and "vps" for VPs.
		panchayatRow.setVisibility(View.VISIBLE);
		// The array name is the lower-cased block label plus "tps" or "vps"; a block "Abc"
		// resolves abctps or abcvps. If no such array exists, getIdentifier returns 0 and
		// createFromResource throws Resources.NotFoundException.
		ArrayAdapter<CharSequence> panchayatAdapter = ArrayAdapter.createFromResource(
					this,
					isTownPanchayat ?
								getResources().getIdentifier(selectedBlock.toLowerCase() + "tps", "array", getPackageName())
								: getResources().getIdentifier(selectedBlock.toLowerCase() + "vps", "array", getPackageName()),
					android.R.layout.simple_spinner_item);
		panchayatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Set the Prompt Title and Label for the Panchayats
		if(isTownPanchayat)
		{
			panchayatSpinner.setPrompt("Select the Town Panchayat");
			panchayatLabel.setText(getString(R.string.tp));
		}
		else
		{
			panchayatSpinner.setPrompt("Select the Village Panchayat");
			panchayatLabel.setText(getString(R.string.vp));
		}

		// Update the Panchayat Drop Down Selections
		panchayatSpinner.setAdapter(new HeaderSpinnerAdapter(panchayatAdapter, R.layout.mspace_select_one_view, this));
		panchayatSpinner.setOnItemSelectedListener(new LocationPanchayatSpinnerListener(this));

		// Disable the Continue Button for Moving to the Next Step in the Activity
		continueButton.setEnabled(false);
	}

	private void clearPlaceholder()
	{}

	private void updateUploadLabel()
	{
		if(getMgovApplication().countZipFiles() > 0)
		{
			uploadButton.setEnabled(true);
			// With 3 records in the outbox, the label reads the upload string followed by " (3)".
			uploadButton.setText(getString(R.string.upload) + " (" + Integer.toString(getMgovApplication().countZipFiles()) + ")");
		}
		else
		{
			uploadButton.setEnabled(false);
			uploadButton.setText(getString(R.string.upload) + " (0)");
		}
	}

	private void onContinueClicked()
	{
		submitSelection(true);
	}

	private void openInfraSurvey()
	{
		startActivity(new Intent(this, MGovInfraSurveyActivity.class));
	}

	private void confirmExit()
	{
		showConfirmDialog(getString(R.string.alert_exit), getString(R.string.yes), getString(R.string.no));
	}

	private void saveSelections()
	{
		// Save all the Selections made to the Application
		getMgovApplication().setTaluk(selectedTaluk);
		getMgovApplication().setRevenueDept(isRevenue);
		if(isRevenue)
		{
			getMgovApplication().setFirka(selectedFirka);
			getMgovApplication().setRevenueVillage(selectedVillage);
		}
		else
		{
			getMgovApplication().setBlock(selectedBlock);
			getMgovApplication().setTownPanchayat(isTownPanchayat);
			getMgovApplication().setPanchayat(selectedPanchayat);
		}

		// Set the Location Data Completion Flag to be True
		getMgovApplication().setLocationSet(true);
	}

	/**
	 * Only the fields of the active branch are checked, so values left over from the other branch
	 * do not count. isRevenue starts true, so if no department is ever picked, the revenue fields
	 * decide.
	 */
	private boolean isSelectionComplete()
	{
		boolean completed = true;

		// Check the Taluk Selection
		if(selectedTaluk == null)
			completed = false;

		// Check either Revenue or Development Selection
		if(isRevenue)
		{
			// Check the Firka and Village Selection
			if((selectedFirka == null) || (selectedVillage == null))
				completed = false;
		}
		else
		{
			// Check the Block and Panchayat Selection
			if((selectedBlock == null) || (selectedPanchayat == null))
				completed = false;
		}

		return completed;
	}

	protected void onTalukSelected(int position)
	{
		// clearCheck runs against any listener attached by an earlier taluk pick. It calls
		// onRevDevChecked with -1, which matches neither button and changes nothing. Both the
		// firka and block lists are built here because the department is not chosen yet. Each
		// taluk therefore needs "firkas" and "blocks" arrays named from its lower-cased label, or
		// loading throws.
		selectedTaluk = talukSpinner.getSelectedItem().toString();

		// Clear the Revenue Development Selection
		revDevGroup.clearCheck();

		// Show the Department Row and set the Check Listener
		deptRow.setVisibility(View.VISIBLE);
		revDevGroup.setOnCheckedChangeListener(new LocationDepartmentRadioListener(this));

		// Generate Firka Name by appending "firkas".
		ArrayAdapter<CharSequence> firkaAdapter = ArrayAdapter.createFromResource(
					this,
					getResources().getIdentifier(selectedTaluk.toLowerCase() + "firkas", "array", getPackageName()),
					android.R.layout.simple_spinner_item);
		firkaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Load available Firka Locations from Resource
		firkaSpinner.setPrompt("Select the Firka");
		firkaSpinner.setAdapter(new HeaderSpinnerAdapter(firkaAdapter, R.layout.mspace_select_one_view, this));
		firkaSpinner.setOnItemSelectedListener(new LocationFirkaSpinnerListener(this));

		// Generate Block Name by appending "blocks".
		ArrayAdapter<CharSequence> blockAdapter = ArrayAdapter.createFromResource(
					this,
					getResources().getIdentifier(selectedTaluk.toLowerCase() + "blocks", "array", getPackageName()),
					android.R.layout.simple_spinner_item);
		blockAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Load available Block Locations from Resource
		blockAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		blockSpinner.setPrompt("Select the Block");
		blockSpinner.setAdapter(new HeaderSpinnerAdapter(blockAdapter, R.layout.mspace_select_one_view, this));
		blockSpinner.setOnItemSelectedListener(new LocationBlockSpinnerListener(this));

		// Hide the Revenue and Development Department Tables
		revTable.setVisibility(View.GONE);
		devTable.setVisibility(View.GONE);

		// Disable the Continue Button for Moving to the Next Step in the Activity
		continueButton.setEnabled(false);
	}

	public void showConfirmDialog(String message, String positive, String negative)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setCancelable(false);
		// The dialog is not cancelable, so only the two buttons close it.
		builder.setPositiveButton(positive, new ConfirmYesResetListener(this, positive));
		builder.setNegativeButton(negative, new ConfirmNoCancelListener(this, negative));
		AlertDialog alert = builder.create();
		alert.show();
	}

	protected void onRevDevChecked(int checkedId)
	{
		if(revDevGroup.getCheckedRadioButtonId() == R.id.rad_mgovlrev)
		{
			// If Revenue department is selected, set the corresponding flag
			// Then, Update the Row Visibility to correspond to the new flag.
			isRevenue = true;
			updateRowVisibility();
		}
		else if(revDevGroup.getCheckedRadioButtonId() == R.id.rad_mgovldvlp)
		{
			// If Development department is selected, reset the corresponding flag
			// Then, Update the Row Visibility to correspond to the new flag.
			isRevenue = false;
			updateRowVisibility();
		}
	}

	protected void onFirkaSelected(int position)
	{
		// Needs an array named from the lower-cased firka label plus "villages".
		selectedFirka = firkaSpinner.getSelectedItem().toString();

		// Show the Revenue Village Row
		revVillageRow.setVisibility(View.VISIBLE);

		// Generate Village array Name by appending "villages".
		// Populate the Village Names from their arrays
		ArrayAdapter<CharSequence> villageAdapter = ArrayAdapter.createFromResource(
					this,
					getResources().getIdentifier(selectedFirka.toLowerCase() + "villages", "array", getPackageName()),
					android.R.layout.simple_spinner_item);
		villageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Add the Selection Prompt to allow the Selection of a Valid Village
		villageSpinner.setPrompt("Select the Village");
		villageSpinner.setAdapter(new HeaderSpinnerAdapter(villageAdapter, R.layout.mspace_select_one_view, this));
		villageSpinner.setOnItemSelectedListener(new LocationVillageSpinnerListener(this));

		// Disable the Next Button, to wait for the Village Selection.
		continueButton.setEnabled(false);
	}

	protected void onVillageSelected(int position)
	{
		selectedVillage = villageSpinner.getSelectedItem().toString();

		// Enable the Next Button, to proceed to next Activity
		continueButton.setEnabled(true);
	}

	protected void onBlockSelected(int position)
	{
		// After the first block pick, clearCheck fires onTpvpChecked with -1. That keeps the old
		// TP/VP flag and calls loadPanchayats, which shows the panchayat row. Hiding the row
		// afterwards is what keeps it hidden until a new TP/VP choice.
		selectedBlock = blockSpinner.getSelectedItem().toString();

		// Clear the Town Panchayat/Village Panchayat Selection
		tpvpGroup.clearCheck();

		// Show the Town Panchayat Village Panchayat Row and set the Check Listener
		tpvpRow.setVisibility(View.VISIBLE);
		tpvpGroup.setOnCheckedChangeListener(new LocationPanchayatTypeRadioListener(this));

		// Hide the Panchayat Row, As the Selection has not been made.
		panchayatRow.setVisibility(View.GONE);

		// Disable the Next Button, to wait for the TP/VP Selection.
		continueButton.setEnabled(false);
	}

	protected void onTpvpChecked(int checkedId)
	{
		// A cleared group reports -1, which matches neither branch, so isTownPanchayat keeps its
		// last value.
		if(tpvpGroup.getCheckedRadioButtonId() == R.id.rad_mgovltp)
			isTownPanchayat = true;
		else if(tpvpGroup.getCheckedRadioButtonId() == R.id.rad_mgovlvp)
			isTownPanchayat = false;

		loadPanchayats();
	}

	protected void onPanchayatSelected(int position)
	{
		selectedPanchayat = panchayatSpinner.getSelectedItem().toString();

		// Enable the Next Button, to proceed to next Activity
		continueButton.setEnabled(true);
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
			case R.id.btn_wblcancel:
				confirmExit();
				break;
			case R.id.btn_wblcont:
			{
				onContinueClicked();
				break;
			}
			case R.id.btn_wblupload:
			{
				// If the Upload is Selected, Show the Progress Dialog and Upload the Data.
				uploadData(true);
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_mgov_location);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.mspace_titlebar);

		// Initialize Instances of Views
		titleBarText = (TextView) findViewById(R.id.tv_titlebar);
		titleBarText.setText(getResources().getString(R.string.app_name) + ": " + getResources().getString(R.string.loc));

		cancelButton = (Button) findViewById(R.id.btn_wblcancel);
		continueButton = (Button) findViewById(R.id.btn_wblcont);

		uploadButton = (Button) findViewById(R.id.btn_wblupload);

		talukSpinner = (Spinner) findViewById(R.id.sp_mgovltaluk);

		deptRow = (TableRow) findViewById(R.id.tr_mgovldept);
		revDevGroup = (RadioGroup) findViewById(R.id.rg_mgovlrevdevsel);
		revRadio = (RadioButton) findViewById(R.id.rad_mgovlrev);
		devRadio = (RadioButton) findViewById(R.id.rad_mgovldvlp);

		revTable = (TableLayout) findViewById(R.id.tl_mgovlrev);
		devTable = (TableLayout) findViewById(R.id.tl_mgovldev);

		firkaRow = (TableRow) findViewById(R.id.tr_mgovlfirka);
		revVillageRow = (TableRow) findViewById(R.id.tr_mgovlrevvillage);

		firkaSpinner = (Spinner) findViewById(R.id.sp_mgovlfirka);
		villageSpinner = (Spinner) findViewById(R.id.sp_mgovlrevvillage);

		blockRow = (TableRow) findViewById(R.id.tr_mgovlblock);
		tpvpRow = (TableRow) findViewById(R.id.tr_mgovltpvpsel);
		panchayatRow = (TableRow) findViewById(R.id.tr_mgovlpanchayat);

		blockSpinner = (Spinner) findViewById(R.id.sp_mgovlblock);
		tpvpGroup = (RadioGroup) findViewById(R.id.rg_mgovltpvpsel);
		tpRadio = (RadioButton) findViewById(R.id.rad_mgovltp);
		vpRadio = (RadioButton) findViewById(R.id.rad_mgovlvp);
		panchayatLabel = (TextView) findViewById(R.id.tv_mgovlpanchayat);
		panchayatSpinner = (Spinner) findViewById(R.id.sp_mgovlpanchayat);

		// Start state is nothing chosen, with the Revenue branch assumed.
		selectedTaluk = null;
		isRevenue = true;
		selectedFirka = null;
		selectedVillage = null;
		selectedBlock = null;
		isTownPanchayat = false;
		selectedPanchayat = null;

		logEvent("MGov Location", "Before Initializing the UI and Data");
		setupViews();
		logEvent("MGov Location", "After Initializing the UI and Data");
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch(id)
		{
			// Created once and reused by later showDialog calls, which is why uploadData resets
			// the max on later uses.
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
	protected void onResume()
	{
		// Refreshes the outbox count every time the screen returns to the foreground.
		updateUploadLabel();
		super.onResume();
	}
}
