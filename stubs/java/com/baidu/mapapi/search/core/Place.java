// Stand-in for the Baidu map SDK (not served by any registry): the map maker's place data, from system property ecar.places or stubs/data/places.txt.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public final class Place {
	/** Farthest a point may be from a known place to be given its address. */
	private static final double NEAR_METRES = 50000;
	public final String name, address, city;
	public final LatLng location;

	private Place(String[] f) {
		name = f[0];
		address = f[1];
		city = f[2];
		location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
	}

	/** Lines: name, address, city, lat, lon, tab-separated. */
	public static List<Place> all() {
		List<Place> list = new ArrayList<Place>();
		try (BufferedReader r = Files.newBufferedReader(Paths.get(System.getProperty("ecar.places", "stubs/data/places.txt")),
				StandardCharsets.UTF_8)) {
			for (String l; (l = r.readLine()) != null;) {
				String[] f = l.split("\t");
				if (f.length == 5) list.add(new Place(f));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return list;
	}

	/** Name or address contains the keyword, and the city matches when one is given ("北京" or "北京市"). */
	public boolean matches(String keyword, String inCity) {
		return (name.contains(keyword) || address.contains(keyword)) && (inCity == null || city.contains(inCity.replace("市", "")));
	}

	public double distanceTo(LatLng p) {
		return DistanceUtil.getDistance(location, p);
	}

	/** The nearest place within NEAR_METRES, or null. */
	public static Place nearest(LatLng p) {
		Place best = null;
		for (Place c : all()) if (best == null || c.distanceTo(p) < best.distanceTo(p)) best = c;
		return best != null && best.distanceTo(p) <= NEAR_METRES ? best : null;
	}

	public String province() {
		int i = address.indexOf('省');
		return i > 0 ? address.substring(0, i + 1) : city;
	}

	public String district() {
		int c = address.indexOf(city);
		String s = c < 0 ? address : address.substring(c + city.length());
		int i = s.indexOf('区');
		if (i < 0) i = s.indexOf('县');
		return i < 0 ? null : s.substring(0, i + 1);
	}

	public PoiInfo poi() {
		PoiInfo i = new PoiInfo();
		i.address = address;
		i.location = location;
		return i;
	}

	/** Results reach the app later on the main thread, as from the server. */
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
