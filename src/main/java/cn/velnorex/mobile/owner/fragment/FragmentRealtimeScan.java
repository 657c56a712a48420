/*
 * Asks the server for a realtime scan of the stored device and lists each returned name and value.
 * On creation it binds an adapter to two parallel lists and adjusts the shared scan layout. It
 * starts one scan right away and another on every button press. Each response either refills both
 * lists and refreshes the adapter, or shows an error.
 */
package cn.velnorex.mobile.owner.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdaterRealtimeScan;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行车情况-实时扫描：向设备发实时扫描指令，列出各项数据
 */
public class FragmentRealtimeScan extends AbstractFragment {

	/**
	 * Parallel with values, so entry i here names entry i there. Both lists go to the adapter once
	 * and are then cleared and refilled in place, never reassigned.
	 */
	private List<String> keys = new ArrayList<String>();
	private List<String> values = new ArrayList<String>();
	private AdaterRealtimeScan adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_scan, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new AdaterRealtimeScan(mContext, keys, values);
		((ListView) fragment.findViewById(R.id.listview)).setAdapter(adapter);
		// The same layout is inflated by FragmentScan, whose voltage line has no use on this
		// screen.
		findTextViewById(R.id.tv_voltage).setVisibility(View.GONE);
		findButtonById(R.id.btn_scan).setText("实时扫描");
		findButtonById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scan();
			}
		});
		scan();
	}

	private void scan() {
		showProgress("正在扫描...");
		RequestParams params = new RequestParams();
		params.add("deviceNo", UtilPreference.getStringValue(mContext, "deviceNo"));
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		HttpUtil.get(ConfigApp.HC_REALTIMESCAN, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject body = new JSONObject(response).getJSONObject("body");
					// A body without "results" is shown as an error using its "result" text, and
					// the list on screen is left as it was.
					if (!body.has("results")) {
						showErrorMsg(body.optString("result"));
						return;
					}
					JSONArray results = body.getJSONArray("results");
					keys.clear();
					values.clear();
					// A missing "name" or "value" throws partway through. That leaves the lists
					// partly refilled with the adapter not notified, and the catch then shows the
					// parse-failure message.
					for (int i = 0; i < results.length(); i++) {
						keys.add(results.getJSONObject(i).getString("name"));
						values.add(results.getJSONObject(i).getString("value"));
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					showErrorMsg("数据解析失败");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg(error.getMessage());
			}
		});
	}
}
