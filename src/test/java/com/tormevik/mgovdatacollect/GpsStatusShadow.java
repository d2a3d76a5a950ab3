package com.tormevik.mgovdatacollect;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The phone's part: a device blocks the GpsStatus listener calls only for apps that target SDK 30
 * or later; Robolectric's shadow blocks them at every runtime SDK above 30.
 */
@Implements(LocationManager.class)
public class GpsStatusShadow extends ShadowLocationManager {
	private final Set<GpsStatus.Listener> statusListeners = new HashSet<>();
	private GnssStatus satellites = new GnssStatus.Builder().build();

	/** The phone's GPS engine reports an event, and the satellites in view, to the status listeners. */
	void sendGpsEvent(int event, GnssStatus inView) {
		satellites = inView;
		for (GpsStatus.Listener listener : new ArrayList<>(statusListeners)) {
			listener.onGpsStatusChanged(event);
		}
	}

	private static void checkTarget() {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > 29) {
			throw new UnsupportedOperationException("GpsStatus APIs not supported, please use GnssStatus APIs instead");
		}
	}

	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		checkTarget();
		return statusListeners.add(listener);
	}

	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus status) {
		checkTarget();
		return GpsStatus.create(satellites, 0);
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		checkTarget();
		statusListeners.remove(listener);
	}
}
