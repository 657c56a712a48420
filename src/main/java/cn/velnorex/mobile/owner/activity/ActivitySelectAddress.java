/*
 * Lets the user pick a location on a Baidu map and returns its latitude, longitude and address to
 * the calling activity. The start point comes from lat, lon and address extras, or else from a
 * device location lookup. The user can then add, drag or remove a single marker, whose position is
 * reverse-geocoded, or search a keyword within a city. Both paths end in mapCallBack, which writes
 * the shared lat, lon and selectAddress fields that the OK button sends back with RESULT_OK.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.model.LocationVO;
import cn.velnorex.mobile.owner.util.LocationUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.AZUtil;
import cn.velnorex.mobile.owner.widget.BaiduMapView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;

import java.util.List;

public class ActivitySelectAddress extends Container{
	
	private Context mContext;
	/**
	 * Null while no marker is on the map; addMarker and removeMarker both check it to decide what
	 * to do and which label btn_common shows.
	 */
	private Marker marker;
	private BaiduMapView baiduMap = new BaiduMapView();
	private EditText et_address, et_city;
	private final String TAG = "ActivitySelectAddress";
	private TextView tv_address;
	Button btn_OK, btn_common, btn_search;
	/**
	 * Set by the caller: 1 targets ActivityRefuelInfo, 2 targets ActivitySettingPrivacy, and any
	 * other value leaves the result intent without a class.
	 */
	int returnType = 0;
	/**
	 * Held as strings and filled from the extras, from reverse geocoding or from a search result;
	 * blank coordinates block the OK button.
	 */
	String lat, lon,selectAddress;
	private MapView mMapView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address);
		MyActivityManager.getInstance().addActivity(this);
		((TextView) findViewById(R.id.tv_header)).setText("选择地址");
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Must be set before the preference reads below, which take mContext.
		mContext = this;
		Intent intent=getIntent();
		returnType=intent.getIntExtra("returnType", 0);

		mMapView = (MapView) findViewById(R.id.bmapView);
		baiduMap.initMap(this);
		baiduMap.setMapView(mMapView, 16);
		tv_address = textView(R.id.tv_address);
		btn_common = (Button) findViewById(R.id.btn_common);
		btn_common.setText("添加");
		btn_common.setOnClickListener(clickListener);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_OK = (Button) findViewById(R.id.btn_OK);
		btn_search.setOnClickListener(clickListener);
		btn_OK.setOnClickListener(clickListener);
		et_city = (EditText) findViewById(R.id.et_city);
		// Prefills the search fields with the last city and keyword saved by a successful search.
		String city = UtilPreference.getStringValue(mContext, "city");
		if (city != null)
			et_city.setText(city);
		et_address = (EditText) findViewById(R.id.et_address);
		String poi = UtilPreference.getStringValue(mContext, "poi");
		if (poi != null)
			et_address.setText(poi);
		// Any failure in this block, including missing extras or unparsable coordinates, is
		// printed and leaves the map without a marker.
		try {
			lat = intent.getExtras().getString("lat");
			lon = intent.getExtras().getString("lon");
			selectAddress = intent.getExtras().getString("address");
			// Both coordinates must be present to reuse the caller's point; otherwise the current
			// device location is requested and handled by the listener below.
			if (!StringUtil.isBlank(lat) && !StringUtil.isBlank(lon)) {
				tv_address.setText(selectAddress);
				LatLng latLng = new LatLng(Double.parseDouble(lat),Double.parseDouble(lon));
				addMarker(latLng);
	
			} else {
			LocationUtil.getInstance(mContext).setLocationListener(
				new LocationUtil.OnLocationListener() {

					@Override
					public void onLocationResult(
							LocationVO locationResult) {
						et_city.setText(locationResult.getCity());
						// tv_address shows the located address right away, but lat and lon are
						// only set once the reverse geocoding started by addMarker answers.
						tv_address.setText(locationResult.getAddress());
						LatLng latLng = new LatLng(locationResult.getLatitude(),locationResult.getLontitude());
						addMarker(latLng);
							}
						});
				LocationUtil.getInstance(mContext).startLocation(
						false);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (btn_common.equals(v)) {
				if(marker==null){
					showErrorMsg("按住可拖动哦");
					// With no marker yet, the new one is placed at the current map centre.
					LatLng latLng =mMapView.getMap().getMapStatus().target;
					addMarker(latLng);
					
				}else{
					// Removing the marker leaves lat, lon and selectAddress as they were, so OK
					// still returns the last resolved point.
					removeMarker();
				}
			
			} else if (btn_search.equals(v)) {
				@SuppressWarnings("deprecation")
				EditText et_city = (EditText) findViewById(R.id.et_city);
				@SuppressWarnings("deprecation")
				EditText et_address = (EditText) findViewById(R.id.et_address);
				// City and keyword are both required; the first empty field gets focus.
				if (et_city.getText().toString().equals("")) {
					showErrorMsg("您必需输入城市名（例如：北京）！");
					et_city.requestFocus();
				} else if (et_address.getText().toString().equals("")) {
					showErrorMsg("您必需输入兴趣点（例如：4s店）！");
					et_address.requestFocus();
				} else {
					// Saved before searching so the next visit prefills both fields.
					UtilPreference.saveString(mContext, "city", et_city
							.getText().toString());
					UtilPreference.saveString(mContext, "poi", et_address
							.getText().toString());
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_address.getWindowToken(), 0);

					// Results arrive in mapCallBack.interestSearch, which updates the fields and
					// the label but does not move the marker.
					baiduMap.interestSearch(et_city.getText().toString(),et_address.getText().toString(), mapCallBack, true);
				}
			} else if (btn_OK.equals(v)) {
				Intent intent = new Intent();

				// The target class is set even when the blank check below then fails; the intent
				// is only used when both coordinates are present.
				if (returnType == 1) {
					intent.setClass(mContext, ActivityRefuelInfo.class);
				} else if (returnType == 2) {
					intent.setClass(mContext, ActivitySettingPrivacy.class);
				}
				if (StringUtil.isBlank(lon) || StringUtil.isBlank(lat)) {
					showErrorMsg("请先添加一个点或搜索进行定位获取经纬度!");
					
				} else {
					intent.putExtra("lon", lon);
					intent.putExtra("lat", lat);
					intent.putExtra("address", selectAddress);
					
					// The result goes to the activity that started this one for a result, and
					// onBackPressed then closes this screen.
					setResult(RESULT_OK, intent);
					onBackPressed();
				}

			}

		}
	};
	 private BaiduMap.OnMarkerDragListener onMarkerDragListener = new BaiduMap.OnMarkerDragListener() {
		
		@Override
		public void onMarkerDragStart(Marker arg0) {
			AZUtil.vibrator(mContext);
		}
		
		@Override
		public void onMarkerDragEnd(Marker arg0) {
			
			Log.i(TAG, "拖曳结束，准备解析地址...");
			// Dropping the marker re-resolves its new position, which overwrites lat, lon and
			// selectAddress.
			baiduMap.parsingTheAddress(arg0.getPosition(), mapCallBack);
		}
		
		@Override
		public void onMarkerDrag(Marker arg0) {
			
		}
	};
	/**
	 * Only a call with no marker on the map places one: it centres the map, makes the marker
	 * draggable, registers the drag listener and reverse-geocodes the point. A call while a marker
	 * exists only resets the label to "添加".
	 */
	private void addMarker(LatLng latLng){
		if(marker==null){
			marker = baiduMap.setMarker(latLng, R.drawable.navigation_location_icon);
			baiduMap.moveLatLng(latLng);
			marker.setDraggable(true);
			mMapView.getMap().setOnMarkerDragListener(onMarkerDragListener);
			Log.i(TAG, "添加标注成功，准备解析地址...");
			baiduMap.parsingTheAddress(latLng, mapCallBack);
			btn_common.setText("移除");
		}else{
			btn_common.setText("添加");
		}
	}
	/**
	 * Clears the marker so the next add creates a fresh one; with no marker it only sets the label
	 * to "移除".
	 */
	private void removeMarker(){
		if(marker!=null){
			marker.remove();
			marker=null;
			btn_common.setText("添加");
		}else{
			
			btn_common.setText("移除");
		}
	}

	/**
	 * Only the reverse-geocode and interest-search callbacks do work here; the rest are left
	 * empty.
	 */
	BaiduMapView.MapCallBack mapCallBack = new BaiduMapView.MapCallBack(){

		@Override
		public void address(BDLocation location) throws Exception {
			
		}
		@Override
		public void address(ReverseGeoCodeResult result) throws Exception {
			LatLng latLng = result.getLocation();
			// Coordinates become strings by concatenation, e.g. 39.915 becomes "39.915".
			lat = latLng.latitude + "";
			lon = latLng.longitude + "";
			selectAddress=result.getAddress();
			tv_address.setText(selectAddress);
		}

		@Override
		public void suggestionSearch(SuggestionResult suggestionresult)
				throws Exception {

		}

		@Override
		public void interestSearch(PoiResult poiResults,int index) throws Exception {
			// index picks one POI from the result set, and the entry at that index supplies both
			// coordinates and the address.
			lat = poiResults.getAllPoi().get(index).location.latitude + "";
			lon = poiResults.getAllPoi().get(index).location.longitude + "";
			selectAddress=poiResults.getAllPoi().get(index).address+"";
			tv_address.setText(selectAddress);
			
		
		}
		
		@Override
		public void navigationStatus(Boolean status) {
			
		}
		
		@Override
		public void telephoneLocation(BDLocation location) {
			
		}
		@Override
		public void carInfo(DevicestatusVO carStatus) throws Exception {
			
		}
		@Override
		public void allCarInfo(List<DevicestatusVO> carStatus)
				throws Exception {
			
		}

	};

	

	@Override
	protected void onPause() {  
		// activity 暂停时同时暂停地图控件  
		mMapView.onPause();
		super.onPause();
	}  

	@Override
	protected void onResume() {  
		// activity 恢复时同时恢复地图控件  
		mMapView.onResume();
		super.onResume();
	}  

	@Override
	protected void onDestroy() {
		// activity 销毁时同时销毁地图控件
		mMapView.onDestroy();
		super.onDestroy();
	}


}
