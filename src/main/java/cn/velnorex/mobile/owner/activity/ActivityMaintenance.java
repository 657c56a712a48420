/*
 * Loads a list of maintenance groups from a fixed URL, shows them in a ListView, and returns the
 * chosen items to the calling screen when the save text is tapped. onCreate shows a progress
 * dialog before it starts the request. The response listener hides the dialog, parses the JSON
 * array with Gson into the shared list field, and hands that list to AdapterMaintenance. The save
 * handler reads the same field, so it sees items only after a successful load; before that it
 * returns an empty list.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterMaintenance;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.MantenanceChildVo;
import cn.velnorex.mobile.owner.model.MantenanceVo;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityMaintenance extends Container {

	private static final String TAG = "ActivityMaintenance";
	/**
	 * The listener replaces this list as a whole rather than filling it in place. It starts empty
	 * so the save handler can iterate before any response arrives.
	 */
	private List<MantenanceVo> list = new ArrayList<MantenanceVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenance);
		getIntent().getExtras();
		initTitle();
		showProgress("正在加载...");
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadData() {
		String url = "http://data.example/baoxian/service/APPlist.do";
		HttpUtil.get(url, new RequestParams(), listener);
	}

	private void initTitle() {
		button(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityMaintenance.this.onBackPressed();
			}
		});
		textView(R.id.tv_save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collects every child item whose state is the string "1", across all groups. For
				// example, groups whose children have states [1,0] and [1] yield two items. A null
				// state is skipped because equals is called on the literal.
				List<MantenanceChildVo> MantenanceChildVoList = new ArrayList<MantenanceChildVo>();
				for (MantenanceVo m : list) {
					List<MantenanceChildVo> l = m.getServiceSamalls();
					for (MantenanceChildVo mc:l){
						if("1".equals(mc.getState())){
							MantenanceChildVoList.add(mc);
						}
					}
				}
				Intent intent = new Intent();
				// The declared type is List, so the cast selects the Serializable overload of
				// putExtra. The caller receives the items under the key "data" with RESULT_OK.
				intent.putExtra("data",  (Serializable)MantenanceChildVoList);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		textView(R.id.tv_header).setText("保养");
	}

	private void setDatas() {
		ListView lv = (ListView) findViewById(R.id.lv_maintenance);
		lv.setAdapter(new AdapterMaintenance(list, mContext, lv));
	}

	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {

		@Override
		public void success(String response) {
			Log.d(TAG, response);
			disShowProgress();
			Log.d(TAG, response);
			Gson gson = new Gson();
			List<MantenanceVo> parsed;
			// On malformed JSON, Gson throws a JsonParseException subclass. It is caught here so
			// the error message is shown and the previous list stays in place.
			try {
				parsed = gson.fromJson(response,
						new TypeToken<List<MantenanceVo>>() {
						}.getType());
			} catch (JsonParseException e) {
				Log.d(TAG, "parse failed", e);
				showErrorMsg(getResources().getString(R.string.network_unavailable));
				return;
			}
			// Falls back to an empty list when Gson yields null, for example for an empty body, so
			// setDatas and the save loop never see null.
			list = parsed != null ? parsed : new ArrayList<MantenanceVo>();
			setDatas();
		}

		@Override
		public void failed(Throwable error) {
			disShowProgress();
			Log.d(TAG, String.valueOf(error.getMessage()));
			showErrorMsg(getResources().getString(R.string.network_unavailable));
		}
	};
}
