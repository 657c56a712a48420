/*
 * Shows the owner's vehicles on a Baidu map, keeps a live car list updated from chat broadcasts,
 * and toggles a car lock through server commands. onCreate reads userId and deviceNo from
 * preferences, wires the views, builds the map wrapper and fetches the lock state; once the map
 * loads, the car list reaches setCarInfo through mapCallBack. onResume rebuilds whatever onPause
 * released, then registers the receiver and tells the server "in". onPause drops them and sends
 * "out". setCarInfo, the receiver and the click handler share carStatus, latLng and isLock.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.model.LocationVO;
import cn.velnorex.mobile.owner.util.CarAzimuthAndColor;
import cn.velnorex.mobile.owner.util.LocationUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.BaiduMapView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity(车辆定位)
 * 
 */
public class ActivityCarLocation extends Container implements View.OnClickListener {

	/**
	 * Tag used by every log call in this class.
	 */
	private static final String TAG = "ActivityCarLocation";

	// 地图
	private MapView mMapView = null;
	private BaiduMapView baiduMap = null;
	private BaiduMap mBaiduMap; // 地图
	/**
	 * Zoom level 16 is used only by doLocation when it first centers on a fix.
	 */
	private int mZoom = 16; // 地图缩放比例
	private LatLng pre_ll = null; // 上次点的位置
	Marker mMarkerA = null;
	/**
	 * When true, the next fix in doLocation centers the map at zoom mZoom; onPause, onDestroy and
	 * the location button reset it.
	 */
	boolean isFirst = true; // 是否首次定位

	// 控件
	private ImageView iv; // 锁车&开锁
	private ImageView location; // 定位中心点
	/**
	 * Tracks which image iv shows; initSettingInfo sets it from the server, a successful command
	 * flips it, and it picks the failure text.
	 */
	private boolean isLock = true; // 车锁控制
	private Drawable lock = null; // 上锁图片
	private Drawable unlock = null; // 开锁图片

	// 参数
	private String userId;
	private String deviceNo;

	/**
	 * 初始化页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView calls findViewById.
		setContentView(R.layout.activity_car_location);
		lock = getResources().getDrawable(R.drawable.location_lock);
		unlock = getResources().getDrawable(R.drawable.location_unlock);
		// userId and deviceNo are read before initSettingInfo and requestBroadcast send them.
		userId = UtilPreference.getStringValue(mContext, "userId");
		deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");
		initTitle("实时定位");
		initView();
		initBaiduMap();
		// Runs after initView because its success callback writes to iv.
		initSettingInfo(); // 初始化设置信息
	}

	/**
	 * Wraps the MapView's map and waits for the map-loaded callback before asking for cars, so
	 * markers are drawn on a loaded map.
	 */
	private void initBaiduMap() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false); // 隐藏缩放控件
		baiduMap = new BaiduMapView();
		baiduMap.setBaiduMap(mMapView.getMap());
		baiduMap.initMap(mContext);
		baiduMap.setTraffic(true);
		mMapView.getMap().setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				Log.d(TAG, "地图加载完毕，请求服务器数据");
				// Reads the baiduMap field when the callback fires, so a wrapper rebuilt in resume
				// is the one used.
				baiduMap.requestAllCarLocation(mapCallBack);
			}
		});
		Log.d(TAG, "初始化地图 ====> 成功");
	}

	private boolean trafficFlag = false;
	/**
	 * Shared by the first car request, the rebuild in resume and the address lookups in
	 * setCarInfo; only allCarInfo and the ReverseGeoCodeResult overload have bodies.
	 */
	private BaiduMapView.MapCallBack mapCallBack = new BaiduMapView.MapCallBack() {
		@Override
		public void carInfo(DevicestatusVO carStatus) throws Exception {
		}

		@Override
		public void allCarInfo(List<DevicestatusVO> carStatus) throws Exception {
			setCarInfo(carStatus);
		}

		@Override
		public void address(ReverseGeoCodeResult result) {
			// carStatus was set by setCarInfo before it asked for this address, so both refer to
			// the selected car.
			String address = result.getAddress();
			if (address != null) {
				carAddress = address;
				String _time;
				// Status "熄火" and "启动" pick their own prefixes; null or any other value gets a
				// placeholder, and obdtime or "--" is appended.
				if (carStatus.getStatus() != null && carStatus.getStatus().equals("熄火")) {
					_time = "熄火时间：";
				} else if (carStatus.getStatus() != null && carStatus.getStatus().equals("启动")) {
					_time = "正在行驶：";
				} else {
					_time = "车辆状态：--，";
				}
				if (carStatus.getObdtime() != null) {
					_time += carStatus.getObdtime();
				} else {
					_time += "--";
				}
			}
		}

		@Override
		public void address(BDLocation location) throws Exception {
		}

		@Override
		public void interestSearch(PoiResult poiResults, int index) throws Exception {
		}

		@Override
		public void suggestionSearch(SuggestionResult suggestionresult) throws Exception {

		}

		@Override
		public void navigationStatus(Boolean status) {

		}

		@Override
		public void telephoneLocation(BDLocation location) {

		}
	};

	/**
	 * Asks the server for the device's lock state; failed is empty, so on error the icon keeps the
	 * default locked image.
	 */
	private void initSettingInfo() {
		int vType = 9;
		String url = "http://app.owner-service.example/appQDstatus.do";
		RequestParams params = new RequestParams();
		params.add("deviceNo", deviceNo);
		HttpUtil.getVirtual(mContext, vType, url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					JSONObject body = obj.getJSONObject("body");
					// Example: dstatus "0" shows the unlocked image and sets isLock false; "1" or
					// any other value shows locked. A missing key throws JSONException, which is
					// logged and changes nothing.
					if (body.getString("dstatus").equals("0")) {
						iv.setImageDrawable(unlock);
						isLock = false;
					} else {
						iv.setImageDrawable(lock);
						isLock = true;
					}
				} catch (JSONException e) {
					Log.e(TAG, "initSettingInfo() Exception: " + e.getMessage());
				} catch (Exception e) {
					Log.e(TAG, "initSettingInfo() Exception: " + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
			}
		});
	}

	/**
	 * 通过定位做点
	 */
	private void doLocation() {
		// Each fix replaces the single marker mMarkerA and stores its LocationVO under
		// "addressInfo"; the listener must be set before startLocation.
		LocationUtil.getInstance(mContext).setLocationListener(new LocationUtil.OnLocationListener() {

			@Override
			public void onLocationResult(LocationVO locationResult) {
				Log.i(TAG, "当前位置：" + locationResult.getAddress());
				LatLng ll = new LatLng(locationResult.getLatitude(), locationResult.getLontitude());
				BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
				if (ll != pre_ll) {// 设置图标变化前的前一点的坐标
					// 构建MarkerOption，用于在地图上添加Marker
					pre_ll = ll;
					OverlayOptions ooA = new MarkerOptions().position(ll).icon(bdA).zIndex(5);
					// 在地图上添加Marker，并显示
					if (mMarkerA != null) {
						// Removing the old marker keeps one location marker on the map.
						mMarkerA.remove();
						mMarkerA = null;
					}
					mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
					Bundle b = new Bundle();
					b.putSerializable("addressInfo", locationResult);
					mMarkerA.setExtraInfo(b);
					MapStatus mMapStatus = null;
					// Only the first fix after a reset builds a status centered on it; later fixes
					// leave mMapStatus null.
					if (isFirst) {
						mMapStatus = new MapStatus.Builder().target(ll).zoom(mZoom).build();
						isFirst = false;
					}
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
					mBaiduMap.setMapStatus(mMapStatusUpdate);
				}
			}
		});
		// 开始定位
		LocationUtil.getInstance(mContext).startLocation(true);
	}

	/**
	 * 当前位置
	 */
	private void doCurrentLocation() {
		// Uses the stored coordinate strings; if either is blank the camera does not move,
		// otherwise it pans without changing zoom.
		String lat = UtilPreference.getStringValue(mContext, "locationLat");
		String lon = UtilPreference.getStringValue(mContext, "locationLon");
		if (StringUtil.isBlank(lat) || StringUtil.isBlank(lon)) {
			return;
		}
		LatLng ll = new LatLng(StringUtil.getDouble(lat), StringUtil.getDouble(lon));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
	}

	/**
	 * 初始化控件(开锁、关锁、当前位置)
	 * 
	 */
	@SuppressLint("NewApi")
	private void initView() {
		// 车控
		iv = (ImageView) findViewById(R.id.lock);
		location = (ImageView) findViewById(R.id.location);
		// isLock is still its default true here, so the locked image shows until initSettingInfo
		// answers.
		if (isLock) {
			iv.setImageDrawable(lock);
		} else {
			iv.setImageDrawable(unlock);
		}
		iv.setOnClickListener(this);
		location.setOnClickListener(this);
	}

	// 广播接收者
	private NewMessageBroadcastReceiver broadcast;

	/**
	 * 初始化广播
	 * 
	 */
	private void initBroadcast() {
		broadcast = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = null;
		// Receives intents with this action on mContext at priority 3; baiduMapPause and
		// baiduMapDestroy unregister it.
		intentFilter = new IntentFilter("cn.velnorex.ecar@trafficType");
		intentFilter.setPriority(3);
		mContext.registerReceiver(broadcast, intentFilter);
		requestBroadcast(true);
		Log.d(TAG, "初始化 Broadcase ====> 成功");
	}

	/**
	 * Sends "in" when flag is true and "out" when false; only body.result 1 is logged, and other
	 * values pass silently.
	 */
	private void requestBroadcast(final boolean flag) {
		String result = "in";
		if (!flag)
			result = "out";
		RequestParams params = new RequestParams();
		params.put("flag", result);
		params.put("userId", userId);
		HttpUtil.post("http://app.owner-service.example/appOutInRoad.do", params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					JSONObject body = obj.getJSONObject("body");
					if (body.getInt("result") == 1) {
						Log.d(TAG, "服务端 注册广播 " + (flag ? "登录成功" : "退出成功"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
				Log.e(TAG, "response:务端 注册广播失败  ==>" + error.getMessage());
			}
		});
	}

	/**
	 * 广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Looks up the chat message by "msgid"; a blank id, a missing message or a non-text
			// body ends here without redrawing.
			String msgId = intent.getStringExtra("msgid");
			if (StringUtil.isBlank(msgId)) {
				return;
			}
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			if (message == null || !(message.getBody() instanceof TextMessageBody)) {
				return;
			}
			Log.i("消息体内容：", (((TextMessageBody) message.getBody()).getMessage()));
			// Car data is a JSON array in the "msg" attribute, which is "" when absent and then
			// ignored.
			String content = message.getStringAttribute("msg", "");
			Log.i("回调到的数据：", content);
			if (StringUtil.isBlank(content)) {
				return;
			}
			try {
				List<DevicestatusVO> vos = new ArrayList<DevicestatusVO>();
				JSONArray cars = new JSONArray(content);
				for (int i = 0; i < cars.length(); i++) {
					DevicestatusVO vo = new DevicestatusVO(cars.getJSONObject(i));
					vos.add(vo);
				}
				// Parsing is all-or-nothing: any bad element jumps to the error message and the
				// map is not redrawn.
				setCarInfo(vos);
			} catch (final Exception e) {
				showErrorMsg("抱歉，您的车辆数据有误");
				Log.e(TAG, e.getMessage());
			}
		}
	}

	/**
	 * carAddress and carStatus hold the selected car (cflag "1") and its reverse-geocoded address.
	 */
	private String carAddress;
	private DevicestatusVO carStatus;

	/**
	 * 数据解析
	 * 
	 * @param msg
	 */
	private void setCarInfo(List<DevicestatusVO> msg) {
		// A null or empty list returns before markers are cleared, so the previous markers stay.
		if (msg == null || msg.size() == 0) {
			Log.d(TAG, "没有收到定位与路况");
			return;
		}
		try {
			baiduMap.removeAllMarks();
			for (DevicestatusVO car : msg) {
				// Selection and latLng are recorded before the zero check, so a selected car at
				// latitude 0 sets latLng but gets no marker.
				if ("1".equals(car.getCflag())) {
					Log.d(TAG, "当前选择的车辆为：" + car.getChepai());
					carStatus = car;
					Log.d(TAG, "当前选择车辆经纬度为：" + car.getLat() + "," + car.getLon());
					latLng = new LatLng(car.getLat(), car.getLon());
				}
				// A zero latitude or longitude means no usable position; the car is skipped.
				if (car.getLat() == 0 || car.getLon() == 0) {
					continue;
				}

				LatLng currlatLng = new LatLng(car.getLat(), car.getLon());
				// Zoom is set for every drawn car, but showMarkerAndZoomToSpan after the loop sets
				// the final view.
				baiduMap.zoomTo(17);
				CarAzimuthAndColor azi = new CarAzimuthAndColor(car);
				MarkerOptions options = baiduMap.addOverlayOptions(currlatLng, azi.getIcon());
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", car);
				options.extraInfo(bundle);
				baiduMap.setMarker(currlatLng, azi.getIcon());
				baiduMap.drawTrajectory(currlatLng);
				// Only the selected car is reverse-geocoded; the result arrives in
				// mapCallBack.address.
				if ("1".equals(car.getCflag())) {
					baiduMap.parsingTheAddress(currlatLng, mapCallBack);
				}
			}
			baiduMap.showMarkerAndZoomToSpan();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "setCarInfo() 方法解析出错!");
		}
	}

	/**
	 * Position of the last selected car; it stays null until a list with a cflag "1" car arrives,
	 * and until then the location button does not move the map.
	 */
	private LatLng latLng = null;

	@Override
	public void onDestroy() {
		super.onDestroy();
		baiduMapDestroy();
		isFirst = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releases the wrapper and the receiver; resume recreates both on return.
		baiduMapPause();
		isFirst = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lock:
			// 车锁控制
			doCarLock();
			break;
		case R.id.location:
			// 回到定位中心点
			if (latLng != null) {
				baiduMap.moveLatLng(latLng);
			}
			// Resetting isFirst lets the next doLocation fix recenter the map.
			isFirst = true;
			break;
		default:
			break;
		}
	}

	/**
	 * 车锁控制
	 * 
	 */
	private void doCarLock() {
		// Both sendCommand callbacks dismiss this progress dialog.
		showProgress("正在加载");
		RequestParams params = new RequestParams();
		String commandtype = "";
		params.add("commandtype", commandtype);
		sendCommand(params);
	}

	/**
	 * Adds deviceNo and userId, then expects a JSON array whose first element's "reply" is shown
	 * as a message.
	 */
	private void sendCommand(RequestParams params) {
		int vType = 10;
		params.add("deviceNo", deviceNo);
		params.add("userId", userId);
		String url = "https://app.owner-service.example/appSendCommand.do";
		HttpUtil.getVirtual(mContext, vType, url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONArray obj = new JSONArray(response);
					if (obj != null && obj.length() > 0) {
						String reply = obj.getJSONObject(0).getString("reply");
						showErrorMsg(reply);
						if (reply.contains("成功")) {
							// A reply containing "成功" flips isLock, and the icon is updated to
							// match.
							isLock = !isLock ? true : false;
							if (isLock) {
								iv.setImageDrawable(lock);
							} else {
								iv.setImageDrawable(unlock);
							}
						}
					} else {
						// Example: isLock true means an unlock was attempted, so failure shows
						// "解锁失败"; false shows "上锁失败".
						showErrorMsg((isLock ? "解锁失败" : "上锁失败"));
					}
				} catch (JSONException e) {
					Log.e(TAG, "sendCommand() Exception: " + e.getMessage());
					showErrorMsg((isLock ? "解锁失败" : "上锁失败"));
				} catch (Exception e) {
					Log.e(TAG, "sendCommand() Exception: " + e.getMessage());
					showErrorMsg((isLock ? "解锁失败" : "上锁失败"));
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg((isLock ? "解锁失败" : "上锁失败"));
			}
		});
	}

	/**
	 * 重启Resume
	 * 
	 */
	private void resume() {
		if (mMapView != null) {
			mMapView.setVisibility(View.VISIBLE);
			mMapView.onResume();
			Log.d(TAG, "重启百度地图===>成功");
		}
		// onCreate already built the wrapper, so this runs only after onPause nulled it; the map
		// is already loaded, so cars are requested directly.
		if (baiduMap == null) {
			baiduMap = new BaiduMapView();
			baiduMap.setBaiduMap(mMapView.getMap());
			baiduMap.initMap(mContext);
			baiduMap.requestAllCarLocation(mapCallBack);
			Log.d(TAG, "重启百度地图封装===>成功");
		}
		// 广播接收者
		if (broadcast == null) {
			initBroadcast();
			Log.d(TAG, "重启广播===>成功");
		}
	}

	/**
	 * 关闭与引用
	 * 
	 */
	private void baiduMapPause() {
		// Unlike baiduMapDestroy, the MapView is only paused and kept for resume.
		if (mMapView != null) {
			mMapView.onPause();
			Log.d(TAG, "Pause百地地图===>成功");
		}
		if (baiduMap != null) {
			baiduMap.onDestroy();
			baiduMap = null;
			Log.d(TAG, "卸载百地封装程序===>成功");
		}
		// 广播接收者
		if (broadcast != null) {
			mContext.unregisterReceiver(broadcast);
			broadcast = null;
			Log.d(TAG, "卸载广播===>成功");
		}
		// "out" is sent on every pause, even if no receiver was registered.
		requestBroadcast(false);
		try {
			this.finalize();
			Log.d(TAG, "清空内存===>成功");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 销毁与清空
	 * 
	 */
	private void baiduMapDestroy() {
		// In the normal lifecycle onPause has already run, so the wrapper and receiver are usually
		// null here and only the MapView is destroyed.
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
			Log.d(TAG, "卸载百地地图===>成功");
		}
		if (baiduMap != null) {
			baiduMap.onDestroy();
			baiduMap = null;
			Log.d(TAG, "卸载百地封装程序===>成功");
		}
		// 广播接收者
		if (broadcast != null) {
			mContext.unregisterReceiver(broadcast);
			broadcast = null;
			Log.d(TAG, "卸载广播===>成功");
		}
		try {
			this.finalize();
			Log.d(TAG, "清空内存===>成功");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
