/*
 * Lists maintenance appointments for the car id stored in preferences. The list loads once on open
 * with no filter. It loads again whenever the search button is pressed, sending the text of
 * et_content as "mname". Both loads go through loadData, which shows a progress dialog and uses
 * the single shared requestListener. The listener rebuilds a SimpleAdapter of time and content
 * rows on each success, or shows the empty-data view.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 预约保养 */
public class ActivityRepairAppointment extends Container {
	private final String TAG = "ActivityRepairAppointment";

	String carId;
	ListView lv_repair;
	EditText et_content;
	/**
	 * Assigned to this activity at the start of onCreate, before the preference read and loadData
	 * use it.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_repair_appointment);
		MyActivityManager.getInstance().addActivity(this);

		/** 返回按钮事件 */
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		lv_repair = (ListView) findViewById(R.id.lv_repair);

		/* 读取用户的车辆ID */
		carId = UtilPreference.getStringValue(mContext, "carId");
		et_content = (EditText) findViewById(R.id.et_content);

		/** 查询按钮事件 */
		Button btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = et_content.getText().toString();
				
				// The text is sent untrimmed; a blank field falls back to an unfiltered load.
				loadData(content);
			}
		});

		String content = "";
		loadData(content);
	}

	/**
	 * 加载数据
	 * 
	 * @param content
	 *            内容
	 */
	private void loadData(String content) {
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		// Without content the "mname" filter is omitted, and the server returns all appointments
		// for the car.
		if (!StringUtil.isBlank(content)) {
			params.add("mname", content);
		}
		String url = "http://app.carowner.example/appQOrders.do";
		showProgress("正在加载数据，请稍后...");
		// Every load shares one listener, and each successful load replaces the list's adapter
		// with a new one.
		HttpUtil.get(url, params, requestListener);
	}

	private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {

		@Override
		public void success(String res) {
			disShowProgress();
			try {
				JSONObject obj = (new JSONObject(res)).getJSONObject("body");
				
				TextView tv_not_data = (TextView) findViewById(R.id.tv_not_data);
				// The "results" key selects the list path, and the "result" key shows its text as
				// an error. A body with neither key leaves the views as they were.
				if (obj.has("results")) {
					lv_repair.setVisibility(View.VISIBLE);
					tv_not_data.setVisibility(View.GONE);
					
					JSONArray array = obj.getJSONArray("results");
					// An empty array hides the list and shows the empty-data text.
					if (array != null && array.length() > 0) {
						List<Map<String, String>>  list = new ArrayList<Map<String, String>>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject data = array.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							// applyTime is reformatted by StringUtil.getDateForFormat with this
							// pattern before display.
							String time = StringUtil.getDateForFormat(data.getString("applyTime"), "yyyy-MM-dd HH:mm:ss");
							map.put("applyTime", time);
							map.put("contentes", data.getString("contentes"));
							list.add(map);
						}
						
						// The key array and the id array are matched by position: applyTime goes
						// to tv_repair_time and contentes to tv_repair_content.
						SimpleAdapter adapter = new SimpleAdapter(mContext, 
								list, R.layout.item_repair_appointment, 
								new String[]{"applyTime", "contentes"},
								new int[] {R.id.tv_repair_time, R.id.tv_repair_content});
						
						lv_repair.setAdapter(adapter);
					} else {
						//当没有数据时隐藏列表
						lv_repair.setVisibility(View.GONE);
						tv_not_data.setVisibility(View.VISIBLE);
					}
				} else if (obj.has("result")){
					showErrorMsg(obj.getString("result"));
					//服务器没数据的时候
					lv_repair.setVisibility(View.GONE);
					tv_not_data.setVisibility(View.VISIBLE);
				}

			} catch (JSONException e) {
				Log.e(TAG, "loadData() Exception: " + e.getMessage());
				showLoadError();
			} catch (Exception e) {
				Log.e(TAG, "loadData() Exception: " + e.getMessage());
				showLoadError();
			}
		}

		@Override
		public void failed(Throwable error) {
			// The throwable's own message is shown; the list keeps whatever it showed before.
			disShowProgress();
			showErrorMsg(error.getMessage());
		}
	};

	/** 数据解析出错时提示用户并隐藏列表 */
	private void showLoadError() {
		showErrorMsg("数据加载失败，请稍后重试");
		lv_repair.setVisibility(View.GONE);
		findViewById(R.id.tv_not_data).setVisibility(View.VISIBLE);
	}
}
