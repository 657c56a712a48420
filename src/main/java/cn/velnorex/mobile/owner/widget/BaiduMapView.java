/*
 * Wraps a Baidu map for the app's screens: markers, a growing trajectory line, camera moves and
 * zoom, one-shot device location, reverse geocoding, city keyword search and a server request for
 * every car of the stored user. Callers set the map through setBaiduMap or setMapView, and the
 * context through initMap, before using the other methods, since those read the fields directly.
 * Results come back asynchronously through one MapCallBack. The geocoder, POI search and pending
 * location clients are created lazily and kept in fields until onDestroy stops and releases them.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.util.Log;

import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图封装：标注、移动缩放、定位、逆地址解析、兴趣点搜索、所有车辆位置
 */
public class BaiduMapView {

	private static final String TAG = "BaiduMapView";

	/**
	 * Receives the asynchronous results. Of these methods, this class calls allCarInfo, both
	 * address variants and interestSearch, catching and logging anything they throw, and also
	 * telephoneLocation, which declares no exception.
	 */
	public interface MapCallBack {
		void carInfo(DevicestatusVO carStatus) throws Exception;

		void allCarInfo(List<DevicestatusVO> carStatus) throws Exception;

		void address(ReverseGeoCodeResult result) throws Exception;

		void address(BDLocation location) throws Exception;

		void interestSearch(PoiResult poiResults, int index) throws Exception;

		void suggestionSearch(SuggestionResult suggestionresult) throws Exception;

		void navigationStatus(Boolean status);

		void telephoneLocation(BDLocation location);
	}

	private Context mContext;
	private BaiduMap mBaiduMap;
	/**
	 * Marker options queued by addOverlayOptions, added to the map and cleared together by
	 * showMarkerAndZoomToSpan.
	 */
	private final List<MarkerOptions> overlays = new ArrayList<MarkerOptions>();
	/**
	 * Every point passed to drawTrajectory, in call order; it only grows, so each redrawn line
	 * keeps the whole path.
	 */
	private final List<LatLng> trajectory = new ArrayList<LatLng>();
	/**
	 * The line currently on the map for trajectory, replaced on each redraw.
	 */
	private Polyline trajectoryLine;
	/**
	 * Location clients started by locate whose first result has not yet arrived; onDestroy stops
	 * whatever remains here.
	 */
	private final List<LocationClient> clients = new ArrayList<LocationClient>();
	private GeoCoder geoCoder;
	private PoiSearch poiSearch;
	private PoiOverlay poiOverlay;

	/**
	 * Must be called before requestAllCarLocation or myLocation, which read the stored user id and
	 * locate through this context; while it is null, interestSearch skips its toast.
	 */
	public void initMap(Context context) {
		mContext = context;
	}

	public void setBaiduMap(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public void setMapView(MapView mapView, int zoom) {
		mBaiduMap = mapView.getMap();
		zoomTo(zoom);
	}

	/** 开关路况图层 */
	public void setTraffic(boolean enabled) {
		mBaiduMap.setTrafficEnabled(enabled);
	}

	/** 记下车辆位置，有两个点起把轨迹画成折线 */
	public void drawTrajectory(LatLng latLng) {
		trajectory.add(latLng);
		// One point cannot form a line, so the first call only records it.
		if (trajectory.size() < 2) {
			return;
		}
		// The old line is removed and a new one is built from all points, so the third call draws
		// a two-segment line through points 1, 2 and 3.
		if (trajectoryLine != null) {
			trajectoryLine.remove();
		}
		trajectoryLine = (Polyline) mBaiduMap.addOverlay(new PolylineOptions().points(trajectory));
	}

	public void zoomTo(int zoom) {
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
	}

	public void moveLatLng(LatLng latLng) {
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
	}

	/** 立即在地图上加一个标注 */
	public Marker setMarker(LatLng latLng, int icon) {
		return (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(icon)));
	}

	/** 生成一个标注选项并暂存，showMarkerAndZoomToSpan 时加到地图上 */
	public MarkerOptions addOverlayOptions(LatLng latLng, int icon) {
		// Not shown on the map until showMarkerAndZoomToSpan runs.
		MarkerOptions options = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(icon));
		overlays.add(options);
		return options;
	}

	/** 加上暂存的标注，并移动缩放地图使它们都可见 */
	public void showMarkerAndZoomToSpan() {
		// With nothing queued the map is left where it is.
		if (overlays.isEmpty()) {
			return;
		}
		// The bounds start inverted at the extreme latitudes and longitudes so that the first
		// marker sets all four.
		double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
		for (MarkerOptions options : overlays) {
			// Each option is added to the map here, and its position is read back from the created
			// marker to widen the bounds.
			LatLng p = ((Marker) mBaiduMap.addOverlay(options)).getPosition();
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLon = Math.min(minLon, p.longitude);
			maxLon = Math.max(maxLon, p.longitude);
		}
		// Cleared so that a later call does not add the same markers again.
		overlays.clear();
		moveLatLng(new LatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2));
		// The larger extent in degrees picks zoom floor(log2(360 / span)), capped at 21: a span of
		// 0.01 gives 36000, log2 about 15.1, so zoom 15, and a span of 1 gives 8. With one marker
		// or identical positions the span is 0 and the zoom is left unchanged, which also keeps
		// the division away from zero.
		double span = Math.max(maxLat - minLat, maxLon - minLon);
		if (span > 0) {
			zoomTo((int) Math.min(21, Math.floor(Math.log(360 / span) / Math.log(2))));
		}
	}

	public void removeAllMarks() {
		overlays.clear();
		mBaiduMap.clear();
	}

	/** 当前用户所有车辆的位置状态 */
	public void requestAllCarLocation(final MapCallBack callBack) {
		RequestParams params = new RequestParams();
		// Sends the stored user id. On success the JSON path body.results must hold an array, and
		// each element becomes one DevicestatusVO in server order.
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		HttpUtil.get(ConfigApp.HC_ALLCARMANAGER, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String body) {
				try {
					JSONArray cars = new JSONObject(body).getJSONObject("body").getJSONArray("results");
					List<DevicestatusVO> list = new ArrayList<DevicestatusVO>();
					for (int i = 0; i < cars.length(); i++) {
						list.add(new DevicestatusVO(cars.getJSONObject(i)));
					}
					callBack.allCarInfo(list);
				} catch (Exception e) {
					Log.e(TAG, "车辆位置数据有误: " + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				// Network failures are only logged, and the callback is not told.
				Log.e(TAG, "获取车辆位置失败: " + error.getMessage());
			}
		});
	}

	/** 逆地址解析：坐标转地址 */
	public void parsingTheAddress(LatLng latLng, final MapCallBack callBack) {
		// Created once and reused; after onDestroy a later call creates a new one.
		if (geoCoder == null) {
			geoCoder = GeoCoder.newInstance();
		}
		// The listener is replaced on every call, so when requests overlap, only the latest
		// callBack receives results, including those of earlier requests.
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				try {
					callBack.address(result);
				} catch (Exception e) {
					Log.e(TAG, "address: " + e.getMessage());
				}
			}
		});
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}

	/** 手机定位一次，结果交给 telephoneLocation */
	public void telephoneLocation(Context context, final MapCallBack callBack) {
		// Uses the passed context rather than the one from initMap, and does not move the map.
		locate(context, new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				callBack.telephoneLocation(location);
			}
		});
	}

	/** 定位我的位置，地图移到该处，结果交给 address(BDLocation) */
	public void myLocation(final MapCallBack callBack) {
		locate(mContext, new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// The map is centered on the fix before the callback runs.
				moveLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
				try {
					callBack.address(location);
				} catch (Exception e) {
					Log.e(TAG, "address: " + e.getMessage());
				}
			}
		});
	}

	/** 定位一次，只交出成功的结果 */
	private void locate(Context context, final BDLocationListener listener) {
		// Each request gets a new client, tracked in clients until its first result.
		final LocationClient client = new LocationClient(context);
		clients.add(client);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopped on the first result so that each client reports once, then forgotten.
				client.stop();
				clients.remove(client);
				int type = location.getLocType();
				// Only GPS and network fixes reach the listener; any other location type is logged
				// with its code, and the caller hears nothing.
				if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
					listener.onReceiveLocation(location);
				} else {
					Log.d(TAG, "定位失败: " + type);
				}
			}
		});
		client.start();
	}

	/** 城市内搜索兴趣点；showOnMap 时把结果标在地图上，点哪个就回调哪个，否则直接回调第一个 */
	public void interestSearch(String city, String keyword, final MapCallBack callBack, final boolean showOnMap) {
		if (poiSearch == null) {
			poiSearch = PoiSearch.newInstance();
		}
		// Replacing the listener on each call means results go to the latest callBack and
		// showOnMap value.
		poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(final PoiResult result) {
				// A null or failed result shows a toast when a context was set, and no callback
				// runs.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					if (mContext != null) {
						ToastUtil.showS(mContext, "抱歉，未找到结果");
					}
					return;
				}
				if (!showOnMap) {
					deliver(callBack, result, 0);
					return;
				}
				// Only one result overlay is on the map at a time; the previous search's markers
				// are removed first.
				if (poiOverlay != null) {
					poiOverlay.removeFromMap();
				}
				// A tap on one of its markers hands the overlay's result and the tapped index to
				// the callback.
				poiOverlay = new PoiOverlay(mBaiduMap) {
					@Override
					public boolean onPoiClick(int index) {
						deliver(callBack, getPoiResult(), index);
						return true;
					}
				};
				// The overlay becomes the map's marker click listener, replacing any earlier one.
				mBaiduMap.setOnMarkerClickListener(poiOverlay);
				poiOverlay.setData(result);
				poiOverlay.addToMap();
				// Moves and zooms the map so that all result markers fit.
				poiOverlay.zoomToSpan();
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}
		});
		poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword));
	}

	/**
	 * Shared by both delivery paths, so an exception from interestSearch is logged rather than
	 * thrown into the map SDK's callback.
	 */
	private void deliver(MapCallBack callBack, PoiResult result, int index) {
		try {
			callBack.interestSearch(result, index);
		} catch (Exception e) {
			Log.e(TAG, "interestSearch: " + e.getMessage());
		}
	}

	/**
	 * Stops pending location clients and releases the geocoder and POI search; the null
	 * assignments let later calls build new ones. The map itself is not touched.
	 */
	public void onDestroy() {
		for (LocationClient client : clients) {
			client.stop();
		}
		clients.clear();
		if (geoCoder != null) {
			geoCoder.destroy();
			geoCoder = null;
		}
		if (poiSearch != null) {
			poiSearch.destroy();
			poiSearch = null;
		}
	}
}
