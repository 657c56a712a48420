/*
 * Confirms an insurance order and pays for it through the Alipay client. onCreate reads the vo,
 * takes the user's role from preferences and fetches the pay account into the static Keys fields.
 * Each onResume reloads the default delivery address from the role's endpoint. Tapping the order
 * button saves that address onto the order and, only if the server accepts it, calls doPay, whose
 * result comes back as a Message to mHandler. The handler reports a paid result to the server and
 * swaps the order button for a status label and a back-to-main button.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.AddressVO;
import cn.velnorex.mobile.owner.model.InsurancePriceVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.alipay.myapp.client.Keys;
import com.alipay.myapp.client.MyAlipayClient;
import com.alipay.myapp.client.PayResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ActivityInsuranceOrder extends Container implements
		View.OnClickListener {
	private static final String TAG = "ActivityInsuranceOrder";
	private TextView tv_order_name;
	private TextView tv_order_price;
	private TextView tv_totals;

	private AddressVO address;
	private InsurancePriceVO vo;
	/**
	 * Read once in onCreate; it picks both the endpoint and the parameter name in loadRSAKeys and
	 * loadDefaultAddr.
	 */
	private boolean isCarUser; // true：用户为车主，false：用户为其它角色

	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is cast to String before the switch on what, so a message with what 0 is
			// parsed by PayResult as well.
			PayResult result = new PayResult((String) msg.obj);
			switch (msg.what) {
			case 1:
				// Only "9000" leads to the server being told of payment, using the order id and
				// the vo price as the amount.
				if ("9000".equals(result.getResultStatus())) {
					Log.i(TAG, "======= 支付成功 ========");
					notifyServerPaySuccess(vo.getOFORD_ID(),
							String.valueOf(vo.getPRICE()));
				} else if ("8000".equals(result.getResultStatus())) {
					Toast.makeText(mContext,
							"支付结果确认中，稍后可在(查保记录)处查看支付结果", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG).show();
				}
				// Only "9000" and "8000" change the layout; any other status leaves the order
				// button visible, so the user can try paying again.
				payStatusChangeUI(result.getResultStatus());
				break;
			// what 0 only shows a toast and leaves the screen unchanged.
			case 0:
				Toast.makeText(mContext, "请求支付失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_order_insurance);
		MyActivityManager.getInstance().addActivity(this);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		vo = (InsurancePriceVO) getIntent().getSerializableExtra("data");

		if (vo == null) {
			showErrorMsg("数据不完整");
			onBackPressed();
			return;
		}

		// This role flag must be read before loadRSAKeys runs, since that request is built from
		// it.
		isCarUser = UtilPreference.getBooleanValue(mContext, "isCarUser");

		initTitle();
		initView();
		initData();
		loadRSAKeys();
	}

	/* 支付方式：
	 * 车主       ---> /shopapp/alipay/getPayAccount
	 * 非车主用户   ---> /insureapp/insureAlipay/getPayAccount
	 */
	private void loadRSAKeys() {
		String url = null;
		RequestParams params = new RequestParams();
		showProgress("检测支付环境...");
		if (isCarUser) {
			url = "https://app.insure-shop.example" + "/shopapp/alipay/getPayAccount"; // 车主
			params.put("memberId",
					UtilPreference.getStringValue(mContext, "memberId"));
		} else {
			url = "https://app.insure-shop.example"
					+ "/insureapp/insureAlipay/getPayAccount"; // 非车主用户
			params.put("USER_ID",
					UtilPreference.getStringValue(mContext, "userId"));
		}
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject rsa = new JSONObject(response);
					// Any status other than "success" closes the screen; a missing obj,
					// private_key, pid or account throws and closes it through the catch.
					if ("success".equals(rsa.optString("status"))) {
						JSONObject obj = rsa.getJSONObject("obj");
						String private_key = obj.getString("private_key");
						// The key arrives Base64-encoded and is decoded to a string before it is
						// stored.
						Keys.RSA_PRIVATE = new String(
								Base64.decode(private_key, Base64.DEFAULT));
						// Keys fields are static, so these values outlive this activity and are
						// overwritten on each visit.
						Keys.PARTNER = obj.getString("pid");
						Keys.SELLER = obj.getString("account");
						Log.d(TAG,
								"PARTNER：" + Keys.PARTNER + "，SELLER："
										+ Keys.SELLER);
					} else {
						showErrorMsg("支付环境检测失败！");
						onBackPressed();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showErrorMsg("抱歉，支付环境检测失败！");
					onBackPressed();
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("抱歉，网络异常，支付环境检测失败！");
				onBackPressed();
			}
		});
	}

	private void initData() {
		tv_order_name.setText(vo.getNAME());
		tv_order_price.setText("￥" + vo.getPRICE() + "元");
		tv_totals.setText("实付：￥" + vo.getPRICE() + "元");
	}

	private void initView() {
		tv_order_name = textView(R.id.tv_order_name);// 套餐名
		tv_order_price = textView(R.id.tv_order_price); // 单价
		tv_totals = textView(R.id.tv_totals); // 实付

		findViewById(R.id.rl_no_delivery_address).setOnClickListener(this);
		findViewById(R.id.rl_delivery_address).setOnClickListener(this);
		button(R.id.btn_order_left).setOnClickListener(this);
		button(R.id.btn_order_right).setOnClickListener(this);
		button(R.id.btn_order).setOnClickListener(this);
		button(R.id.btn_backMain).setOnClickListener(this);

		// The quantity row is hidden; the shown and paid amounts are the single vo price.
		findViewById(R.id.ll_buy_num).setVisibility(View.GONE);
	}

	// 支付宝支付
	private void doPay() {
		Log.d(TAG, "======= 进入支付宝快捷支付 ========");
		// The amount is String.valueOf of a double, so a price of 199 is sent as "199.0"; the
		// outcome arrives at mHandler.
		MyAlipayClient.pay(this, vo.getOFORD_ID(), vo.getNAME(), "购买保险支付金额",
				String.valueOf(vo.getPRICE()), mHandler,
				3);
	}

	/**
	 * Fire-and-forget: a success response is ignored and a failure is only printed, so the screen
	 * shows success whether or not this call goes through.
	 */
	private void notifyServerPaySuccess(String orderId, String total_fee) {
		String urlString = "https://app.insure-shop.example"
				+ "/insureapp/insureAlipay/alipayInsure";
		RequestParams params = new RequestParams();
		params.add("ofordId", orderId); // 订单号
		params.add("tradeNo", orderId);
		params.add("payPrice", total_fee);
		HttpUtil.get(urlString, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
			}

			@Override
			public void failed(Throwable error) {
				error.printStackTrace();
			}
		});
	}

	private void payStatusChangeUI(String code) {
		if ("9000".equals(code)) {
			button(R.id.btn_order).setVisibility(View.GONE);
			textView(R.id.tv_pay_success).setVisibility(View.VISIBLE);
			textView(R.id.tv_pay_success).setText("付款成功");
			button(R.id.btn_backMain).setVisibility(View.VISIBLE);
		} else if ("8000".equals(code)) {
			button(R.id.btn_order).setVisibility(View.GONE);
			textView(R.id.tv_pay_success).setVisibility(View.VISIBLE);
			textView(R.id.tv_pay_success).setText("支付结果确认中");
			button(R.id.btn_backMain).setVisibility(View.VISIBLE);
		}
	}

	private void initTitle() {
		button(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		textView(R.id.tv_header).setText("确认订单");
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the return from ActivityAddress, so an address just
		// picked or added appears here.
		loadDefaultAddr();
		super.onResume();
	}

	/*
	 * 默认收货地址：
	 * 车主      ---> /shopapp/address/appGetIsdef.json
	 * 其它角色  ---> /insureapp/address/appGetIsdef.json
	 */
	private void loadDefaultAddr() {
		String url = null;
		RequestParams params = new RequestParams();
		if (isCarUser) {
			url = "https://app.insure-shop.example" + "/shopapp/address/appGetIsdef.json";
			params.add("mId",
					UtilPreference.getStringValue(mContext, "memberId")); // 车主
		} else {
			url = "https://app.insure-shop.example"
					+ "/insureapp/address/appGetIsdef.json";
			params.add("userId",
					UtilPreference.getStringValue(mContext, "userId")); // 非车主
		}

		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject result = new JSONObject(response);
					String status = result.getString("status");
					// A non-success status shows the server's message and leaves any previously
					// loaded address in place.
					if (!"success".equalsIgnoreCase(status)) {
						showErrorMsg(result.getString("message"));
					} else {
						String obj = result.optString("obj");
						// A blank or "{}" obj means no default address; address becomes null, so
						// the order button asks the user to add one.
						if (StringUtil.isBlank(obj) || "{}".equals(obj)) {
							address = null;
							initAddressViews(false);
						} else {
							Gson gson = new Gson();
							address = gson.fromJson(obj,
									new TypeToken<AddressVO>() {
									}.getType());
							textView(R.id.tv_name).setText(address.getName());
							textView(R.id.tv_phone).setText(address.getPhone());
							// Parts are joined with no separator, in province, city, region,
							// street order; saveAddress builds the same string.
							String addr = new StringBuilder(String.valueOf(address
									.getProvince()))
									.append(address.getCity())
									.append(address.getRegion())
									.append(address.getAddress()).toString();
							textView(R.id.tv_address).setText(addr);
							initAddressViews(true);
						}
					}
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
					showErrorMsg("获取收货地址有误");
				}
			}

			@Override
			public void failed(Throwable error) {
				showErrorMsg("系统繁忙，请稍候再试");
			}
		});
	}

	/**
	 * Shows exactly one of the two address rows; both open ActivityAddress when tapped.
	 */
	private void initAddressViews(boolean show) {
		if (show) {
			findViewById(R.id.rl_no_delivery_address).setVisibility(View.GONE);
			findViewById(R.id.rl_delivery_address).setVisibility(
					View.VISIBLE);
		} else {
			findViewById(R.id.rl_no_delivery_address).setVisibility(
					View.VISIBLE);
			findViewById(R.id.rl_delivery_address).setVisibility(View.GONE);
		}
	}

	// 保存订单收货地址，成功后发起支付
	private void saveAddress() {
		// Needs a non-null address, which onClick checks before calling.
		String urlString = "https://app.insure-shop.example"
				+ "/insureapp/order/appAdreesEdit";
		RequestParams params = new RequestParams();
		params.add("ID", vo.getOFORD_ID());
		params.add("RE_NAME", address.getName());
		params.add("RE_PHONE", address.getPhone());
		String addr = new StringBuilder(String.valueOf(address.getProvince()))
				.append(address.getCity()).append(address.getRegion())
				.append(address.getAddress()).toString();
		params.add("ADRESS", addr);
		showProgress("加载中");
		HttpUtil.post(urlString, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject obj = new JSONObject(response);
					if ("success".equals(obj.optString("status"))) {
						// Payment starts only after the server has stored the delivery address on
						// the order.
						doPay();
					} else {
						showErrorMsg("抱歉，地址保存失败了");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showErrorMsg("地址数据解析失败");
				}
			}

			@Override
			public void failed(Throwable error) {
				showMsgAndDisProgress("网络连接失败了，请稍候再试");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_no_delivery_address:
		case R.id.rl_delivery_address:
			startActivity(new Intent(mContext, ActivityAddress.class)
					.putExtra("clickClose", true));
			break;
		case R.id.btn_order_left:
		case R.id.btn_order_right:
			// The address cannot be changed from these two buttons; they only show a message.
			showErrorMsg("暂不可更改"); // 使用默认收货地址
			break;
		case R.id.btn_order:
			// With no default address loaded, payment is refused and the user is asked to add one.
			if (null != address) {
				saveAddress();
			} else {
				showErrorMsg("请添加收货地址！");
			}
			break;
		case R.id.btn_backMain:
			MyActivityManager.getInstance().backToMain(mContext);
			break;
		}
	}
}
