package com.tormevik.mgovdatacollect;

import android.compat.Compatibility;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCompatibility;

/**
 * The phone's part: change 144027538 (BLOCK_GPS_STATUS_USAGE) is enabled only for apps that target
 * SDK 30 or later; Robolectric treats it as always enabled.
 */
@Implements(value = Compatibility.class, isInAndroidSdk = false, minSdk = 30)
public class GpsStatusCompatShadow extends ShadowCompatibility {
	private static final long BLOCK_GPS_STATUS_USAGE = 144027538L;

	@Implementation
	protected static boolean isChangeEnabled(long changeId) {
		if (changeId == BLOCK_GPS_STATUS_USAGE) {
			return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > 29;
		}
		return ShadowCompatibility.isChangeEnabled(changeId);
	}
}
