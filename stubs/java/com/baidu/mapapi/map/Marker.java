// Stand-in for the Baidu map SDK (not served by any registry): a marker kept on the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	private final BaiduMap map;
	LatLng position;
	boolean draggable;
	private Bundle extraInfo;

	Marker(BaiduMap map, MarkerOptions o) {
		this.map = map;
		position = o.position;
		extraInfo = o.extraInfo;
	}

	public void remove() {
		map.markers.remove(this);
	}

	public LatLng getPosition() {
		return position;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}
}
