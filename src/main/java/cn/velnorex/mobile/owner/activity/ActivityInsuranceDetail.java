/*
 * Shows one insurance order passed in the "data" extra, then asks the server for the amount
 * actually payable on it. onCreate reads the InsurancePriceVO, fills the name, order id and
 * struck-through original price, and starts the request. The success callback shows the payable
 * amount and writes it back into the same vo. The submit button hands that vo to the order
 * confirmation screen, so the price it carries is the server's only if the request has finished
 * before the tap.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.InsurancePriceVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ActivityInsuranceDetail extends Container {
	private static final String TAG = "ActivityInsuranceDetail";
	private TextView tv_detail_name;
	private TextView tv_orderId;
	private TextView tv_detail_price;
	private TextView tv_real_price;
	private TextView tv_total_price;

	private InsurancePriceVO vo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_insurance_detail);
		MyActivityManager.getInstance().addActivity(this);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		vo = (InsurancePriceVO) bundle.getSerializable("data");
		// Without data the screen closes, and the return keeps initView, initData and the request
		// from reading a null vo.
		if (vo == null) {
			showErrorMsg("数据不完整");
			onBackPressed();
			return;
		}
		initTitle();
		initView();
		initData();
		loadInsuranceDetails();
	}

	private void initData() {
		tv_detail_name.setText(vo.getNAME());
		tv_orderId.setText("订单号：" + vo.getOFORD_ID());
		tv_detail_price.setText("￥" + vo.getPRICE() + "元");
		// The original price is struck through because the payable amount from the server is shown
		// beside it once loaded.
		tv_detail_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}

	private void initView() {
		tv_detail_name = textView(R.id.tv_detail_name);
		tv_orderId = textView(R.id.tv_orderId);
		tv_detail_price = textView(R.id.tv_detail_price);
		tv_real_price = textView(R.id.tv_real_price);
		tv_total_price = textView(R.id.tv_total_price);

		button(R.id.btn_detail_submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext,
								ActivityInsuranceOrder.class)
								.putExtra("data", vo));
						// This screen is left once the order screen has been started.
						onBackPressed();
					}
				});

	}

	private void loadInsuranceDetails() {
		String urlString = "https://app.insure-shop.example"
				+ "/insureapp/order/APPfindOrderById";
		RequestParams params = new RequestParams();
		params.add("id", vo.getOFORD_ID());
		showProgress("加载中");
		HttpUtil.get(urlString, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject obj = new JSONObject(response);
					// optJSONObject yields null when "obj" is missing, so the next call throws and
					// the catch below shows an error and closes the screen.
					obj = obj.optJSONObject("obj");
					obj = obj.getJSONObject("showOrder");
					// A missing playPrice falls back to 0, so {"obj":{"showOrder":{}}} displays
					// "￥0.0元".
					double playPrice = obj.optDouble("playPrice", 0d);
					tv_real_price.setText("￥" + playPrice + "元");
					tv_total_price.setText("总计：￥" + playPrice + "元");
					// Overwrites the vo price so the order screen and its payment use the server
					// amount, not the original one.
					vo.setPRICE(playPrice);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
					showErrorMsg("订单数据有误");
					onBackPressed();
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				error.printStackTrace();
				showErrorMsg("请求失败，请稍候再试");
				onBackPressed();
			}
		});
	}

	private void initTitle() {
		button(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		textView(R.id.tv_header).setText("详情");
	}
}
