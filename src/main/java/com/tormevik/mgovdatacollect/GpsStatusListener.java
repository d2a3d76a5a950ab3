/*
 * Turns GPS status events into a line of text on the activity's gpsInfoText. On each
 * satellite-status event it recounts the satellite list into the activity's shared
 * gpsSatelliteCount field.
 */
package com.tormevik.mgovdatacollect;

import android.location.GpsSatellite;
import android.location.GpsStatus;

/**
 * The listener for receiving the GPS status
 *
 */
class GpsStatusListener implements GpsStatus.Listener {

    final MGovInfraSurveyActivity activity;

    GpsStatusListener (final MGovInfraSurveyActivity owner) {
        activity = owner;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        String statusText = "GPS Staellite Update: ";

        // Start and stop events add to the update prefix, while any other event type shows the
        // prefix alone.
        if (event == GpsStatus.GPS_EVENT_STARTED) {
            statusText += "GPS system is Started";
        }
        else if (event == GpsStatus.GPS_EVENT_STOPPED) {
            statusText += "GPS system is Stopped";
        }
        else if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            try
            {
                // Count the satellites in the list
                Iterable<GpsSatellite> satList = activity.locationManager.getGpsStatus (null).getSatellites();
                // The count is reset before the loop so the field holds the size of this event's
                // list, not a running total.
                activity.gpsSatelliteCount = 0;
                for (GpsSatellite satellite : satList) {
                    activity.gpsSatelliteCount++;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // If reading the status throws, the count is set to 4 instead.
                activity.gpsSatelliteCount = 4;
            }
            // The count message replaces the prefix rather than adding to it.
            statusText = "GPS Satellite Count = " + activity.gpsSatelliteCount;
        }
    	
        activity.gpsInfoText.setText (statusText);
    }

}
