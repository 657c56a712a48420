/*
 * Shows offline map cities in two tabs that share one frame: the full city list and the download
 * list. Both lists report taps back here through MyDownloadOnClickListener. Each start, pause or
 * delete is sent to the MKOfflineMap and followed by refresh(), which reloads both lists from the
 * map's current data. This activity is registered as the map's state listener in onCreate and
 * removed in onDestroy, so download events between those points redraw the lists.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.MyDownloadOnClickListener;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.OfflineMapManager;
import cn.velnorex.mobile.owner.widget.ViewProvinceCityDownloadList;
import cn.velnorex.mobile.owner.widget.ViewProvinceCityList;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;

/**
 * 离线地图：城市列表（下载、暂停、继续、更新）与下载管理（删除）
 */
public class ActivityOfflineMap extends Container implements MyDownloadOnClickListener, MKOfflineMapListener,
		View.OnClickListener {

	/**
	 * Obtained from OfflineMapManager rather than created here; its listener is pointed at this
	 * activity for the screen's lifetime.
	 */
	private MKOfflineMap offlineMap;
	private ViewProvinceCityList cityList;
	private ViewProvinceCityDownloadList downloadList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabs);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("离线地图");
		textView(R.id.tv_tab_1).setText("城市列表");
		textView(R.id.tv_tab_2).setText("下载管理");
		textView(R.id.tv_tab_1).setOnClickListener(this);
		textView(R.id.tv_tab_2).setOnClickListener(this);
		offlineMap = OfflineMapManager.getInstance().getOfflineMap();
		// Registers this activity so that onGetOfflineMapState receives the map's download events.
		offlineMap.init(this);
		cityList = new ViewProvinceCityList(this, this);
		downloadList = new ViewProvinceCityDownloadList(this, this);
		FrameLayout content = (FrameLayout) findViewById(R.id.realtabcontent);
		content.addView(cityList);
		content.addView(downloadList);
		// Selecting the first tab through the tab click handler sets the initial visibility and
		// selected state. Both list views must exist before this call, because onClick changes
		// them.
		onClick(textView(R.id.tv_tab_1));
		refresh();
	}

	@Override
	public void onClick(View v) {
		// Any view other than the first tab shows the download list.
		boolean cities = v.getId() == R.id.tv_tab_1;
		cityList.setVisibility(cities ? View.VISIBLE : View.GONE);
		downloadList.setVisibility(cities ? View.GONE : View.VISIBLE);
		textView(R.id.tv_tab_1).setSelected(cities);
		textView(R.id.tv_tab_2).setSelected(!cities);
	}

	/** 未下载、暂停或有更新时下载，下载中或等待中时暂停 */
	@Override
	public void onClick(View v, int cityID, MKOLUpdateElement element) {
		// A null element, status 3, or a pending update all start the download, and this check
		// comes before the pause branch. A status outside 1, 2 and 3 with no update sends no
		// command, but the lists are still refreshed.
		if (element == null || element.status == 3 || element.update) {
			offlineMap.start(cityID);
		} else if (element.status == 1 || element.status == 2) {
			offlineMap.pause(cityID);
		}
		refresh();
	}

	@Override
	public void onDelete(int cityID) {
		offlineMap.remove(cityID);
		refresh();
	}

	/**
	 * Every state event refreshes both lists, whatever its type or state, so progress appears
	 * without any user action.
	 */
	@Override
	public void onGetOfflineMapState(int type, int state) {
		refresh();
	}

	/**
	 * Rebuilds both lists in full from the map's current data instead of updating single rows.
	 */
	private void refresh() {
		cityList.loadDatas(offlineMap.getOfflineCityList());
		downloadList.loadDatas(offlineMap.getAllUpdateInfo());
	}

	@Override
	protected void onDestroy() {
		// Clears the listener so the map stops calling back into this finished activity.
		offlineMap.init(null);
		super.onDestroy();
	}
}
