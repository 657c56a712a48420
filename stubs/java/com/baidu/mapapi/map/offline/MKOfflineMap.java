// Stand-in for the Baidu map SDK (not served by any registry): offline map engine; offers the data file's cities, downloads finish at once.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Place;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	private MKOfflineMapListener listener;
	private final Map<Integer, MKOLUpdateElement> local = new LinkedHashMap<Integer, MKOLUpdateElement>();

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	/**
	 * Lists one city per distinct city in the place file, numbered by first appearance from 1,
	 * with no provinces and size left 0, unlike the SDK's server list.
	 */
	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		Map<String, MKOLSearchRecord> cities = new LinkedHashMap<String, MKOLSearchRecord>();
		for (Place p : Place.all()) {
			if (!cities.containsKey(p.city)) {
				MKOLSearchRecord r = new MKOLSearchRecord();
				r.cityID = cities.size() + 1;
				r.cityName = p.city;
				r.cityType = 2;
				cities.put(p.city, r);
			}
		}
		return new ArrayList<MKOLSearchRecord>(cities.values());
	}

	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return new ArrayList<MKOLUpdateElement>(local.values());
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return local.get(cityID);
	}

	public boolean start(final int cityID) {
		for (MKOLSearchRecord r : getOfflineCityList()) {
			if (r.cityID == cityID) {
				MKOLUpdateElement e = new MKOLUpdateElement();
				e.cityID = cityID;
				e.cityName = r.cityName;
				e.serversize = r.size;
				// Marked finished at once, with no progress events, unlike a real download.
				e.ratio = 100;
				e.status = MKOLUpdateElement.FINISHED;
				local.put(cityID, e);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
					}
				});
				return true;
			}
		}
		return false;
	}

	/** Downloads finish at once, so there is never one to pause. */
	public boolean pause(int cityID) {
		return false;
	}

	public boolean remove(int cityID) {
		return local.remove(cityID) != null;
	}

	public void destroy() {
		listener = null;
	}
}
