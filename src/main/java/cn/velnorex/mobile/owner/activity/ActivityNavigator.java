/*
 * Navigation map screen: shows the phone's position with a marker and address, and opens
 * ActivityNavAddress from the search field. The location listener is registered in onCreate.
 * NavigationUtil is created there for this activity and released in onDestroy before the MapView.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.LocationVO;
import cn.velnorex.mobile.owner.util.LocationUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.NavigationUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.widget.BaiduMapView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

/**
 * 导航服务：显示当前位置，启动导航引擎，由搜索进入目的地选择
 */
public class ActivityNavigator extends Container {

	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigator);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("导航服务");
		mapView = (MapView) findViewById(R.id.bmapView);
		final BaiduMapView baiduMap = new BaiduMapView();
		baiduMap.initMap(this);
		baiduMap.setMapView(mapView, 16);
		textView(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(ActivityNavAddress.class);
			}
		});
		LocationUtil.getInstance(this).setLocationListener(new LocationUtil.OnLocationListener() {
			@Override
			public void onLocationResult(LocationVO vo) {
				// A blank address counts as a failed fix. Otherwise the marker is placed, the map
				// is centred on it and the address is shown.
				if (StringUtil.isBlank(vo.getAddress())) {
					showErrorMsg("定位失败，请检查是否打开GPS。");
					return;
				}
				LatLng latLng = new LatLng(vo.getLatitude(), vo.getLontitude());
				baiduMap.setMarker(latLng, R.drawable.navigation_location_icon);
				baiduMap.moveLatLng(latLng);
				textView(R.id.tv_address).setText("当前位置：" + vo.getAddress());
			}
		});
		// Called for its side effect of creating the navigation helper; the returned instance is
		// not kept.
		NavigationUtil.getInstance(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The navigation helper is released first, then the map view, then the activity.
		NavigationUtil.getInstance(this).onDestroy();
		mapView.onDestroy();
		super.onDestroy();
	}
}
