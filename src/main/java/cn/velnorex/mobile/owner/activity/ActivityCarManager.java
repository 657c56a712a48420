/*
 * Shows the current car's plate, status, last communication time and street address, and opens
 * four tool screens. ids and tools are parallel arrays: a click on ids[i] starts tools[i]. The
 * address comes from reverse geocoding the device's coordinates through the shared GeoCoderUtil,
 * whose listener is replaced on each call and released in onDestroy.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.util.GeoCoderUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 车卫士：当前车辆的设备数据，以及实时定位、行车情况、行车记录、驾驶数据的入口
 */
public class ActivityCarManager extends Container implements View.OnClickListener {

	/**
	 * This array must keep the same length and order as tools, so a new button needs its activity
	 * at the same index.
	 */
	private static final int[] ids = { R.id.tv_location, R.id.tv_condition, R.id.tv_trace, R.id.tv_behavior };
	private static final Class<?>[] tools = { ActivityCarLocation.class, ActivityCarCondition.class,
			ActivityCarTrace.class, ActivityBehavior.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_manager);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("车卫士");
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		loadDatas();
	}

	@Override
	public void onClick(View v) {
		// The loop does not break, but the four ids are distinct, so at most one activity starts
		// per click.
		for (int i = 0; i < ids.length; i++) {
			if (v.getId() == ids[i]) {
				goActivity(tools[i]);
			}
		}
	}

	private void loadDatas() {
		showProgress("正在加载...");
		RequestParams params = new RequestParams();
		// All three values are read from preferences.
		params.add("carId", UtilPreference.getStringValue(mContext, "carId"));
		params.add("deviceNo", UtilPreference.getStringValue(mContext, "deviceNo"));
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		HttpUtil.get(ConfigApp.HC_CARMANAGER, params, new BodyListener(this) {
			@Override
			void onBody(JSONObject body) throws Exception {
				// A result field in the body signals an error; a normal body carries the device
				// fields directly.
				if (body.has("result")) {
					showErrorMsg(body.getString("result"));
					return;
				}
				DevicestatusVO car = new DevicestatusVO(body);
				textView(R.id.tv_chepai).setText(car.getChepai());
				textView(R.id.tv_status).setText("车辆状态：" + StringUtil.valueOf(car.getStatus()));
				textView(R.id.tv_time).setText("最后通讯：" + StringUtil.valueOf(car.getObdtime()));
				// The address text is filled in later, when the reverse geocode answers.
				showAddress(new LatLng(car.getLat(), car.getLon()));
			}
		});
	}

	private void showAddress(LatLng latLng) {
		GeoCoderUtil.getInstance(mContext).setGeoCodeResultListener(new GeoCoderUtil.OnGeoCodeResultListener() {
			@Override
			public void onGeoCodeResult(GeoCodeResult result) {
			}

			@Override
			public void onReverseGeoCodeResult(ReverseGeoCodeResult result) {
				textView(R.id.tv_address).setText("车辆位置：" + StringUtil.valueOf(result.getAddress()));
			}
		});
		GeoCoderUtil.getInstance(mContext).getReverseGeoCoderResult(latLng);
	}

	@Override
	protected void onDestroy() {
		// Releases the shared geocoder so it no longer calls back into this finished screen.
		GeoCoderUtil.getInstance(mContext).onDestroy();
		super.onDestroy();
	}
}
