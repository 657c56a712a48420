/*
 * Shows the result of a car scan: a voltmeter gauge driven by the voltage passed in as "DV", and a
 * list of fault codes fetched over HTTP for the car id stored in preferences. Each fault row is a
 * map with "title", "desc" and "name" keys, held in a list that the adapter shares. Tapping a
 * fault-code row opens a web search for that code in a browser. clearWarn sends command "ca" for
 * the stored device and user, and shows the server's reply text.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterCarStatus;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.MyListView;
import cn.velnorex.mobile.owner.widget.VoltmeterView;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCarScanDetail extends Container{
	private final String TAG = "ActivityCarScanDetail";
	private MyListView lv;
	private VoltmeterView vv;
	private AdapterCarStatus adapter;
	private String carId, userId, deviceNo;
	/**
	 * Shared with the adapter by reference, so it is cleared and refilled in place, never
	 * reassigned.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String,String>>();
	/**
	 * Voltage in volts, read from the "DV" extra. It defaults to 0 when the extra is absent, which
	 * leaves the gauge at zero.
	 */
	private double DV;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_car_scan_detail);
		MyActivityManager.getInstance().addActivity(this);
		
		DV = getIntent().getDoubleExtra("DV", 0);
		carId = UtilPreference.getStringValue(mContext, "carId");
		userId = UtilPreference.getStringValue(mContext, "userId");
		deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");
		initTitle("扫描详情");
		
		initView();
		loadFaultCodes();
	}
	
	
	private void initView(){
		vv = (VoltmeterView) findViewById(R.id.vv);
		
		lv=(MyListView) findViewById(R.id.lv_scan_detail);
		adapter=new AdapterCarStatus(mContext, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(myOnItemClickListener);
		
		// The gauge update is posted 500 ms after onCreate so it starts once the screen is up. For
		// example, 12 V gives 360 * 12 / 15 = 288. A value above 15 V gives more than 360, and the
		// int cast drops the fraction.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// the gauge spans 360 degrees for 0..15 V
				vv.setProgressWithAnimate((int) (360 * DV / 15));
			}
		}, 500);
		
	}
	
	
	private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Map<String, String> data = list.get(position);
			// Only rows titled as fault codes react to a tap. Calling equals on the constant
			// avoids a null-pointer exception when a map has no "title".
			if ("故障码".equals(data.get("title"))){
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");    
			    // The fault name is appended directly to the search query, and the system VIEW
			    // action lets the browser handle the URL.
			    Uri content_url = Uri.parse("http://www.baidu.com/s?wd=故障码"+data.get("name"));   
			    intent.setData(content_url);  
			    startActivity(intent);
			} 
		}
	};
	
	private void loadFaultCodes(){
		String url = "http://app.carowner.example/loadAppCarObdDtcData.do";
		RequestParams params = new RequestParams();
		// Requests page 1 with 100 rows, so at most the first 100 fault codes are requested.
		params.add("page", "1");
		params.add("rows", "100");
		params.add("car_id", carId);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
				@Override
				public void success(String response) {
					disShowProgress();
					// The list is cleared before rebuilding, so a reply replaces the earlier rows
					// instead of adding to them.
					list.clear();
					try {
						JSONObject result = new JSONObject(response);
						// getJSONArray throws when "rows" is missing. The catch below only logs
						// it, which leaves the list empty without updating visibility or notifying
						// the adapter.
						JSONArray rows = result.getJSONArray("rows");
						if (rows != null && rows.length() > 0){
							for (int i=0; i<rows.length(); i++){
								JSONObject data = rows.getJSONObject(i);
								Log.e(TAG, "for");
								Map<String, String> map = new HashMap<String, String>();
								map.put("title", "故障码");
								map.put("desc", data.getString("DTC_DESC"));
								map.put("name", data.getString("DTC_NAME"));
								list.add(map);
							}
							Log.e(TAG, "for_done");
						}
						
						// Switches between the list and the no-data text: the list is shown when
						// at least one fault was parsed, and the text otherwise.
						if(list!=null && list.size()>0){
							Log.e(TAG, "not_null");
							lv.setVisibility(View.VISIBLE);
							textView(R.id.tv_nodata).setVisibility(View.GONE);
						}else{
							Log.e(TAG, "list_null");
							lv.setVisibility(View.GONE);
							textView(R.id.tv_nodata).setVisibility(View.VISIBLE);
						}
						
						adapter.notifyDataSetChanged();
						
					} catch (JSONException e) {
						Log.e(TAG, "loadFaultCodes() Exception: " + e.getMessage());
					} catch (Exception e) {
						Log.e(TAG, "loadFaultCodes() Exception: " + e.getMessage());
					}	
				}
				
				@Override
				public void failed(Throwable error) {
					disShowProgress();
					showErrorMsg(error.getMessage());
				}
			});
	}

	/**
	 * Sends the "ca" command with deviceNo and userId. The reply is expected to be a JSON array,
	 * and only its first element's "reply" field is shown.
	 */
	private void clearWarn(){
		RequestParams params = new RequestParams();
		String commandtype = "ca";
		params.add("commandtype", commandtype);
		params.add("deviceNo", deviceNo);
		params.add("userId", userId);
		String url = "http://app.carowner.example/appOtherSet.do";
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				JSONArray bodys;
				try {
					bodys = new JSONArray(response);
					if (bodys != null && bodys.length() > 0) {
						JSONObject body = bodys.getJSONObject(0);
						// A first element without "reply" produces no message, and an empty array
						// is ignored.
						if (body.has("reply")) {
							showErrorMsg(body.getString("reply"));
						}
					}
				} catch (JSONException e) {
					Log.e(TAG, "doRequest() Exception: " + e.getMessage());
				} catch (Exception e) {
					Log.e(TAG, "doRequest() Exception: " + e.getMessage());
				}
			}
			
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("清除告警失败：" + error.getMessage());
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
