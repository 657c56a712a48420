/*
 * Shows insurance quotes for one car and order, taken from the CAR_INF_ID and ORDER_NUM extras.
 * Each onResume switches to the loading view and sends both values. The shared listener switches
 * views, parses "obj" into a new list and calls initData. initData builds a fresh AdapterPrice
 * whenever the list is non-empty.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterPrice;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.InsurancePriceVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityPrice extends Container
{
	private static final String TAG = "ActivityPrice";

	/**
	 * Each successful response replaces this reference, so no adapter keeps the old list; a new
	 * adapter is built per load.
	 */
	private List<InsurancePriceVO> list = new ArrayList<InsurancePriceVO>();
	private TextView tv_nodata;
	private LinearLayout ll_loading;
	private ListView listview;
	private String car_inf_id;
	private String order_num;

	/***
	 * 网络请求监听器
	 */
	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			// 隐藏加载界面，显示ListView
			viewSwitch(ll_loading, listview, 2);
			try {
				JSONObject result = new JSONObject(response);
				Gson gson = new Gson();
				// Gson returns null for a JSON null value, which initData handles as the empty
				// case.
				list = gson.fromJson(result.getString("obj"), new TypeToken<List<InsurancePriceVO>>() {
				}.getType());
				initData();
			} catch (Exception e) {
				e.printStackTrace();
				showErrorMsg("数据异常");
			}
		}

		@Override
		public void failed(Throwable error) 
		{
			viewSwitch(ll_loading, listview, 3);
			showErrorMsg("网络连接失败");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mContext  =this;
		setContentView(R.layout.activity_insurance_price);
		MyActivityManager.getInstance().addActivity(this);
		
		((TextView) findViewById(R.id.tv_header)).setText("报价");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		car_inf_id = getIntent().getStringExtra("CAR_INF_ID");
		order_num = getIntent().getStringExtra("ORDER_NUM");
		
		// Both extras are needed because both are sent as request parameters.
		if(StringUtil.isBlank(car_inf_id)||StringUtil.isBlank(order_num))
		{
			showErrorMsg("数据有误：缺少订单号或车辆ID");
			onBackPressed();
		}
		initView();
	}

	
	@Override
	protected void onResume() {
		// The request starts before super.onResume. The views it switches were already found in
		// onCreate through initView.
		loadData();
		super.onResume();
	}
	
	private void loadData() 
	{
		// 显示加载提示
		viewSwitch(ll_loading, listview, 1);

		String url = "https://app.insure-portal.example/insureapp/order/getByOfordInco";
		RequestParams params = new RequestParams();
		params.add("CAR_INF_ID", car_inf_id);
		params.add("ORDER_NUM", order_num);
		HttpUtil.get(url, params, listener);
	}

	/**
	 * 加载页面数据
	 */
	private void initData() 
	{
		if (list != null && list.size() > 0) 
		{
			tv_nodata.setVisibility(View.GONE);
			// The adapter also receives the ListView and car id, alongside the quote list.
			listview.setAdapter(new AdapterPrice(mContext, list, listview,car_inf_id));
		}
		else 
		{
			// In the empty case the list view is hidden and the no-data text shown.
			tv_nodata.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}

	}

	private void initView() 
	{
		ll_loading = (LinearLayout) findViewById(R.id.view_loading);
		tv_nodata = (TextView) findViewById(R.id.tv_not_data);

		listview = (ListView) findViewById(R.id.lv_new);

	}

}
