/*
 * Runs one screen for recording infrastructure surveys. The user picks a survey type from a
 * spinner, fills the fields shown for that type, waits for a GPS fix, takes a photo and saves. The
 * chosen type and the current survey object live in the application object; this activity copies
 * form values into that survey only at save time, then asks the application to save it and, when
 * auto upload is on, to upload pending zip files. GPS callbacks fill lastLocation, which feeds the
 * photo caption, the on-screen coordinates and the saved site location. Managed dialogs use id 1
 * for upload progress, id 2 for the date picker and id 3 for the saved notice.
 */
package com.tormevik.mgovdatacollect;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own LocationListener for GPS fixes and as the click handler for every button and the
 * photo view, so onClick dispatches on the view id.
 */
public class MGovInfraSurveyActivity extends BaseActivity  implements LocationListener, View.OnClickListener {

    private Button saveButton;
    private Button cancelButton;
    private Button uploadButton;
    
    private Spinner surveyTypeSpinner;
    private LinearLayout itemsLayout;
    private TableLayout detailsTable;
    private TableLayout encDetailsTable;
    private TextView nameLabel;
    private EditText nameEdit;
    private LinearLayout conditionLayout;
    private TextView conditionLabel;
    private Spinner conditionSpinner;
    private EditText remarksEdit;
    private ImageView photoView;
    
    private TextView commonQuestionLabel;
    private RadioGroup commonGroup;
    private RadioButton commonYesButton;
    private RadioButton commonNoButton;
    private TableRow csctypeRow;
    private Spinner csctypeSpinner;
    private TableRow villageInchargeRow;
    private RadioGroup villageInchargeGroup;
    private RadioButton villageInchargeYesButton;
    private RadioButton villageInchargeNoButton;

    private EditText petitionNoEdit;
    private EditText petitionTypeEdit;
    private Button removalDateButton;

    /**
     * Shows either formatted coordinates, the GPS error text or a provider status line; whichever
     * callback wrote last is what the user sees.
     */
    TextView gpsInfoText;
    /**  Number of satellites in the last GPS status */
    int gpsSatelliteCount;
    /**
     * Enabled by each location fix and disabled when pressed. Pressing it stops location updates,
     * so lastLocation stays at the marked position for the save.
     */
    private Button markLocationButton;

    protected int selectedIndex = 0;
    /**
     * Null until a last known or new GPS location exists. The display code falls back to a fixed
     * default position when it is null, but saveSurveyData passes it to SiteLocation as is.
     */
    private Location lastLocation = null;
    private ArrayList surveyTypeList;
    /**
     * Answer to the shared yes/no question, whose meaning depends on the type: broadband working
     * for RIQ, bill book and accounts for CSC, laptop for VO.
     */
    private boolean commonAnswer;
    /**
     * Null until a condition is picked from the spinner; validateSurvey rejects null for every
     * type except encroachment.
     */
    private String conditionValue;
    private ArrayList conditionList;
    private String csctypeValue;
    private ArrayList csctypeList;
    /**
     * Stored only for VO surveys; it defaults to true in onCreate, but validation still requires
     * the radio group to be answered.
     */
    private boolean villageInchargeAnswer;
    
    /**
     * Becomes true only when setSurveyDate runs with update true. The initial date from
     * initSurveyDate leaves it false, so an encroachment survey cannot pass validation until a
     * date is picked.
     */
    private boolean dateChosen;

    /**
     * Rebuilt from empty on each validateSurvey call and shown as a toast when validation fails.
     */
    private String validationMessage;

    /**
     * The application's current survey for the selected type, null until a type is picked. Its
     * runtime class must match that type, because saveSurveyData and setSurveyDate cast it.
     */
    private BaseSurvey survey;

    /**
     * While this is false, saveSurveyData saves nothing and returns false. Each form change sets
     * it, as do type selection and initSurveyDate.
     */
    private boolean dataChanged;
    /**
     * Created by onCreateDialog for id 1 and then reused; uploadData refreshes its maximum before
     * showing it again.
     */
    private ProgressDialog progressDialog = null;

    private boolean gpsEnabled;
    /**  flag for GPS GPS_Listening status */
    private boolean gpsListening;
    /**  flag for GPS fix */
    private boolean locationFixed;

    /**  Handle to the Android Photo Utility Class */
    private PhotoUtility photoCapture = null;
    /**  The name of the photo */
    String photoName;
    /**  Photo Compression Format */
    private int photoFormat = 1;

    /**
     * Registered in setupGps and removed on the first fix or in finish. gpsListening records
     * whether it is still registered, so it is removed at most once.
     */
    public final GpsStatus.Listener gpsStatusListener = new GpsStatusListener(this); 
    private TextView titleBarText;
    /**
     * Assigned in setupGps. finish and stopLocationUpdates use it without a null check, so
     * setupGps must run in onCreate before either can be reached.
     */
    LocationManager locationManager;

    /**
     * Set to the current moment by initSurveyDate. saveSurveyData stores this value, not the
     * button text, as the removal date of an encroachment survey.
     */
    Date surveyDate;
    /** Listener for the datepicker for selecting survey date. */
    private android.app.DatePickerDialog.OnDateSetListener dateSetListener = new SurveyDateSetListener(this);


    /**
     * Format the latitude and longitude in a human readable format
     * @param coord - the latitude or longitude
     * @param isLat - boolean Latitude or Not
     * @return String -  formatted latitude or longitude
     */
    private String formatCoordinate(Double coord, boolean isLat) {
        String result;
        try {
            // The sign picks the hemisphere. The absolute value is then split into whole degrees,
            // whole minutes and seconds rounded to one decimal. Example: latitude 12.3456 gives 12
            // degrees; 0.3456 × 60 = 20.736, so 20 minutes; 0.736 × 60 ≈ 44.16, so 44.2 seconds.
            // The result is 12°20'44.2'' N.
            String hemisphere = isLat?"N":"E"; // latitude or longitude
            if (coord < 0.0) {
                // intValue truncates toward zero, so the absolute value must be taken first.
                // Example: longitude -0.5 becomes 0.5 with W and gives 0°30'0'' W.
                coord = Math.abs(coord);
                hemisphere = isLat?"S":"W";
            }

            String degrees = Integer.toString(coord.intValue());
            Double floatMinutes = (coord - coord.intValue()) * 60.0;
            String minutes = Integer.toString(floatMinutes.intValue());
            Double floatSeconds = (floatMinutes - floatMinutes.intValue()) * 60.0;
            // The #.# pattern drops a trailing zero, so whole seconds print without a decimal, as
            // in 0 rather than 0.0.
            String strSeconds = new DecimalFormat("#.#").format(floatSeconds);
            result = degrees + "\u00B0" + minutes+"\'"+strSeconds+"'' "+ hemisphere;
        } catch (Exception e) {
            // If formatting throws, the plain decimal form of the value is returned instead.
            result = Double.toString(coord);
        }
        return result;
    }
    
    
    /**
     * Showa a dialog for the Photo Name and change the name
     * @param data
     */
    private void showPhotoNameDialog(final Intent data){
        // The default name comes from the survey's entry count, e.g. Photo2 when the count is 2.
        // It is assigned to photoName, which createPhotoFile reads to build the file name.
        photoName = "Photo"+Integer.toString(survey.getEntryCount());

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Photo Name");
        alert.setMessage("Enter a custom Photo Name.");

        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        input.setText(photoName);
        // Selecting all the text on focus lets typing replace the whole default name at once.
        input.setSelectAllOnFocus(true);
        alert.setView(input);

        // The Ok listener receives both the edit box and the camera result intent. No negative
        // button is set, so Ok is the only button.
        alert.setPositiveButton("Ok", new PhotoNameListener(this, input, data));

        alert.show();
    }
    
    
    private void updateSurveyView(SurveyType surveyType) {
        // Items and condition sections are made visible for every type; the encroachment branch
        // then hides the condition section again.
        this.itemsLayout.setVisibility(View.VISIBLE);
        this.conditionLayout.setVisibility(View.VISIBLE);

        // The name label, common question label and condition label are shared views, so each
        // detail type relabels them with its own strings.
        switch (surveyType) {
        case MGOV_RIQ_SURVEY:
            this.detailsTable.setVisibility(View.VISIBLE);
            this.encDetailsTable.setVisibility(View.GONE);
            // The three detail types differ only in which extra row shows: none for RIQ, CSC type
            // for CSC, village in-charge for VO.
            this.csctypeRow.setVisibility(View.GONE);
            this.villageInchargeRow.setVisibility(View.GONE);
            

            this.nameLabel.setText(R.string.riqname);
            this.commonQuestionLabel.setText(R.string.riqcommonq);
            this.conditionLabel.setText(R.string.riqcond);
            break;
        
        case MGOV_CSC_SURVEY:
            this.detailsTable.setVisibility(View.VISIBLE);
            this.encDetailsTable.setVisibility(View.GONE);
            this.csctypeRow.setVisibility(View.VISIBLE);
            this.villageInchargeRow.setVisibility(View.GONE);
            
            this.nameLabel.setText(R.string.cscname);
            this.commonQuestionLabel.setText(R.string.csccommonq);
            this.conditionLabel.setText(R.string.csccond);
            break;

        case MGOV_VO_SURVEY:
            this.detailsTable.setVisibility(View.VISIBLE);
            this.encDetailsTable.setVisibility(View.GONE);
            this.csctypeRow.setVisibility(View.GONE);
            this.villageInchargeRow.setVisibility(View.VISIBLE);
            
            this.nameLabel.setText(R.string.voname);
            this.commonQuestionLabel.setText(R.string.vocommonq);
            this.conditionLabel.setText(R.string.vocond);
            break;

        // Encroachment swaps the detail table for the petition table and hides the condition
        // section. Matching this, validateSurvey skips the name and condition checks for this
        // type.
        case MGOV_ENC_SURVEY:
            this.detailsTable.setVisibility(View.GONE);
            this.encDetailsTable.setVisibility(View.VISIBLE);
            this.conditionLayout.setVisibility(View.GONE);
            break;

        default:
            // The default branch leaves both tables' visibility as it was and only resets rows and
            // labels to the RIQ wording.
            this.csctypeRow.setVisibility(View.GONE);
            this.villageInchargeRow.setVisibility(View.GONE);
            
            this.nameLabel.setText(R.string.riqname);
            this.commonQuestionLabel.setText(R.string.riqcommonq);
            this.conditionLabel.setText(R.string.riqcond);
            break;
        }

        // Disable the photo view control
        this.photoView.setEnabled(false);
    }
    
    
    /**
     * Photo saved - 
     * 
     * @param photoFile
     * @param photoDescription
     * @param photoDetails
     */
    private void onPhotoSaved(File photoFile, String photoDescription, String photoDetails) {
        // Records the file name on the survey, shows the preview and enables Save. Save starts
        // disabled and is disabled again after each successful save, so a saved photo is what
        // unlocks it.
        this.survey.addEntry(photoFile.getName());
        showPhoto(photoFile);
        this.saveButton.setEnabled(true);
    }
    
    /**
     * Seeds the date picker from the button text, which setSurveyDate keeps in dd/MM/yyyy form.
     */
    private void loadSurveyDate(Calendar dialogDate) {
        // Convert String to Date
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String dateText = (String) this.removalDateButton.getText();

        // Starting from now means a parse failure still leaves the calendar at a valid date, the
        // current one.
        Date date = new Date();
        try 
        {
            date = simpleDateFormat.parse(dateText);
        } 
        catch (ParseException e) 
        {
            e.printStackTrace();
        }
        dialogDate.setTime(date);
    }
    
    /**
     * Sets the date of the Survey.
     * 
     * @param date
     */
    void setSurveyDate(Date date, boolean update) {

        // update true casts the survey to EncroachmentSurvey, so it is only valid once an
        // encroachment survey is current. initSurveyDate passes false because no survey exists
        // yet.
        if (update) {
            ((EncroachmentSurvey) survey).setRemovalDate(this.surveyDate);
            this.dateChosen = true;
        }

        // set the date text
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        // The button text also serves as the date source that loadSurveyDate parses when the
        // picker opens.
        this.removalDateButton.setText(sdf.format(date));

        this.dataChanged  = true;
    }
    
    /**
     * Method for Save or Cancel Button Click
     * @param save -Save or Cancel Button? True: Save or False: Cancel
     */
    void saveSurvey(boolean save) {
        if (save) {
            // Order is validate, then copy the form into the survey, then ask the application to
            // save it. Each step runs only if the one before succeeded.
            if(validateSurvey()) {
                primaryLogger.logMessage("Infra Survey Activity", "The data is valid for Infra Survey. Saving and Continuing");
                
                // saveSurveyData returns false both for an unknown type and when dataChanged is
                // false; both cases show the save error toast.
                if (saveSurveyData()){
                    setResult(RESULT_OK);
                    // The saved notice, the refreshed upload count, the spinner reset and the
                    // disabled Save happen only when the application save succeeds. The result
                    // code is RESULT_OK either way.
                    if (getMgovApplication().saveCurrentSurvey()) {
                        // Confirm the save; the next survey starts from the type spinner.
                        showDialog(3);
                        updateUploadButton();
                        this.surveyTypeSpinner.setSelection(0);
                        this.saveButton.setEnabled(false);
                    }
                    
                    // Auto upload is checked whether or not saveCurrentSurvey succeeded. The
                    // survey name is read from infratypes by the type's ordinal, so that array
                    // must list labels in SurveyType order.
                    if (getMgovApplication().isAutoUploadEnabled()) {
                        String  surveyName = getResources().getStringArray(R.array.infratypes)[getMgovApplication().getSurveyType().ordinal()];
                        primaryLogger.logMessage("Infra Survey Activity", surveyName+" Survey along with Photograph and GPS Location Coordinates has been successfully Saved");
                        uploadData(true);
                    }
                }
                else {
                    // Each failure path stops capture and then shows why the save did not happen.
                    getMgovApplication().stopCapture();
                    Toast.makeText(MGovInfraSurveyActivity.this, R.string.saveerror, Toast.LENGTH_SHORT).show();
                }
            }            
            else {
                getMgovApplication().stopCapture();
                Toast.makeText(MGovInfraSurveyActivity.this, this.validationMessage, Toast.LENGTH_SHORT).show();
            }
        }
        else {
            // Cancel drops the application's current survey and leaves the screen; the overridden
            // finish also unregisters GPS.
            setResult(RESULT_CANCELED);
            getMgovApplication().cancelCurrentSurvey();
            getMgovApplication().stopCapture();
            finish();
        }
    }    
    
    /**
     * Process the result of the Photo
     * @param data
     */
    void processPhotoResult(Intent data) {
        // The file name is photoName plus an extension chosen by photoFormat. An existing file
        // with that name is removed first.
        File photoFile = createPhotoFile();
        String imageDescription = this.survey.getDisplayDate()
                + " : " + this.surveyTypeSpinner.getSelectedItem().toString() + " Survey"
                + ", " + this.survey.getFormattedDate();
        // The caption details are the locality name, followed by the coordinates in degree, minute
        // and second form.
        String imageDetails = this.survey.getLocalityName();
        // Without any location, the caption uses the same fixed default coordinates as the GPS
        // panel.
        if (this.lastLocation != null) {
            imageDetails += " - Lat: " + formatCoordinate(this.lastLocation.getLatitude(), true)                    
                    + ", Long: " + formatCoordinate(this.lastLocation.getLongitude(), false);
        }
        else {
            
            // Default Location
            imageDetails += " - Lat: " + formatCoordinate(17.5, true)                    
                    + ", Long: " + formatCoordinate(78.0, false);            
        }
        try {
            // A null intent is handled by savePhoto. Only a true result counts as a saved photo;
            // otherwise a toast reports the failure and no entry is added.
            if (data == null) { 
                if (this.photoCapture.savePhoto(photoFile, 1024, 1024, 
                        imageDescription, imageDetails)) {
                    onPhotoSaved(photoFile, imageDescription, imageDetails);
                }
                else {
                    Toast.makeText(this, "The Photo was not captured and saved correctly", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                // With an intent, the thumbnail Bitmap in the data extra is written directly only
                // when savePhotoFile fails. onPhotoSaved then runs in both cases.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                if (!this.photoCapture.savePhotoFile(photoFile, 1024, 1024, imageDescription, imageDetails)) {
                    this.photoCapture.saveBitmap(bitmap, photoFile);
                }
                onPhotoSaved(photoFile, imageDescription, imageDetails);
            }
        } catch (Exception e) {
            // An exception raised before onPhotoSaved, such as a missing extras bundle, is logged
            // and shown as a toast, and no survey entry is added.
            Toast.makeText(this, "The Bitmap was not saved or Photo was not captured", Toast.LENGTH_SHORT).show();
            primaryLogger.logMessage("Infra Survey Activity", "Exception on processing Photo Activity result"+e.toString());
            e.printStackTrace();
        }

    }    
    
    /**
     * Upload the Data to the Server
     */
    private void uploadData(boolean backgroundUpload) {
        primaryLogger.logMessage("Infra Survey Activity", "Uploading the Data to Server.");
        this.secondaryLogger.logMessage("Infra Survey Activity", "Uploading the Data to Server.");
        
        // Nothing is uploaded unless at least one zip file is pending.
        if (getMgovApplication().countZipFiles() > 0) {
            if (getMgovApplication().isNetworkAvailable()) { // Check if Internet is working or not???

                if (backgroundUpload) {
                    // Android creates a managed dialog only on the first showDialog call for an
                    // id, so a reused progress dialog needs its maximum refreshed here. On the
                    // first call it is still null, and onCreateDialog sets the maximum itself.
                    if (this.progressDialog != null) {
                        this.progressDialog.setMax(getMgovApplication().countZipFiles());
                    }
                    showDialog(1);
                    
                    // The progress dialog and this activity are handed to the application, which
                    // drives the upload from there.
                    getMgovApplication().startUpload(this.progressDialog, this, true);                    
                }
                else {
                    // Every call in this class passes true; false would upload through
                    // uploadAllSurveys with no progress dialog.
                    getMgovApplication().uploadAllSurveys();
                }
            }
            else {
                primaryLogger.logMessage("Infra Survey Activity", getResources().getString(R.string.nointernetlog));
                this.secondaryLogger.logMessage("Infra Survey Activity", getResources().getString(R.string.nointernetlog));
                // When there is no connection, the survey (once a type is chosen) is validated into
                // the secondary log before the user is told.
                if (this.survey != null) {
                    // survey is null until a type is picked, so this validation runs only after a
                    // selection.
                    this.survey.validate(this.secondaryLogger);
                }
                showMessage(getResources().getString(R.string.nointernetlog));
            }
        }
        else {
            primaryLogger.logMessage("Infra Survey Activity", getResources().getString(R.string.nofiles));
            showMessage(getResources().getString(R.string.nofiles));
        }
        
    }    
    
    private void initSurveyDate() {
        // Sets both the field and the button text to now, without marking dateChosen.
        this.surveyDate = Calendar.getInstance().getTime();
        setSurveyDate(this.surveyDate, false);
    }    
    
    private void setupViews() {
        this.cancelButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        // Save starts disabled; only onPhotoSaved enables it.
        this.saveButton.setEnabled(false);
        
        this.uploadButton.setOnClickListener(this);        
        updateUploadButton();
        
        this.removalDateButton.setOnClickListener(this);
        this.markLocationButton.setOnClickListener(this);
        // Mark location waits for onLocationChanged to enable it after a GPS fix.
        this.markLocationButton.setEnabled(false);
        this.photoView.setOnClickListener(this);
        

        // Each spinner wraps its adapter in HeaderSpinnerAdapter with a select-one layout.
        // selectSurveyType shifts positions down by one to index SurveyType, so position 1 maps to
        // the first infratypes entry.
        this.surveyTypeList = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.infratypes)));
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.surveyTypeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.surveyTypeSpinner.setPrompt("Select the Type of Survey");
        this.surveyTypeSpinner.setAdapter(new HeaderSpinnerAdapter(adapter, R.layout.mspace_select_one_view, this));
        this.surveyTypeSpinner.setOnItemSelectedListener(new SurveyTypeSpinnerListener(this));

        this.conditionList = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.infracondition)));
        adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.conditionList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.conditionSpinner.setPrompt("Select the Condition");
        this.conditionSpinner.setAdapter(new HeaderSpinnerAdapter(adapter, R.layout.mspace_select_one_view, this));
        this.conditionSpinner.setOnItemSelectedListener(new ConditionSpinnerListener(this));
        
        this.commonGroup.setOnCheckedChangeListener(new CommonQuestionRadioListener(this));
        
        this.csctypeList = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.infracsctypes)));
        adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.csctypeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.csctypeSpinner.setPrompt("Select the type of CSC");
        this.csctypeSpinner.setAdapter(new HeaderSpinnerAdapter(adapter, R.layout.mspace_select_one_view, this));
        this.csctypeSpinner.setOnItemSelectedListener(new CscTypeSpinnerListener(this));
        
        this.villageInchargeGroup.setOnCheckedChangeListener(new VillageInchargeRadioListener(this));
        
        // All type-specific sections start hidden until a survey type is picked.
        this.itemsLayout.setVisibility(View.GONE);
        this.csctypeRow.setVisibility(View.GONE);
        this.villageInchargeRow.setVisibility(View.GONE);
        // Pending state held by the application is cleared each time this screen is created.
        clearPending();
    }    
    
    
    /**
     * Starts listening for GPS status and location updates.
     */
    private void setupGps() {
        this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Check if the Provider is Enabled
        try {
            // The status listener is registered first, then location updates are requested for
            // every fix, with zero time and zero distance thresholds.
            this.gpsEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            this.locationManager.addGpsStatusListener(this.gpsStatusListener);
            this.gpsListening = true;
            this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, this);

        } catch (Exception e) {
            // A failure here, for example a refused permission, leaves both flags false, so finish
            // does not try to remove the status listener.
            primaryLogger.logMessage("Infra Survey Activity", "Exception enabling GPS Provider and updates");
            this.gpsEnabled = false;
            this.gpsListening = false;

        }

        // Shows a previous fix, if one exists, before a new fix arrives. The result may be null,
        // in which case the display code uses the default position.
        this.lastLocation = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (!this.gpsEnabled) {
            this.gpsInfoText.setText(getResources().getString(R.string.mgovgpserrmsg));
        }

        // locationFixed is reset here and set again only by onLocationChanged.
        this.locationFixed = false;
    }

    /**
     * Stops listening for location updates and shows the last known location.
     */
    private void stopLocationUpdates() {
        // Only location updates are removed; the status listener stays registered until the first
        // fix or finish.
        this.locationManager.removeUpdates(this);
        updateGpsInfo();
    }    
    
    private void updateUploadButton() {
        // Example: with three zip files pending, the button is enabled and its label is the upload
        // string followed by (3). With none, it is disabled and shows (0).
        if (getMgovApplication().countZipFiles() > 0) {
            // Enable the Upload button
            this.uploadButton.setEnabled(true);
            this.uploadButton.setText(getString(R.string.upload)+" (" + Integer.toString(getMgovApplication().countZipFiles()) +")");
        }
        else {
            // Disable the Upload button
            this.uploadButton.setEnabled(false); 
            this.uploadButton.setText(getString(R.string.upload)+" (0)");
        }
    }    
    
    
    private void clearPending() {
        getMgovApplication().clearPending();
    }    
    
    private File createPhotoFile() {
        File photoFile = null;
        try {
            // Returns null if creating the photo directory throws. An exception after that is only
            // logged, and the File built so far, possibly null, is returned.
            File photoDir = this.survey.getPhotoDir(); 
            if (!photoDir.exists()) {
                primaryLogger.logMessage("Infra Survey Activity", "The Photo Directory does not exist. Creating a new one.");
                try {
                    photoDir.mkdirs(); 
                } catch (Exception e) {
                    primaryLogger.logMessage("Infra Survey Activity", "Error in creating the external directory, " + photoDir.getAbsolutePath() + ". Exception: "+e.toString());
                    return null;
                }
            }
    
            String fileName = this.photoName;
            // Find out what is the current Photo Format Value...!!!
            switch (this.photoFormat) {
            case 1:
                fileName += ".jpg";
                break;
            case 2:
                fileName += ".png";
                break;
            default:
                fileName += ".jpg";
                break;
            }
    
            photoFile = new File (photoDir, fileName);
            // An existing file with the same name in the same folder is deleted
            if (photoFile.exists()) {
                photoFile.delete(); 
            }
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
            e.printStackTrace();
        }
        return photoFile;
    }
    
    private void resetSurvey() {
        primaryLogger.logMessage("Infra Survey Activity", "Resetting the survey for Input");
        // Drops the survey held by the application and stops capture. Form fields on screen are
        // left as they are.
        this.getMgovApplication().cancelCurrentSurvey();
        getMgovApplication().stopCapture();
    }
    
    private boolean saveSurveyData() {
        boolean success = false;

        if (!this.dataChanged) {
            primaryLogger.logMessage("Infra Survey Activity", "The Survey data is uptodate. Nothing to save");
        }
        else {
            // Dispatch uses the application's type, and each branch casts survey to the matching
            // class. Survey and type must therefore have been set together, as selectSurveyType
            // does.
            switch (getMgovApplication().getSurveyType()) {
            
            case MGOV_RIQ_SURVEY:
                RiQuartersSurvey riQuartersSurvey  = (RiQuartersSurvey) this.survey;

                riQuartersSurvey.setFirkaName(nameEdit.getText().toString());
                // For RIQ, the shared radio answer is stored as broadband working.
                riQuartersSurvey.setBroadbandWorking(this.commonAnswer);
                riQuartersSurvey.setCondition(this.conditionValue);
                riQuartersSurvey.setRemarks(this.remarksEdit.getText().toString());
                success = true;
                break;
            
            case MGOV_CSC_SURVEY:
                CscSurvey cscSurvey = (CscSurvey) this.survey;
                cscSurvey.setCscName(nameEdit.getText().toString());
                cscSurvey.setCscType(this.csctypeValue);
                // For CSC, the shared radio answer is stored as bill book and accounts
                // maintenance.
                cscSurvey.setBillBookAccounts(this.commonAnswer);
                cscSurvey.setCondition(this.conditionValue);
                cscSurvey.setRemarks(this.remarksEdit.getText().toString());
                success = true;
                break;

            case MGOV_VO_SURVEY:
                VillageOfficeSurvey villageOfficeSurvey = (VillageOfficeSurvey) this.survey;

                villageOfficeSurvey.setVillageName(nameEdit.getText().toString());
                villageOfficeSurvey.setVillageInCharge(this.villageInchargeAnswer);
                // For VO, the shared radio answer is stored as laptop availability, next to the
                // separate village in-charge answer.
                villageOfficeSurvey.setVillageLaptop(this.commonAnswer);
                villageOfficeSurvey.setCondition(this.conditionValue);
                villageOfficeSurvey.setRemarks(this.remarksEdit.getText().toString());
                success = true;
                break;
                
            case MGOV_ENC_SURVEY:
                EncroachmentSurvey encSurvey = (EncroachmentSurvey) this.survey;
                encSurvey.setPetitionNo(this.petitionNoEdit.getText().toString());
                encSurvey.setEncroachmentType(this.petitionTypeEdit.getText().toString());
                // The removal date comes from the surveyDate field, not from the button text.
                encSurvey.setRemovalDate(this.surveyDate);

                encSurvey.setRemarks(remarksEdit.getText().toString());
                success = true;
                break;
            
            default:
                Toast.makeText(MGovInfraSurveyActivity.this, "The Current Survey Type is Unknown. Not saving any data.",
                        Toast.LENGTH_SHORT).show();
                primaryLogger.logMessage("Infra Survey Activity", "The Current Survey Type is Unknown. Not saving any data.");
                success = false;
                break;                
            }

            // The site location is attached only for a known type. lastLocation may still be null
            // here if no fix or last known location was ever received.
            if (success) {
                SiteLocation siteLocation =
                    new SiteLocation(this.survey.getRevenueVillage(), this.lastLocation);
                this.survey.setLocation(siteLocation);
                this.survey.setSaved(true);    
            }            
        }
        return success;
    }
    
    /**
     * Method to Validate the Survey Form 
     */
    private boolean validateSurvey() {
        boolean valid = true;

        this.validationMessage = "";
        
        // Name and condition apply to every type except encroachment, whose screen hides those
        // sections.
        if (getMgovApplication().getSurveyType().compareTo(SurveyType.MGOV_ENC_SURVEY) != 0) {
            if (this.nameEdit.length() == 0) {
                this.validationMessage += "Enter a Valid Name. ";
                valid = false;
            }
            if (this.conditionValue == null) {
                this.validationMessage += "Select a Valid Condition. ";
                valid = false;
            }
        }
        
        // Messages build up across checks. Example: a CSC survey with a condition and radio answer
        // set, but an empty name and no CSC type, yields Enter a Valid Name. Select the option for
        // CSC Type.
        switch (getMgovApplication().getSurveyType()) {
        case MGOV_RIQ_SURVEY:
            // getCheckedRadioButtonId returns -1 when nothing is checked. Because commonAnswer
            // defaults to true, this check stops an unanswered question from being saved as yes.
            int checkRadioOptionIndex = this.commonGroup.getCheckedRadioButtonId();
            if (checkRadioOptionIndex < 0) {
                this.validationMessage += "Select the option for Broadband. ";
                valid = false;
            }
            break;
            
        case MGOV_CSC_SURVEY:
            checkRadioOptionIndex = this.commonGroup.getCheckedRadioButtonId();
            if (checkRadioOptionIndex < 0) {
                this.validationMessage += "Select the option for Bill book and Accounts Maintenance. ";
                valid = false;
            }            
            if (this.csctypeValue == null) {
                this.validationMessage += "Select the option for CSC Type. ";
                valid = false;
            }
            break;

        case MGOV_VO_SURVEY:
            checkRadioOptionIndex = this.commonGroup.getCheckedRadioButtonId();
            if (checkRadioOptionIndex < 0) {
                this.validationMessage += "Select the option for Laptop Availability. ";
                valid = false;
            }            

            checkRadioOptionIndex = this.villageInchargeGroup.getCheckedRadioButtonId();
            if (checkRadioOptionIndex < 0) {
                this.validationMessage += "Select the option for Village In-charge. ";
                valid = false;
            }
            break;

        case MGOV_ENC_SURVEY:

            // Both petition fields must be non-empty; a single message covers either one missing.
            if (this.petitionNoEdit.length() == 0 || this.petitionTypeEdit.length() == 0) {
                this.validationMessage += "Enter a Valid Petition No or Petition Type.";
                valid = false;
            }
            // dateChosen is set only by a picked date, so the initial date on the button does not
            // satisfy this check.
            if (!this.dateChosen) {
                this.validationMessage += getResources().getString(R.string.entryerror2);
                valid = false;
            }
            break;
            
        default:
            break;
        }
                
        return valid;
    }
    
    
    private void confirmCancel() {
        primaryLogger.logMessage("Infra Survey Activity", "cancelling the Infra Survey");
        // The Yes and No listeners of the confirm dialog receive these labels.
        showConfirmDialog(getString(R.string.alert_cancel),
                getString(R.string.yes),
                getString(R.string.no));

    }
    
    private void updateGpsInfo() {
        // round3 is not used below; only round1 formats output.
        DecimalFormat round3 = new DecimalFormat("#####.###");
        DecimalFormat round1 = new DecimalFormat("#.#");

        Spanned text;
        
        // Altitude is shown with at most one decimal, e.g. 512.34 shows as 512.3.
        if (this.lastLocation != null) {
            text = Html.fromHtml(
                    "Lat: "+formatCoordinate(this.lastLocation.getLatitude(), true)+
                    "<br />" +
                    "Long: "+formatCoordinate(this.lastLocation.getLongitude(), false)+
                    "<br />" +
                    "Alt: "+round1.format(this.lastLocation.getAltitude()));            
        }
        else {
            // Default Location
            text = Html.fromHtml(
                    "Lat: "+formatCoordinate(17.5, true)+
                    "<br />" +
                    "Long: "+formatCoordinate(78.0, false)+
                    "<br />" +
                    "Alt: "+round1.format(500.0));            
            
        }
        this.gpsInfoText.setText(text);
    }    
    
    
    /**
     * Called when the Survey Type/Mode is Changed.
     * 
     * @param position - Selected Mode Index
     */
    protected void selectSurveyType(int position) {
        
        // When a type was already chosen, its survey is cancelled in the application before the
        // new type is set.
        if (this.survey != null) {
            resetSurvey();
        }
        
        // Example: position 1 selects SurveyType.values()[0]. Position 0 would index -1 and throw,
        // so this method must only receive positions from 1 up.
        getMgovApplication().setSurveyType(SurveyType.values()[position-1]);

        // The application supplies the survey object that matches the type just set.
        this.survey = getMgovApplication().getCurrentSurvey();
        
        updateSurveyView(getMgovApplication().getSurveyType());        
        
        // Setting dataChanged here lets a later Save go through even if no field was touched after
        // picking the type.
        this.dataChanged = true;
    }
    
    
    /**
     * Display a photo or thumbnail on the screen
     * 
     * @param photo
     */
    public void showPhoto(File photo) {
        // Display the photo as an image.

        this.photoView.setAdjustViewBounds(true);
        // Clearing the background leaves only the photo visible; the 50-pixel maximums apply
        // because adjustViewBounds is on.
        this.photoView.setBackgroundDrawable(null);

        // createFromPath returns null when the file cannot be decoded, which leaves the view
        // empty.
        Drawable newImage = Drawable.createFromPath(photo.getAbsolutePath());
        this.photoView.setImageDrawable(newImage);
        this.photoView.setMaxHeight(50);
        this.photoView.setMaxWidth(50);
        this.photoView.refreshDrawableState();
    }    
    
    public void showMessage(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so OK is the only way out, and it runs
        // SurveyExitDialogListener.
        builder.setMessage(msg).setCancelable(false).setPositiveButton("OK",
                new SurveyExitDialogListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void showConfirmDialog(String confirmMsg, String pobutton, String nebutton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(confirmMsg);
        builder.setCancelable(false);
        // Each listener receives its own button label along with this activity.
        builder.setPositiveButton(pobutton, new YesClickListener(this, pobutton));
        builder.setNegativeButton(nebutton, new NoClickListener(this, nebutton));
        builder.create();
        builder.show();
    }
    
    
    protected void onCommonAnswerChanged(final int selectedId) {
        
        // Reads the group's checked id rather than selectedId. A cleared group leaves commonAnswer
        // unchanged but still marks the data changed.
        if (this.commonGroup.getCheckedRadioButtonId() == R.id.rad_mgovinfracommonyes) {
            this.commonAnswer = true;
        }
        else if (this.commonGroup.getCheckedRadioButtonId() == R.id.rad_mgovinfracommonno) {
            this.commonAnswer = false; 
        }
        this.dataChanged = true;
    }
    
    protected void onConditionChanged(final int selectedId) {
        // Stores the spinner's selected text exactly as shown; validateSurvey only checks that it
        // is non-null.
        this.conditionValue = conditionSpinner.getSelectedItem().toString();
        this.dataChanged = true;
    }    
    
    protected void onCsctypeChanged(final int selectedId) {
        // Same pattern as the condition: the selected text is stored, and validation for CSC only
        // checks for null.
        this.csctypeValue = csctypeSpinner.getSelectedItem().toString();
        this.dataChanged = true;
    }    
    
    protected void onVillageInchargeChanged(final int selectedId) {
        // Same rule as the common question: the checked id decides the answer, and a cleared group
        // keeps the previous value.
        if (this.villageInchargeGroup.getCheckedRadioButtonId() == R.id.rad_mgovinfravillageinchargeyes) {
            this.villageInchargeAnswer = true;
        }
        else if (this.villageInchargeGroup.getCheckedRadioButtonId() == R.id.rad_mgovinfravillageinchargeno) {
            this.villageInchargeAnswer = false; 
        }
        this.dataChanged = true;
    }     

    @Override
    public void finish() {
        // Runs on every path that calls finish, including cancel. Location updates are removed
        // unconditionally; the status listener only if it is still registered.
        this.locationManager.removeUpdates(this);
        if (this.gpsListening) {
            this.locationManager.removeGpsStatusListener(this.gpsStatusListener);
            this.gpsListening = false;
        }
        // Tells the application this screen is no longer active before the activity closes.
        getMgovApplication().setActive(false);

        super.finish();
    }    
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case (1):
            // Request code 1 matches the startCamera call in onClick. A cancelled capture shows
            // no name dialog.
            if (resultCode == RESULT_OK) {
                showPhotoNameDialog(data);
            }
            break;
        }
        
    }    
    
    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it asks for confirmation first.
        confirmCancel();
    }    

    /**
     * Processor for the UI click events.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_mgovinfraencremovaldate:
            // Opens the managed date picker, which onCreateDialog seeds from the button text.
            this.showDialog(2);
            break;
        
        case R.id.iv_mgovphoto:
            // Disabling the photo view blocks a second camera launch. The next location update
            // enables it again.
            getMgovApplication().startCapture();

            this.photoView.setEnabled(false);
            this.photoCapture.startCamera(this, 1);
            break;
            
        case R.id.btn_mgovmarkloc:
            getMgovApplication().startCapture();

            // Mark location disables itself, freezes lastLocation by stopping updates, and redraws
            // the coordinates.
            this.markLocationButton.setEnabled(false);
            stopLocationUpdates();
            break;
        
        case R.id.btn_mgovinfraupload:
            uploadData(true);
            break;
        
        case R.id.btn_mgovinfrasave:
            saveSurvey(true);
            break;

        case R.id.btn_mgovinfracancel:
            confirmCancel();
            break;
            
        }
    }      
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView; the title layout is
        // set right after it.
        requestWindowFeature ( Window.FEATURE_CUSTOM_TITLE );
        setContentView(R.layout.activity_mgov_infra_data);
        getWindow().setFeatureInt ( Window.FEATURE_CUSTOM_TITLE, R.layout.mspace_titlebar );
        
        this.titleBarText = (TextView)this.findViewById(R.id.tv_titlebar);
        this.titleBarText.setText((getResources().getString(R.string.app_name)) + ": " + getResources().getString(R.string.details));

        this.saveButton = (Button) findViewById(R.id.btn_mgovinfrasave);
        this.cancelButton = (Button) findViewById(R.id.btn_mgovinfracancel);
        this.uploadButton = (Button) findViewById(R.id.btn_mgovinfraupload);
        
        this.surveyTypeSpinner  = (Spinner) findViewById(R.id.sp_mgovinfratype);        
        this.itemsLayout = (LinearLayout) findViewById(R.id.ll_mgovinfraitems);
        this.detailsTable = (TableLayout) findViewById(R.id.tl_mgovinfradetails);
        this.encDetailsTable = (TableLayout) findViewById(R.id.tl_mgovinfraencdetails);
        
        this.nameLabel = (TextView) findViewById(R.id.tv_mgovinfraname);
        this.nameEdit = (EditText) findViewById(R.id.et_mgovinfraname);

        this.conditionLayout = (LinearLayout) findViewById(R.id.ll_mgovinfracondition);
        this.conditionLabel = (TextView) findViewById(R.id.tv_mgovinfracondition);
        this.conditionSpinner = (Spinner) findViewById(R.id.sp_mgovinfracondition);
        this.remarksEdit = (EditText) findViewById(R.id.et_mgovinfraremarks);
        this.photoView = (ImageView) findViewById(R.id.iv_mgovphoto);
        
        this.commonQuestionLabel = (TextView) findViewById(R.id.tv_mgovinfracommonq);
        this.commonGroup = (RadioGroup) findViewById(R.id.rg_mgovinfracommonq);
        this.commonYesButton = (RadioButton) findViewById(R.id.rad_mgovinfracommonyes);
        this.commonNoButton = (RadioButton) findViewById(R.id.rad_mgovinfracommonno);
        this.csctypeRow = (TableRow) findViewById(R.id.tr_mgovinfracsctype);
        this.csctypeSpinner = (Spinner) findViewById(R.id.sp_mgovinfracsctype);
        this.villageInchargeRow = (TableRow) findViewById(R.id.tr_mgovinfravillageincharge);
        this.villageInchargeGroup = (RadioGroup) findViewById(R.id.rg_mgovinfravillageincharge);
        this.villageInchargeYesButton = (RadioButton) findViewById(R.id.rad_mgovinfravillageinchargeyes);
        this.villageInchargeNoButton = (RadioButton) findViewById(R.id.rad_mgovinfravillageinchargeno);
        
        this.petitionNoEdit  = (EditText) findViewById(R.id.et_mgovinfraencpetitionno);
        this.petitionTypeEdit = (EditText) findViewById(R.id.et_mgovinfraenctype);
        this.removalDateButton = (Button) findViewById(R.id.btn_mgovinfraencremovaldate);

        this.gpsInfoText = (TextView)findViewById(R.id.tv_mgovgpslocinfo);
        this.markLocationButton = (Button) findViewById(R.id.btn_mgovmarkloc);        
        
        this.surveyTypeList = new ArrayList();
        // Defaults: both yes/no answers start as true, and condition and CSC type start as null
        // until picked.
        this.commonAnswer = true;
        this.conditionValue = null;
        this.conditionList = new ArrayList();
        this.csctypeValue = null;
        this.csctypeList = new ArrayList();
        this.villageInchargeAnswer = true;
        
        this.dateChosen = false;
        this.validationMessage = "";

        this.survey = null;

        // The photo helper gets this activity and the primary logger; it is used for both camera
        // launch and saving.
        this.photoCapture = new PhotoUtility(this, primaryLogger);

        // Initial photo name; showPhotoNameDialog replaces it with the entry-count name before
        // each photo is processed.
        this.photoName = "Photo1";
        this.photoFormat = 1;
                
        // Setup the GPS Tracking
        setupGps();

        primaryLogger.logMessage("Infra Survey Activity", "Before Initializing the UI and Data");
        
        // setupViews needs every view found above. setupGps ran before it and already wrote to
        // gpsInfoText on failure.
        setupViews();
        
        // initSurveyDate needs removalDateButton and runs while survey is still null, hence its
        // update flag is false.
        initSurveyDate();
        
        primaryLogger.logMessage("Infra Survey Activity", "After Initializing the UI and Data");
        
    }        
    
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog alert;
        switch (id) {
        case 1:
            // Created only on the first showDialog(1); later uploads reuse this instance, with
            // uploadData refreshing its maximum.
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.progressDialog.setMessage("Upload File Status:");
            this.progressDialog.setMax(getMgovApplication().countZipFiles());
            return this.progressDialog; 

        case 2:
            Calendar c = Calendar.getInstance();
            
            // The picker opens on the date shown on the button, or today if that text does not
            // parse.
            loadSurveyDate(c);
            
            DatePickerDialog dpd = new DatePickerDialog(this, this.dateSetListener
                    ,
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)
            );
            
            return dpd;

        case 3:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Returning null means nothing is cached under id 3. Each showDialog(3) therefore runs
            // this case again and builds the message with the current type.
            String surveyName = getResources().getStringArray(R.array.infratypes)[getMgovApplication().getSurveyType().ordinal()];
            builder.setMessage(surveyName+" Survey along with Photograph and GPS Location Coordinates has been successfully Saved")
                    .setCancelable(false)
                    .setPositiveButton("OK", new CancelClickListener(this));
            alert = builder.create();
            alert.show();
            return null;            

        }
        return null;
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mgov_main, menu);
        return true;
    }
    
    @Override
    public void onLocationChanged(Location location) {
        // The first fix unregisters the status listener; later fixes only refresh the location and
        // the display.
        if (this.gpsListening) {
            this.locationManager.removeGpsStatusListener(this.gpsStatusListener);
            this.gpsListening = false;
        }
        this.lastLocation  = location;
        this.locationFixed = true;
        // A fix is what enables both marking the location and taking a photo.
        this.markLocationButton.setEnabled(true);
        this.photoView.setEnabled(true);
        updateGpsInfo();
    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.mi_upload:
            // Upload the Data to the Server
            uploadData(true);
            break;
            
        case R.id.mi_exit:
            confirmCancel();
            break;
            
        default:
            break;
        }
        // Every item, handled or not, is reported as consumed.
        return true;
    }
    
    @Override
    public void onProviderDisabled(String provider) {
        // Only the GPS provider matters; other providers' changes are ignored.
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            this.gpsInfoText.setText(getResources().getString(R.string.mgovgpserrmsg));
        }
    }

    
    @Override
    public void onProviderEnabled(String provider) {
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
        }
    }    
    
    @Override
    protected void onResume() {
        // Refreshes the pending zip count each time the screen returns to the front.
        updateUploadButton();

        super.onResume();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            // AVAILABLE and other statuses are not handled, so the panel keeps its last text until
            // the next fix redraws it.
            switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
                this.gpsInfoText.setText("The status for " + provider + " Provider is Changed. The current status is: OUT_OF_SERVICE");
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                this.gpsInfoText.setText("The status for " + provider + " Provider is Changed. The current status is: TEMPORARILY_UNAVAILABLE");
                break;
            }
        }
        
    }
    
}
