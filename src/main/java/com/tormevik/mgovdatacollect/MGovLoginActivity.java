/*
 * Login screen. On creation it seeds the user database with a built-in admin and a default user
 * when no ids exist, or refreshes the admin record otherwise. It fills a spinner with the stored
 * user ids and prefills credentials when the application's active user has remembered login set. A
 * login click authenticates the selected id and typed password, hands the user to the application,
 * then opens the admin or location screen by user type and finishes. The database is opened and
 * closed around each group of calls, and a tone generator created in onCreate gives audible
 * feedback until onDestroy releases it.
 */
package com.tormevik.mgovdatacollect;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * This is the Login activity of the application.
 * All users are required to login to gain access to the app.
 *
 */
public class MGovLoginActivity extends BaseActivity {

    private Spinner userSpinner;
    private EditText passwordField;
    private Button loginButton;
    private TextView forgotPasswordView;
    private TextView versionView;
    private TextView titleView;
    CheckBox rememberMeBox;

    private UserDatabase userDao;
    /**
     * Ids as returned by listUserIds; the spinner shows them in this order, and loadRememberedUser
     * finds the remembered name's position with indexOf on this list.
     */
    private List userList;
    private ArrayAdapter userAdapter;
    /**
     * Starts as a fresh object in onCreate and may be replaced by the application's active user in
     * loadRememberedUser. onLoginClick then fills in the typed credentials and passes it to the
     * application.
     */
    UserSettings currentUser;

    ToneGenerator toneGenerator;

    /**
     * Built during field initialisation, before onCreate; onCreate attaches it only to the
     * password field.
     */
    View.OnFocusChangeListener focusListener = new RequiredFieldFocusListener(this);

    /**
     * Launch the Admin Activity (After the security credentials have been validated)
     */
    private void openAdminActivity() {
        Intent openAdminActivity = new Intent(MGovLoginActivity.this, MGovAdminActivity.class);
        startActivity(openAdminActivity);
    }

    /**
     * Launch Main Activity (After the security credentials have been validated)
     */
    private void openLocationActivity() {
        Intent openLocationActivity = new Intent(MGovLoginActivity.this, MGovLocationActivity.class);
        startActivity(openLocationActivity);
    }

    /**
     * Runs each time the screen is created while ids exist and userDao is open, pushing the
     * built-in admin values through updateUser; onCreate only shows a toast when this returns
     * false.
     */
    private boolean isAdminUpdated() {
        return userDao.updateUser(buildAdminUser());
    }

    /**
     * Load the data of the previously logged in user.
     */
    private void loadRememberedUser() {

        //Check if any users are registered
        if (userList.size() > 0) {
            currentUser = getMgovApplication().getActiveUser();
            if (currentUser.rememberLogin) {
                userDao.open();
                boolean isLoaded = userDao.loadUser(currentUser);
                userDao.close();
                // If the stored user cannot be loaded, the fields stay empty but the remember box
                // is still checked below.
                if (isLoaded) {
                    //Selection will set the user name. Set the password
                    userSpinner.setSelection(userList.indexOf(currentUser.username));
                    passwordField.setText(currentUser.password);
                }
                rememberMeBox.setChecked(true);
            }
        }
    }


    /**
     * Confirm to exit from the application.
     */
    private void confirmExit() {
        String confirmMessage = getString(R.string.alert_exit);
        String yesButtonText = getString(R.string.yes);
        String noButtonText = getString(R.string.no);
        showConfirmDialog(confirmMessage, yesButtonText, noButtonText);
    }


    /**
     * Not cancelable, so back or an outside touch cannot close it; the yes or no listener decides
     * what happens next.
     */
    public void showConfirmDialog(String title, String yesText, String noText) {

        AlertDialog.Builder alertBox = new AlertDialog.Builder(MGovLoginActivity.this);
        alertBox.setMessage(title);
        alertBox.setCancelable(false);
        alertBox.setPositiveButton(yesText, new ConfirmYesExitListener(this, yesText));
        alertBox.setNegativeButton(noText, new ConfirmNoCancelLoginListener(this, noText));

        alertBox.create();
        alertBox.show();

    }

    /**
     * Returns the code from insertUser; onCreate treats any positive value as success and then
     * reloads the id list.
     */
    public int insertAdminUser() {
        return userDao.insertUser(buildAdminUser());
    }

    /**
     * Built anew on each call so the insert and update paths write identical values; MOBILE_ADMIN
     * is the type that makes onLoginClick open the admin screen.
     */
    UserSettings buildAdminUser() {
        UserSettings admin = new UserSettings();

        admin.username = "Admin";
        admin.password = "1234";
        admin.fullName = "Anil";
        admin.address = "S";
        admin.city = "Cheranmahadevi";
        admin.userType = UserType.MOBILE_ADMIN;
        admin.phone = "9999999999";
        admin.email = "anil@gov.example";

        return (admin);
    }

    public int insertDefaultUser() {
        return userDao.insertUser(buildDefaultUser());
    }

    /**
     * MOBILE_USER, so logging in as this user leads to the location screen.
     */
    UserSettings buildDefaultUser() {
        UserSettings defaultUser = new UserSettings();

        defaultUser.username = "Vijay";
        defaultUser.password = "1111";
        defaultUser.fullName = "Vijay";
        defaultUser.address = "Demo";
        defaultUser.city = "Hyderabad";
        defaultUser.userType = UserType.MOBILE_USER;
        defaultUser.phone = "9999999999";
        defaultUser.email = "vijay@company.example";

        return (defaultUser);
    }

    /**
     * Clean up when the Activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        // Frees the tone generator created near the end of onCreate before the activity is torn
        // down.
        toneGenerator.release();
        super.onDestroy();
    }

    /**
     * Ask for confirmation before exiting the application.
     */
    @Override
    public void onBackPressed() {
        // Back never leaves directly; leaving happens only through the yes button of the
        // confirmation dialog.
        confirmExit();

    }

    /**
     * Alert that the login failed.
     */
    public void showLoginError() {
        AlertDialog.Builder alertBox = new AlertDialog.Builder(MGovLoginActivity.this);
        alertBox.setIcon(R.drawable.alert_error);
        alertBox.setTitle(getString(R.string.alert_loginfail));
        alertBox.setInverseBackgroundForced(true);
        alertBox.setMessage(getString(R.string.alert_loginerror));
        alertBox.setNeutralButton(getString(R.string.ok), new DismissDialogListener(this));
        alertBox.create();
        alertBox.show();

    }

    /**
     * Alert if external memory card is not found.
     */
    public void showMemoryCardError() {
        // Showing the dialog does not block, so onCreate goes on to build the rest of the screen
        // behind it.
        AlertDialog.Builder alertBox = new AlertDialog.Builder(MGovLoginActivity.this);
        alertBox.setIcon(R.drawable.alert_error);
        alertBox.setTitle(getString(R.string.alert_eMemoryCardTitle));
        alertBox.setInverseBackgroundForced(true);
        alertBox.setMessage(getString(R.string.alert_eMemoryCardError));
        alertBox.setNeutralButton(getString(R.string.ok), new DismissAndExitListener(this));
        alertBox.create();
        alertBox.show();
    }

    /**
     * Standard method to create Activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature has to be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_mgov_login);

        // The custom title layout can only be installed after the content view is set, which is
        // why this follows setContentView.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.mspace_titlebar);

        titleView = (TextView) findViewById(R.id.tv_titlebar);
        titleView.setText(getMgovApplication().getAppTitle());

        // Warn the user if the memory card is not installed (not mounted)
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            showMemoryCardError();

        // Placeholder that receives the credentials at login unless loadRememberedUser swaps in
        // the application's active user.
        currentUser = new UserSettings();
        userSpinner = (Spinner) findViewById(R.id.sp_username);

        userDao = getMgovApplication().getUserDatabase();
        userDao.open();
        userList = userDao.listUserIds();
        // First run: the two inserts are tried independently, so a failed admin insert still lets
        // the default user go in. Example: with an empty table, both inserts succeed and the list
        // is reloaded after each, ending with two ids.
        if (userList.size() <= 0) {
            if (insertAdminUser() > 0)
                userList = userDao.listUserIds();
            else
                Toast.makeText(getBaseContext(), "No registered users found. Admin user insertion failed", Toast.LENGTH_SHORT).show();

            if (insertDefaultUser() > 0)
                userList = userDao.listUserIds();
            else
                Toast.makeText(getBaseContext(), "Default user insertion failed", Toast.LENGTH_SHORT).show();
        } else {
            // When ids already exist, no users are inserted; only the admin record is refreshed.
            if (!isAdminUpdated())
                Toast.makeText(getBaseContext(), "The Admin user information could not be update", Toast.LENGTH_SHORT).show();

        }
        userDao.close();
        // The adapter is built over whichever list object userList holds at this point, after any
        // reloads above.
        userAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, userList);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);
        userSpinner.setOnItemSelectedListener(new ToneSpinnerListener(this));

        passwordField = (EditText) findViewById(R.id.et_passwd);
        passwordField.setOnFocusChangeListener(focusListener);
        passwordField.setHint(getResources().getString(R.string.password));

        loginButton = (Button) findViewById(R.id.btn_mgovlogin);
        loginButton.setText(getResources().getString(R.string.login));

        rememberMeBox = (CheckBox) findViewById(R.id.cb_rememberme);
        rememberMeBox.setOnClickListener(new RememberCheckBoxListener(this));

        forgotPasswordView = (TextView) findViewById(R.id.tv_forgotpwd);
        forgotPasswordView.setOnClickListener(new NoOpClickListener(this));

        // Retrieve the AppVersion
        String versionName = "1.0";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("MGovLogin", e.getMessage());
        }

        versionView = (TextView) findViewById(R.id.tv_version);
        versionView.setText(getString(R.string.version) + versionName);


        // The tone generator is created first: selecting the remembered user beeps.
        toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);

        // Must come after the spinner, password field, remember box and tone generator are set up,
        // because it writes to all of them.
        loadRememberedUser();


    }

    /**
     * Do not add any items to the options menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Proceed to launch the app if the credentials are okay.
     */
    public void onLoginClick(View view) {

        boolean isSuccess = false;
        // The username comes from the spinner, so only ids listed in onCreate can be tried.
        currentUser.username = userSpinner.getSelectedItem().toString();
        currentUser.password = passwordField.getText().toString();

        userDao.open();
        // userType, read below, is not set in this method, so it must come from authenticate or an
        // earlier load of the user.
        isSuccess = userDao.authenticate(currentUser);
        userDao.close();

        if (isSuccess) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
            // Stored on the user object before it is handed to the application's login.
            currentUser.rememberLogin = rememberMeBox.isChecked();
            getMgovApplication().login(currentUser);
            // compareTo returns zero only for the same enum constant, so only MOBILE_ADMIN users
            // reach the admin screen.
            if (currentUser.userType.compareTo(UserType.MOBILE_ADMIN) == 0)
                openAdminActivity();
            else
                openLocationActivity();
            // Finishing removes the login screen from the back stack, so back from the next screen
            // does not return here.
            finish();
        } else {

            // On failure the typed password stays in place and a dialog explains the error.
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2);
            showLoginError();
        }
    }

}
