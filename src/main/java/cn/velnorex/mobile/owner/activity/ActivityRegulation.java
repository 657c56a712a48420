/*
 * Shows the violation-query list of cars for the stored user. onCreate inflates the car-list
 * layout into the regulation container and wires a footer button and a second button, both opening
 * ActivityCarDetail. Each onResume reloads: it sends the saved "userName" as the phone, parses the
 * body array with Gson into the shared list, and toggles an empty-data placeholder. The title's
 * right text opens a dialog offering to dial a service line.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterCarInfo;
import cn.velnorex.mobile.owner.dialog.CustomDialog;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarViolationVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.AZUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 违章查询
 */
public class ActivityRegulation extends Container {
	private final String TAG ="ActivityRegulation";
	private View  view_regulation;
	private ListView listview;
	private AdapterCarInfo adapter;
	/**
	 * The same list object is handed to the adapter, so it is cleared and refilled in place and
	 * notifyDataSetChanged makes the adapter show the change.
	 */
	private List<CarViolationVO> carViolationVOS;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.fragment_regulation);
		initTitle();
		LinearLayout ll = (LinearLayout) findViewById(R.id.regulation);
		// Inflated without a parent and then added to the container, so its child views are looked
		// up through view_regulation.
		view_regulation = View.inflate(mContext, R.layout.view_car_list, null);
		ll.addView(view_regulation);
		initView();
	}
	
	private void initTitle(){
		button(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		textView(R.id.tv_header).setText("违章查询");
		// The positive button closes the dialog and dials through AZUtil; the negative one only
		// closes it.
		textView(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomDialog.Builder build = new CustomDialog.Builder(mContext);
				build.setMessage("400-1234567");
				build.setTitle("温馨提示");
				build.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						AZUtil.telephone(mContext, "4001234567");
					}
				});
				build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				build.create().show();
			}
		});
	}

	private void initView() {
		listview = (ListView) view_regulation.findViewById(R.id.listview);
		carViolationVOS = new ArrayList<>();
		adapter = new AdapterCarInfo(mContext, carViolationVOS);

		//必须在设置adapter之前:listview.addFooterView(btn_add),否则就出错了
		View btn_add = View.inflate(mContext, R.layout.view_button, null);
		// The footer button and btn_add_car2 each open the same car-detail screen.
		btn_add.findViewById(R.id.btn_add_car)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext, ActivityCarDetail.class));
					}
				});
		listview.addFooterView(btn_add);
		listview.setAdapter(adapter);
		Button btn_add_car = (Button) view_regulation.findViewById(R.id.btn_add_car2);
		btn_add_car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, ActivityCarDetail.class));
			}
		});

	}
	
	/**
	 * 获取 车辆 列表 
	 */
	private void loadData(boolean showProgress){
		String url = "http://app.carowner.example/getViolationCarsAndVoiltion.do";
		RequestParams params = new RequestParams();
		// Uses the phone saved under "userName", for example by ActivityRegister2 after a
		// successful sign-up.
		params.add("phone", UtilPreference.getStringValue(mContext,"userName"));
		// onResume passes false, so on resume only the loading view is shown and no progress
		// dialog.
		if(showProgress)showProgress("加载中");
		final View loading = findViewById(R.id.view_loading);
		// Mode 1 is set before the request; both the success and the failure callbacks switch back
		// with mode 2.
		viewSwitch(loading, listview, 1);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					disShowProgress();
					Log.d(TAG,response);
					viewSwitch(loading, listview, 2);
					// The list is cleared before parsing, so a bad body leaves it empty; the catch
					// still refreshes the adapter so old rows disappear.
					carViolationVOS.clear();
					JSONObject result = new JSONObject(response);
					Gson gson = new Gson();
					// The body string is parsed as a JSON array of CarViolationVO; a body that is
					// not an array throws and goes to the catch.
					List<CarViolationVO> list = gson.<List> fromJson(result.getString("body"), new TypeToken<List<CarViolationVO>>() {}.getType());
					carViolationVOS.addAll(list);
					View rl_not_data = findViewById(R.id.rl_not_data);
					// With no cars, the list (and its footer button) is hidden and the placeholder
					// is shown instead.
					if(carViolationVOS.size() == 0){
						rl_not_data.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					}else{
						rl_not_data.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
					showErrorMsg(e.getMessage());
				}
			}
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				viewSwitch(loading, listview, 2);
				showErrorMsg(error.getMessage());
			}
		});
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume()");
		super.onResume();
		// Reloads each time the screen returns to the foreground, so a car added in
		// ActivityCarDetail appears on return.
		loadData(false);
	}

}
