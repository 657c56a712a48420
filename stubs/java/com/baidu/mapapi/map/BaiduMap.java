// Stand-in for the Baidu map SDK (not served by any registry): the map renderer, keeps markers, lines, traffic switch and status to read back, takes taps and drags.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	final List<Marker> markers = new ArrayList<Marker>();
	final List<Polyline> polylines = new ArrayList<Polyline>();
	private boolean traffic;
	/** A new map shows central Beijing. */
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	private OnMarkerClickListener clickListener;
	private OnMarkerDragListener dragListener;

	BaiduMap() {
	}

	public Marker addOverlay(OverlayOptions options) {
		// Any OverlayOptions other than MarkerOptions throws ClassCastException here, unlike the
		// SDK, which draws every overlay kind.
		Marker m = new Marker(this, (MarkerOptions) options);
		markers.add(m);
		return m;
	}

	public Polyline addOverlay(PolylineOptions options) {
		Polyline l = new Polyline(this, options);
		polylines.add(l);
		return l;
	}

	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	public void clear() {
		markers.clear();
		polylines.clear();
	}

	public void setTrafficEnabled(boolean enabled) {
		traffic = enabled;
	}

	public boolean isTrafficEnabled() {
		return traffic;
	}

	public void setMapStatus(MapStatusUpdate u) {
		status = new MapStatus(u.target != null ? u.target : status.target, Float.isNaN(u.zoom) ? status.zoom : u.zoom);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		// The callback fires once, soon after, on the main thread, whether or not anything has
		// drawn; the SDK waits for the map to load.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		clickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		dragListener = listener;
	}

	/** The user taps a marker. */
	public boolean clickMarker(Marker m) {
		return clickListener != null && clickListener.onMarkerClick(m);
	}

	/** The user drags a draggable marker to a point. */
	public void dragMarker(Marker m, LatLng to) {
		if (!m.draggable) return;
		if (dragListener != null) dragListener.onMarkerDragStart(m);
		m.position = to;
		if (dragListener != null) {
			dragListener.onMarkerDrag(m);
			dragListener.onMarkerDragEnd(m);
		}
	}
}
