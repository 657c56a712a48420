// Stand-in for the Baidu map SDK (not served by any registry): puts the places of a POI result on the map as markers.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap map;
	private final List<Marker> markers = new ArrayList<Marker>();
	private PoiResult result;

	public PoiOverlay(BaiduMap map) {
		this.map = map;
	}

	public void setData(PoiResult result) {
		this.result = result;
	}

	public PoiResult getPoiResult() {
		return result;
	}

	public void addToMap() {
		for (Marker m : markers) m.remove();
		markers.clear();
		for (PoiInfo p : result.getAllPoi()) markers.add(map.addOverlay(new MarkerOptions().position(p.location)));
	}

	public void removeFromMap() {
		for (Marker m : markers) m.remove();
		markers.clear();
	}

	/** Centres the map on the markers and zooms so that all of them fit. */
	public void zoomToSpan() {
		if (markers.isEmpty()) return;
		double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
		for (Marker m : markers) {
			LatLng p = m.getPosition();
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLon = Math.min(minLon, p.longitude);
			maxLon = Math.max(maxLon, p.longitude);
		}
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2)));
		double span = Math.max(maxLat - minLat, maxLon - minLon);
		if (span > 0) map.setMapStatus(MapStatusUpdateFactory.zoomTo((float) Math.min(21, Math.floor(Math.log(360 / span) / Math.log(2)))));
	}

	/** A tap on the index-th place of the result. */
	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int i = markers.indexOf(marker);
		return i >= 0 && onPoiClick(i);
	}
}
