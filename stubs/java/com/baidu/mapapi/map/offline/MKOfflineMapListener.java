// Stand-in for the Baidu map SDK (not served by any registry): receives offline map download events.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
