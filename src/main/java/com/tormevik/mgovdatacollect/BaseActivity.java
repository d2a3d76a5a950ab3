/*
 * Base class for the app's screens. On creation it takes two log writers and the saved language
 * from the application object. It then switches this activity's resources to that language's
 * locale before any subclass inflates its layout. logEvent writes through the primary writer, so
 * it works only after onCreate has run.
 */
package com.tormevik.mgovdatacollect;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.util.Locale;

public class BaseActivity extends Activity {

    /**
     * Null until onCreate assigns it, so calling logEvent before super.onCreate would throw a
     * NullPointerException.
     */
    protected LogWriter primaryLogger;
    protected LogWriter secondaryLogger;

    /**
     * Writes an event of the screen to the application log.
     */
    protected void logEvent(String tag, String message) {
        primaryLogger.logMessage(tag, message);
    }

    public MGovApplication getMgovApplication() {
        return ((MGovApplication) getApplication());
    }

    /**
     * Sets the current language to the selected one.
     */
    protected void applyLanguage(Language newLanguage) {
        Locale myLocale;
        // Each language maps to its two-letter ISO 639 code, and any other value falls back to
        // English.
        switch (newLanguage) {
            case ENGLISH:
                myLocale = new Locale("en");
                break;
            case HINDI:
                myLocale = new Locale("hi");
                break;
            case TELUGU:
                myLocale = new Locale("te");
                break;
            case TAMIL:
                myLocale = new Locale("ta");
                break;
            default:
                myLocale = new Locale("en");
        }

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Setting the locale on the Resources configuration makes later string lookups through
        // these Resources use the chosen language.
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.primaryLogger = getMgovApplication().getLogger();
        this.secondaryLogger = getMgovApplication().getUploadLogger();


        applyLanguage(getMgovApplication().getLanguage());


    }
}
