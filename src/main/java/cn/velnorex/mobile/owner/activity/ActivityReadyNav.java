/*
 * Shows a map centred on the saved location and lets the user pick a destination, then starts
 * turn-by-turn navigation from the current location to it. The intent extra addressType picks the
 * source of destinations: 1 places one marker from a passed suggestion, 2 runs a keyword search in
 * a named city, and 3 runs a keyword search within 5000 m of the saved location. Tapping a marker
 * or a search result opens a confirm dialog through doNavTip, whose positive button calls
 * doNavigator. The start point comes from sLat, sLon and sAddress, which are read from
 * preferences; if they are missing, a location request is started first.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.LocationVO;
import cn.velnorex.mobile.owner.model.SuggestionSearchVO;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.LocationUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.BaiduNavigatorActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;

/**
 * 导航方案选择页。
 */
public class ActivityReadyNav extends Container implements OnGetPoiSearchResultListener {
	
	private MapView map;
	private BaiduMap mBaiduMap;
	private PoiSearch mPoiSearch = null;
	
	/**
	 * Start position and city read as strings from preferences; StringUtil.getDouble converts them
	 * where coordinates are needed.
	 */
	private String sLat;
	private String sLon;
	private String sCity;
	private String sAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_ready_nav);
		((TextView) findViewById(R.id.tv_header)).setText("导航服务");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		sLat = UtilPreference.getStringValue(mContext, "locationLat");
		sLon = UtilPreference.getStringValue(mContext, "locationLon");
		sCity = UtilPreference.getStringValue(mContext, "locationCity");

		// If any start value is missing, a location request is started. Its callback re-reads the
		// same preference keys rather than the bean's fields.
		if (StringUtil.isBlank(sLat) || StringUtil.isBlank(sLon) || StringUtil.isBlank(sCity)) {
			LocationUtil.getInstance(mContext).setLocationListener(new LocationUtil.OnLocationListener() {
					@Override
					public void onLocationResult(LocationVO bean) {
						// A blank address in the result is treated as a failure, and the screen
						// closes.
						if (!StringUtil.isBlank(bean.getAddress())) {
							sLat = UtilPreference.getStringValue(mContext, "locationLat");
							sLon = UtilPreference.getStringValue(mContext, "locationLon");
							sCity = UtilPreference.getStringValue(mContext, "locationCity");
							sAddress = UtilPreference.getStringValue(mContext, "locationAddress");
						} else {
							showErrorMsg("定位失败，请检查是否打开GPS。");
							finish();
						}
					}
				});
			LocationUtil.getInstance(mContext).startLocation(false);
		} else {
			sAddress = UtilPreference.getStringValue(mContext, "locationAddress");
		}
		// Runs right away without waiting for the location callback, so the addressType 3 check
		// sees whatever sLat and sLon hold at this moment.
		initView();
	}

	private void initView() {
		map = (MapView) this.findViewById(R.id.map);
		mBaiduMap = map.getMap();
		// Centres at zoom 15 only when both saved coordinates are present; otherwise the map keeps
		// its default view.
		String sLatCur = UtilPreference.getStringValue(mContext, "locationLat");
		String sLonCur = UtilPreference.getStringValue(mContext, "locationLon");
		if (!StringUtil.isBlank(sLatCur) && !StringUtil.isBlank(sLonCur)) {
			LatLng ll = new LatLng(StringUtil.getDouble(sLatCur) , StringUtil.getDouble(sLonCur));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
		}
		
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// Default 0 matches no branch, which leaves only the centred map with no destinations.
		int addressType = getIntent().getIntExtra("addressType", 0);
		if (addressType == 1) {
			SuggestionSearchVO bean = (SuggestionSearchVO) getIntent().getSerializableExtra("suggestionSearchVO");
			LatLng ll = new LatLng(StringUtil.getDouble(bean.getLat()) , StringUtil.getDouble(bean.getLon()));
			BitmapDescriptor marka = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
			OverlayOptions overlay = new MarkerOptions()
			.position(ll) // 正常状态：要标注的点的坐标
			.icon(marka) // 正常状态：要用来显示的图标
			.zIndex(9);
			Bundle b = new Bundle();
			// The suggestion bean is attached to the marker so that initEvent's click listener can
			// read it back.
			b.putSerializable("suggestionSearchVO", bean);
			// Clearing first leaves this single marker on the map; zoom 18 focuses closely on it.
			mBaiduMap.clear();
			mBaiduMap.addOverlay(overlay).setExtraInfo(b);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18.0f));
			// The marker listener is installed only in this branch; types 2 and 3 use the overlay
			// set up in onGetPoiResult.
			initEvent();
		} else if (addressType == 2) {
			String city = getIntent().getStringExtra("city");
			String searchKey = getIntent().getStringExtra("searchKey");
			mPoiSearch.searchInCity(new PoiCitySearchOption()
					.city(city)
					.keyword(searchKey)
					.pageNum(0));
		} else if (addressType == 3) {
			String searchKey = getIntent().getStringExtra("searchKey");
			if (!StringUtil.isBlank(sLat) && !StringUtil.isBlank(sLon)) {
				LatLng ll = new LatLng(StringUtil.getDouble(sLat) , StringUtil.getDouble(sLon));
				mPoiSearch.searchNearby(new PoiNearbySearchOption()
					.keyword(searchKey)
					.location(ll)
					.radius(5000));
			} else {
				showErrorMsg("定位失败，请检查是否打开GPS。");
				finish();
			}
		}
	}

	private void initEvent() {
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Reads back the bundle attached when the marker was added. Returning false leaves
				// the click unconsumed.
				SuggestionSearchVO bean = (SuggestionSearchVO) marker.getExtraInfo().getSerializable("suggestionSearchVO");
				if (!StringUtil.isBlank(bean.getLat()) && !StringUtil.isBlank(bean.getLon()) && !StringUtil.isBlank(bean.getAddress())) {
					double startLat = StringUtil.getDouble(bean.getLat());
					double startLon = StringUtil.getDouble(bean.getLon());
					doNavTip(startLat, startLon, bean.getAddress());
				} else {
					showErrorMsg("地址解析出错！");
				}
				return false;
			}
		});
	}

	private void doNavTip(final double eLat, final double eLon, final String eAddr) {
		// Passes the positive-button listener, which starts navigation to the captured
		// destination.
		DialogUtil.showDoubleDialog(mContext, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doNavigator(eLat, eLon, eAddr);
			}
		}, "导航", "导航", "从当前位置导航到" + eAddr);
	}
	
	private void doNavigator(double eLat, double eLon, String eAddr) {
		// Navigation starts only when the engine reports it is ready; otherwise only a message is
		// shown.
		boolean isInitSuccess = BaiduNaviManager.getInstance().checkEngineStatus(getApplicationContext());
		if (!isInitSuccess) {
			showErrorMsg("初始化导航引擎失败，请稍后再试！");
		} else {
			double startLat = StringUtil.getDouble(sLat);
			double startLon = StringUtil.getDouble(sLon);
			// Both points are built with longitude before latitude and tagged with the BD09_MC
			// coordinate type.
			BNaviPoint startPoint = new BNaviPoint(startLon, startLat, sAddress, BNaviPoint.CoordinateType.BD09_MC);
			BNaviPoint endPoint = new BNaviPoint(eLon, eLat, eAddr, BNaviPoint.CoordinateType.BD09_MC);
			BaiduNaviManager.getInstance().launchNavigator((Activity) mContext, startPoint, endPoint, 2, true, 1,
					new BaiduNaviManager.OnStartNavigationListener() {
						@Override
						public void onJumpToNavigator(Bundle configParams) {
							// Opens BaiduNavigatorActivity and passes along the configuration
							// bundle supplied by the navigation manager.
							Intent intent = new Intent(mContext, BaiduNavigatorActivity.class);
							intent.putExtras(configParams);
							((Activity) mContext).startActivity(intent);
						}
	
						@Override
						public void onJumpToDownloader() {
						}
					});
		}
	}
	
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Detail results are used only to report a failed lookup.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {// 详情检索失败
			Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or RESULT_NOT_FOUND shows a toast. Error codes other than NO_ERROR are
		// ignored without feedback.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(mContext, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Replaces whatever was on the map, makes the overlay the marker-click handler, and
			// zooms so that every result fits.
			mBaiduMap.clear();
			PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result);
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}
	
	/**
	 * The click index refers to the overlay's current result list, so info comes from the same
	 * search that drew the markers.
	 */
	private class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			PoiInfo info = getPoiResult().getAllPoi().get(index);
			if (!StringUtil.isBlank(info.address)) {
				double eLat = info.location.latitude;
				double eLon = info.location.longitude;
				doNavTip(eLat, eLon, info.address);
			} else {
				showErrorMsg("地址解析出错！");
			}
			// Returning true marks the click as consumed.
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the search object, the map view and the location client that this screen used.
		mPoiSearch.destroy();
		map.onDestroy();
		LocationUtil.getInstance(mContext).onStop();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// MapView needs the activity's resume and pause forwarded to it.
		map.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		map.onPause();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
