/*
 * Turns the day picked in the date dialog into a Date on the survey activity, then has the
 * activity show it with its second argument set to true.
 */
package com.tormevik.mgovdatacollect;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * The listener for receiving the date picked for the removal of an encroachment
 *
 */
class SurveyDateSetListener implements DatePickerDialog.OnDateSetListener {

    final MGovInfraSurveyActivity activity;

    SurveyDateSetListener (final MGovInfraSurveyActivity owner) {
        activity = owner;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar picked = Calendar.getInstance();
        // Calendar.getInstance starts from the current moment and set changes only year, month and
        // day, so the time of day stays; monthOfYear is zero-based as Calendar expects, so 0 means
        // January.
        picked.set(year, monthOfYear, dayOfMonth);
        activity.surveyDate = picked.getTime();
        activity.setSurveyDate(activity.surveyDate, true);
    }
}
