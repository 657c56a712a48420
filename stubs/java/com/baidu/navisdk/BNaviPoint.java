// Stand-in for the Baidu map SDK (not served by any registry): a start or end point of a navigation.
package com.baidu.navisdk;

public class BNaviPoint {
	public enum CoordinateType { BD09_MC }

	final double longitude, latitude;
	final String name;

	public BNaviPoint(double longitude, double latitude, String name, CoordinateType type) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
	}
}
