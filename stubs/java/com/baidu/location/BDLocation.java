// Stand-in for the Baidu map SDK (not served by any registry): a location fix, named from the place data file.
package com.baidu.location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Place;

public class BDLocation {
	public static final int TypeGpsLocation = 61, TypeCriteriaException = 62, TypeNetWorkLocation = 161;
	private final int locType;
	private final double latitude, longitude;
	private final String province, city, addrStr;

	/** Without a fix (TypeCriteriaException) the coordinates are Double.MIN_VALUE and the names null. */
	BDLocation(int locType, double latitude, double longitude) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		Place p = locType == TypeCriteriaException ? null : Place.nearest(new LatLng(latitude, longitude));
		province = p == null ? null : p.province();
		city = p == null ? null : p.city;
		addrStr = p == null ? null : p.address;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
