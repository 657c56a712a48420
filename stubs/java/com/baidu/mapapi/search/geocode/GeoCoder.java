// Stand-in for the Baidu map SDK (not served by any registry): (reverse) geocoding answered from the place data file.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.Place;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** The first place in the city whose name or address contains the given address. */
	public boolean geocode(GeoCodeOption o) {
		Place found = null;
		for (Place p : Place.all()) {
			if (p.matches(o.address, o.city)) {
				found = p;
				break;
			}
		}
		final GeoCodeResult r = new GeoCodeResult(found == null ? null : found.location);
		Place.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onGetGeoCodeResult(r);
			}
		});
		return true;
	}

	/** The address of the nearest known place. */
	public boolean reverseGeoCode(ReverseGeoCodeOption o) {
		Place p = Place.nearest(o.location);
		final ReverseGeoCodeResult r = new ReverseGeoCodeResult(p == null ? null : p.address, o.location);
		Place.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onGetReverseGeoCodeResult(r);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
