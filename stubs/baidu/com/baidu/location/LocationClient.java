// Stand-in for the Baidu location SDK's LocationClient, which can't be had here: it positions with
// the device's own LocationManager (GPS and network providers) and reports each fix as a
// BDLocation, type 61 for GPS and 161 for network.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {
	private static final int TYPE_GPS = 61;
	private static final int TYPE_NET = 161;
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER };

	private final LocationManager locationManager;
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Asks the device's providers for updates; a provider that is missing or refused is skipped. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		for (String provider : PROVIDERS) {
			try {
				// A scan span under 1000 ms, 0 included, gives continuous updates here; Baidu's
				// client then locates once only.
				locationManager.requestLocationUpdates(provider, option.scanSpan, 0,
						deviceListener, Looper.getMainLooper());
			} catch (Exception e) {
			}
		}
	}

	/** Hands on the device's last known fix, if any; returns 0, or 1 when not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		if (!option.cacheDisabled) {
			for (String provider : PROVIDERS) {
				Location last = null;
				try {
					last = locationManager.getLastKnownLocation(provider);
				} catch (Exception e) {
				}
				if (last != null) {
					report(last);
					break;
				}
			}
		}
		return 0;
	}

	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		try {
			locationManager.removeUpdates(deviceListener);
		} catch (Exception e) {
		}
	}

	public boolean isStarted() {
		return started;
	}

	private void report(Location location) {
		int type = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TYPE_GPS : TYPE_NET;
		BDLocation fix = new BDLocation(type, location.getLatitude(), location.getLongitude());
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	}

	private final LocationListener deviceListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (started && location != null) {
				report(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};
}
