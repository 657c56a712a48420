// Stand-in for the Baidu map SDK (not served by any registry): the point found for an address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
	private final LatLng location;

	GeoCodeResult(LatLng location) {
		this.location = location;
		if (location == null) error = ERRORNO.RESULT_NOT_FOUND;
	}

	public LatLng getLocation() {
		return location;
	}
}
