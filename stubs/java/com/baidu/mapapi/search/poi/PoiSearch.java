// Stand-in for the Baidu map SDK (not served by any registry): POI search answered from the place data file.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.Place;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	private static final int PAGE_SIZE = 10;
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchInCity(PoiCitySearchOption o) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (Place p : Place.all()) if (p.matches(o.keyword, o.city)) found.add(p.poi());
		deliver(found, o.pageNum);
	}

	public void searchNearby(final PoiNearbySearchOption o) {
		List<Place> near = new ArrayList<Place>();
		for (Place p : Place.all()) if (p.matches(o.keyword, null) && p.distanceTo(o.location) <= o.radius) near.add(p);
		Collections.sort(near, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(a.distanceTo(o.location), b.distanceTo(o.location));
			}
		});
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (Place p : near) found.add(p.poi());
		deliver(found, 0);
	}

	private void deliver(List<PoiInfo> found, int pageNum) {
		// Serves 10 results per page from the place file, and searchNearby always asks for page 0.
		// A page past the end is empty, so the result is RESULT_NOT_FOUND.
		int from = Math.min(pageNum * PAGE_SIZE, found.size());
		final PoiResult r = new PoiResult(new ArrayList<PoiInfo>(found.subList(from, Math.min(from + PAGE_SIZE, found.size()))));
		Place.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onGetPoiResult(r);
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
