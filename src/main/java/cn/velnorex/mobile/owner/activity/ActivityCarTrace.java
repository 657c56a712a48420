/*
 * Shows the current car's trip list, opens trip deletion from the title bar, and publishes road
 * conditions at the phone's location. The trip list is fetched in onResume, so it is loaded again
 * each time the screen comes back to the foreground, for example after ActivityDeletePath closes.
 * The list object is shared with the adapter and is refilled in place. Publishing first runs a
 * location lookup and opens the road-condition screen only when an address comes back.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterCarTrace;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.LocationVO;
import cn.velnorex.mobile.owner.model.TraceVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.LocationUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 行车记录：行程列表（可删除），按时间段删除，发布当前位置的路况
 */
public class ActivityCarTrace extends Container {

	/**
	 * Backing list also held by the adapter. It is only cleared and refilled, never replaced, so
	 * the adapter keeps seeing the same object.
	 */
	private List<TraceVO> list = new ArrayList<TraceVO>();
	private AdapterCarTrace adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_trace);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("行车记录");
		TextView tv_right = textView(R.id.tv_right);
		tv_right.setText("删除");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(ActivityDeletePath.class);
			}
		});
		button(R.id.btn_road).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publishRoad();
			}
		});
		adapter = new AdapterCarTrace(this, list, true);
		((ListView) findViewById(R.id.lv_trace)).setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate means every return to this screen fetches the
		// trips again.
		loadDatas();
	}

	private void loadDatas() {
		showProgress("正在加载...");
		RequestParams params = new RequestParams();
		params.add("carId", UtilPreference.getStringValue(mContext, "carId"));
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		HttpUtil.get(ConfigApp.HC_CARRETRACE, params, new BodyListener(this) {
			@Override
			void onBody(JSONObject body) throws Exception {
				// The list is cleared before parsing. A response without results therefore leaves
				// an empty list and shows the no-data text rather than stale trips.
				list.clear();
				if (body.has("results")) {
					list.addAll(GsonUtil.getInstance().convertJsonStringToList(body.getString("results"),
							new TypeToken<List<TraceVO>>() {}.getType()));
				} else {
					// Without a results key, the server's result text is shown as the error.
					showErrorMsg(body.optString("result"));
				}
				adapter.notifyDataSetChanged();
				textView(R.id.tv_nodata).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** 以手机当前位置发布路况 */
	private void publishRoad() {
		// The listener is set before startLocation so it is in place when the result arrives.
		LocationUtil.getInstance(mContext).setLocationListener(new LocationUtil.OnLocationListener() {
			@Override
			public void onLocationResult(LocationVO vo) {
				// A blank address is treated as a failed fix.
				if (StringUtil.isBlank(vo.getAddress())) {
					showErrorMsg("定位失败，请检查是否打开GPS。");
					return;
				}
				// ActivityCarTraceRoad receives flag true plus lat, lon and addr, all as strings.
				startActivity(new Intent(mContext, ActivityCarTraceRoad.class).putExtra("flag", true)
						.putExtra("lat", StringUtil.valueOf(vo.getLatitude()))
						.putExtra("lon", StringUtil.valueOf(vo.getLontitude())).putExtra("addr", vo.getAddress()));
			}
		});
		LocationUtil.getInstance(mContext).startLocation(false);
	}
}
