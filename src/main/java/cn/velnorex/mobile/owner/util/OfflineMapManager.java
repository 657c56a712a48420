/*
 * Lazily creates a single offline-map object, initialised once in the private constructor, and
 * hands it out so every download, pause and delete acts on the same state.
 */
package cn.velnorex.mobile.owner.util;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;

/**
 * 离线地图（应用内共用一个）
 */
public class OfflineMapManager {

	private static OfflineMapManager instance;
	private final MKOfflineMap offlineMap = new MKOfflineMap();

	private OfflineMapManager() {
		offlineMap.init(null);
	}

	public static synchronized OfflineMapManager getInstance() {
		if (instance == null) {
			instance = new OfflineMapManager();
		}
		return instance;
	}

	/** 下载、暂停、删除都在这一个离线地图上进行 */
	public MKOfflineMap getOfflineMap() {
		return offlineMap;
	}

	/** 城市离线地图的下载状态，未下载返回null */
	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return offlineMap.getUpdateInfo(cityID);
	}
}
