/*
 * Form for registering a new local user. onCreate attaches a shared focus listener to the four
 * mandatory fields and records each one's view tag in mandatoryFields. Submission is refused while
 * that list has any entry, and nothing in this class removes entries, so it passes only after the
 * focus listener has emptied it. A valid form is saved through the user database, and success sets
 * RESULT_OK and finishes. The cancel button and back both ask for confirmation through a dialog
 * that cannot be dismissed.
 */
package com.tormevik.mgovdatacollect;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MGovUserRegistrationActivity extends BaseActivity implements View.OnClickListener {

    private EditText firstNameField;
    private EditText middleNameField;
    private EditText lastNameField;

    private EditText userIdField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private Spinner locationSpinner;
    private Spinner userTypeSpinner;
    private EditText mobileField;
    private EditText emailField;

    private Button registerButton;
    private Button cancelButton;
    /**
     * Not assigned in this class, yet submitRegistration calls clearFocus on it, so it must be set
     * before the register button is pressed.
     */
    View focusView;
    private TextView titleView;
    /**
     * Tags of mandatory fields still counted as empty; it starts with all four mandatory tags.
     */
    List mandatoryFields;

    View.OnFocusChangeListener focusListener = new RegistrationFieldFocusListener(this);

    /**
     * Checks whether the passwords are the same
     */
    private boolean passwordsMatch() {
        boolean isPasswordMatch = false;

        // Exact, case-sensitive comparison. On a mismatch the user gets a toast and the form stays
        // open.
        if (passwordField.getText().toString().compareTo(confirmPasswordField.getText().toString()) == 0)
            isPasswordMatch = true;
        else
            Toast.makeText(getApplicationContext(), getString(R.string.toast_regPasswds), Toast.LENGTH_SHORT).show();

        return (isPasswordMatch);
    }

    /**
     * Confirm to cancel the Registration form
     */
    private void confirmCancel() {
        String confirmMessage = getString(R.string.alert_cancelreg);
        String yesButtonText = getString(R.string.yes);
        String noButtonText = getString(R.string.no);
        showConfirmDialog(confirmMessage, yesButtonText, noButtonText);

    }

    /**
     * Same pattern as the login screen: not cancelable, so one of the two listeners always handles
     * the answer.
     */
    public void showConfirmDialog(String title, String yesText, String noText) {

        AlertDialog.Builder alertBox = new AlertDialog.Builder(MGovUserRegistrationActivity.this);
        alertBox.setMessage(title);
        alertBox.setCancelable(false);
        alertBox.setPositiveButton(yesText, new ConfirmYesRegistrationExitListener(this, yesText));
        alertBox.setNegativeButton(noText, new ConfirmNoRegistrationCancelListener(this, noText));

        alertBox.create();
        alertBox.show();

    }

    /**
     * Validate the form and store the new user in the local user database.
     */
    public void submitRegistration() {

        int ret;

        //Force focus change, so that focus event handlers are called
        focusView.clearFocus();

        // Check if there are any mandatory fields still empty
        if (mandatoryFields.size() > 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.toast_mandatory), Toast.LENGTH_LONG).show();
        }
        // If not, check if the passwords match
        else if (passwordsMatch()) {
            UserSettings newUser = new UserSettings();
            // The three name fields are stored as fullName, designation and address, in that
            // order.
            newUser.fullName = firstNameField.getText().toString();
            newUser.designation = middleNameField.getText().toString();
            newUser.address = lastNameField.getText().toString();

            newUser.username = userIdField.getText().toString();
            newUser.password = passwordField.getText().toString();
            newUser.city = locationSpinner.getSelectedItem().toString();
            // The spinner position is used as an ordinal into UserType.values(), so the usertypes
            // array must list types in enum order. A position past the last constant throws
            // ArrayIndexOutOfBoundsException.
            ret = userTypeSpinner.getSelectedItemPosition();
            newUser.userType = UserType.values()[ret];
            newUser.phone = mobileField.getText().toString();
            newUser.email = emailField.getText().toString();

            UserDatabase userDao = getMgovApplication().getUserDatabase();
            userDao.open();
            ret = userDao.insertUser(newUser);
            userDao.close();

            // Result codes: 1 means saved, 2 means the id already exists, and any other value is a
            // failure; only 1 closes the form.
            if (ret == 1) {
                Toast.makeText(getApplicationContext(), getString(R.string.toast_regSuccess), Toast.LENGTH_LONG).show();
                setResult(RESULT_OK);
                finish();
            } else if (ret == 2) {
                Toast.makeText(getApplicationContext(), getString(R.string.toast_regUserExists), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.toast_regFailed), Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Ask for confirmation before backing out of the Registration form
     */
    @Override
    public void onBackPressed() {
        confirmCancel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_urregister:
                // The tone plays before validation, so the success tone sounds even when the form
                // is then rejected.
                getMgovApplication().playSuccessTone();
                submitRegistration();
                break;
            case R.id.btn_urcancel:
                getMgovApplication().playErrorTone();
                confirmCancel();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede setContentView, as on the login screen.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_mgov_userreg);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.mspace_titlebar);

        titleView = (TextView) findViewById(R.id.tv_titlebar);
        titleView.setText(getResources().getString(R.string.app_name) + ": " + getString(R.string.newuser));
        mandatoryFields = new ArrayList();

        // MANDATORY FIELD
        firstNameField = (EditText) findViewById(R.id.et_firstname);
        firstNameField.setOnFocusChangeListener(focusListener);
        firstNameField.requestFocus();
        // Each mandatory field needs a String tag in the layout, or this cast throws
        // ClassCastException.
        mandatoryFields.add((String) firstNameField.getTag());

        middleNameField = (EditText) findViewById(R.id.et_middlename);

        lastNameField = (EditText) findViewById(R.id.et_lastname);

        // MANDATORY FIELD
        userIdField = (EditText) findViewById(R.id.et_userid);
        userIdField.setOnFocusChangeListener(focusListener);
        mandatoryFields.add((String) userIdField.getTag());

        // MANDATORY FIELD
        passwordField = (EditText) findViewById(R.id.et_passwd);
        passwordField.setOnFocusChangeListener(focusListener);
        mandatoryFields.add((String) passwordField.getTag());

        // MANDATORY FIELD
        confirmPasswordField = (EditText) findViewById(R.id.et_confirmpasswd);
        confirmPasswordField.setOnFocusChangeListener(focusListener);
        mandatoryFields.add((String) confirmPasswordField.getTag());

        // Choices come from the locations array resource, and the selected text is saved as the
        // user's city.
        locationSpinner = (Spinner) findViewById(R.id.sp_loc);
        ArrayAdapter locAdapter = ArrayAdapter.createFromResource(this,
                R.array.locations, android.R.layout.simple_spinner_item);
        locAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        locationSpinner.setAdapter(locAdapter);

        userTypeSpinner = (Spinner) findViewById(R.id.sp_usertype);
        ArrayAdapter userTypeAdapter = ArrayAdapter.createFromResource(
                this, R.array.usertypes, android.R.layout.simple_spinner_item);
        userTypeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userTypeSpinner.setAdapter(userTypeAdapter);

        // The mobile and email fields are optional: they get no focus listener and are not added
        // to mandatoryFields.
        mobileField = (EditText) findViewById(R.id.et_urmobileno);

        emailField = (EditText) findViewById(R.id.et_uremail);
        registerButton = (Button) findViewById(R.id.btn_urregister);
        registerButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btn_urcancel);
        cancelButton.setOnClickListener(this);

    }

}
