/*
 * Shows one marked point on a Baidu map from the lat, lon and title extras, and forwards lifecycle
 * calls to the MapView.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.widget.BaiduMapView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

/**
 * 在地图上查看一个地点（extras：lon、lat、title）
 */
public class ActivityLookAddress extends Container {

	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_address);
		initTitle(getIntent().getStringExtra("title"));
		mapView = (MapView) findViewById(R.id.bmapView);
		BaiduMapView baiduMap = new BaiduMapView();
		baiduMap.initMap(this);
		baiduMap.setMapView(mapView, 16);
		// Coordinates arrive as strings, and 0 is given as the default for each.
		LatLng latLng = new LatLng(StringUtil.getDouble(getIntent().getStringExtra("lat"), 0),
				StringUtil.getDouble(getIntent().getStringExtra("lon"), 0));
		baiduMap.setMarker(latLng, R.drawable.icon_marka);
		baiduMap.moveLatLng(latLng);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		// The MapView is paused, and in onDestroy destroyed, before the activity's own super call.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
}
