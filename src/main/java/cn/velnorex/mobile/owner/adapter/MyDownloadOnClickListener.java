/*
 * Callback pair for offline-map cities: clicking a city's action control, and deleting a
 * downloaded city.
 */
package cn.velnorex.mobile.owner.adapter;

import android.view.View;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

/**
 * 离线地图城市的操作：点击操作按钮（未下载时element为null）、删除已下载的城市
 */
public interface MyDownloadOnClickListener {

	void onClick(View v, int cityID, MKOLUpdateElement element);

	void onDelete(int cityID);
}
