/*
 * Reads the device's last known location once, when constructed, trying GPS and then the network
 * provider. canGetLocation reports whether either provider gave a fix, and the coordinate getters
 * rely on that being true.
 */
package com.ls.app.gpstracker;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, from GPS or else the network provider.
 */
public class GPSTracker {

	private Location location;

	public GPSTracker(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				// The null check makes the first enabled provider with a stored fix win, so a
				// network fix is used only when GPS gave none.
				if (location == null && manager.isProviderEnabled(provider)) {
					location = manager.getLastKnownLocation(provider);
				}
			}
		} catch (SecurityException e) {
			// Without location permission the lookup throws SecurityException, so location stays
			// null and canGetLocation returns false.
			e.printStackTrace();
		}
	}

	public boolean canGetLocation() {
		return location != null;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}
}
