// Stand-in for the Baidu map SDK (not served by any registry): a line kept on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline {
	private final BaiduMap map;
	private final List<LatLng> points;

	Polyline(BaiduMap map, PolylineOptions o) {
		this.map = map;
		points = o.points;
	}

	public void remove() {
		map.polylines.remove(this);
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
