// Stand-in for the Baidu map SDK (not served by any registry): location, the platform's last known fix (GPS, network, passive) sent on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** Returns 0 when a fix (or the failure) will be reported, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) return 1;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location l = null;
		for (String p : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER }) {
			if (l == null) l = lm.getLastKnownLocation(p);
		}
		final BDLocation b = l == null ? new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE)
				: new BDLocation(LocationManager.GPS_PROVIDER.equals(l.getProvider()) ? BDLocation.TypeGpsLocation
						: BDLocation.TypeNetWorkLocation, l.getLatitude(), l.getLongitude());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (started) for (BDLocationListener x : new ArrayList<BDLocationListener>(listeners)) x.onReceiveLocation(b);
			}
		});
		return 0;
	}
}
