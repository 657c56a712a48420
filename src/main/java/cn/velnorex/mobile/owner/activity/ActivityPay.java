/*
 * Runs the checkout screen for one store order: it shows the order's items and prices, lets the
 * user pick one of three payment methods, and completes payment through a server or a payment SDK.
 * onCreate reads the stored user and car ids, takes the order from the intent or fetches it by
 * orderId, and in parallel fetches Alipay signing data into the shared Keys fields. Pressing OK
 * first checks the order on the server, then branches on payType to the coin payment (payType 0),
 * Alipay (payType 1) or WeChat Pay (payType 2). Alipay results arrive through mHandler; every
 * success path ends in a dialog whose OK closes the screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.ecar.wxapi.MyWXPayClient;
import cn.velnorex.mobile.owner.dialog.CustomDialog;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.StoreOrderVO;
import cn.velnorex.mobile.owner.util.ArithUtil;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.alipay.myapp.client.Keys;
import com.alipay.myapp.client.MyAlipayClient;
import com.alipay.myapp.client.PayResult;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPay extends Container implements View.OnClickListener {

	private static final String TAG = "ActivityPay";
	private String orderId;
	private String userId, carId;
	private StoreOrderVO vo;
	private ImageView iv_helibi, iv_zhifubao, iv_weixin;
	/**
	 * Selected payment method: 0 runs doMyPay, 1 runs doAliPay, 2 runs doWeiXinPay. Only onClick
	 * changes it after onCreate resets it to 1.
	 */
	private int payType = 1;
	/**
	 * Taken from the intent extra; it only picks which title and message the success dialog shows.
	 */
	private boolean isRepair = false;

	private TextView tv_name, tv_price, tv_original_price;
	private ImageView iv_icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else because the preference reads, dialogs and toasts below all use
		// mContext.
		mContext = this;
		setContentView(R.layout.activity_pay);
		MyActivityManager.getInstance().addActivity(this);
		((TextView) findViewById(R.id.tv_header)).setText("支付");
		findViewById(R.id.backBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		userId = UtilPreference.getStringValue(mContext, "userId");
		carId = UtilPreference.getStringValue(mContext, "carId");
		// Views are bound before the car check, so any later path can safely touch the fields even
		// if the screen is about to close.
		initView();
		// A blank carId means no car is bound; the user is sent back without loading the order or
		// payment keys.
		if (StringUtil.isBlank(carId)) {
			showErrorMsg("尚无车主信息，请先绑定车辆信息");
			onBackPressed();
			return;
		}

		orderId = getIntent().getStringExtra("orderId");
		vo = (StoreOrderVO) getIntent().getSerializableExtra("StoreOrderVO");
		isRepair = getIntent().getBooleanExtra("isRepair", false);
		// An order passed in the intent is shown at once; otherwise it is fetched by orderId, and
		// if neither exists the screen closes.
		if (vo != null) {
			initData();
		} else {
			if (!StringUtil.isBlank(orderId)) {
				loadData();
			} else {
				showErrorMsg("缺少必要参数");
				onBackPressed();
				return;
			}
		}

		// Runs while loadData may still be pending; both requests are asynchronous and either
		// failure closes the screen.
		loadRSAKeys();
		// Preselects Alipay so the check icons match the default payType of 1.
		payType = 1;
		iv_helibi.setImageResource(R.drawable.checked_not_green);
		iv_zhifubao.setImageResource(R.drawable.checked_green);
		iv_weixin.setImageResource(R.drawable.checked_not_green);
	}

	private void initView() {
		tv_name = textView(R.id.tv_name);
		tv_price = textView(R.id.tv_price);
		tv_original_price = textView(R.id.tv_original_price);
		iv_icon = imageView(R.id.iv_icon);
		iv_helibi = imageView(R.id.iv_helibi);
		iv_zhifubao = imageView(R.id.iv_zhifubao);
		iv_weixin = imageView(R.id.iv_weixin);
		findViewById(R.id.ll_pop_helibi).setOnClickListener(this);
		findViewById(R.id.ll_pop_zhifubao).setOnClickListener(this);
		findViewById(R.id.ll_pop_weixin).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Only the first item's image is shown, and only when the list is non-empty.
		if (vo.getOrderDetailList() != null
				&& vo.getOrderDetailList().size() > 0) {
			String uri = "https://shop.example"
                    + vo.getOrderDetailList().get(0).getGoodsSell().getImage();
			ImageLoader.getInstance().displayImage(uri, iv_icon);
		}
		String name = "";
		// Builds a label such as items A (buyNum 1) and B (buyNum 3) becoming "A,B x 3";
		// quantities of 1 are left out.
		for (int i = 0; vo.getOrderDetailList() != null && i < vo.getOrderDetailList().size(); i++) {
			if (i != 0) {
				name += ",";
			}
			name += vo.getOrderDetailList().get(i).getGoodsSell().getName();
			if (vo.getOrderDetailList().get(i).getBuyNum() > 1) {
				name += " x " + vo.getOrderDetailList().get(i).getBuyNum();
			}
		}
		// With more than one item a count suffix is added, so the example above ends as "A,B x
		// 3等2个商品。".
		if (vo.getOrderDetailList() != null && vo.getOrderDetailList().size() > 1) {
			name += "等" + vo.getOrderDetailList().size() + "个商品。";
		}

		tv_name.setText(name);
		// The paid price is formatted to two decimals, and the original price is shown beside it
		// struck through.
		tv_price.setText("￥"
				+ ArithUtil.formatFractionDigits(vo.getRealPay(), 2));
		tv_original_price.setText("(原价￥"
				+ ArithUtil.formatFractionDigits(vo.getOrderMoney(), 2) + ")");
		// Android 中加删除线
		tv_original_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
				| Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * Used only when no order came in the intent; until it answers vo stays null, and onClick
	 * ignores every control except the coin option.
	 */
	private void loadData() {
		String url = "https://shop.example" + "/shopapp/appOrder/getOrder";
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					// getString throws JSONException when "obj" is absent, which leads to the
					// error message and leaving the screen.
					String data = jo.getString("obj");
					vo = GsonUtil.getInstance()
							.convertJsonStringToObject(data, StoreOrderVO.class);
					initData();
				} catch (JSONException e) {
					showErrorMsg("抱歉，数据加载失败！");
					onBackPressed();
				}
			}

			@Override
			public void failed(Throwable error) {
				showErrorMsg("抱歉，网络异常，数据加载失败！");
				onBackPressed();
			}
		});
	}

	/**
	 * 下载支付宝签名私钥及收款账户
	 */
	private void loadRSAKeys() {
		// The progress message stays up until either callback hides it.
		showProgress("检测支付环境...");
		RequestParams requestParams = new RequestParams();
		requestParams.put("memberId", UtilPreference.getStringValue(mContext, "memberId"));
		HttpUtil.get("https://shop.example" + "/shopapp/alipay/getPayAccount", requestParams,
				new HttpUtil.RequestListener() {

					@Override
					public void success(String response) {
						disShowProgress();
						try {
							JSONObject jsonObject = new JSONObject(response);
							// optString gives an empty string when "status" is missing, so that
							// case falls into the failure branch.
							String status = jsonObject.optString("status");
							if ("success".equals(status)) {
								JSONObject objJsonObject = jsonObject.getJSONObject("obj");
				    			String privateKey = objJsonObject.getString("private_key");
								// The private key arrives Base64-encoded and is decoded before
								// storing; the PARTNER, SELLER and RSA_PRIVATE values are static,
								// so they outlive this activity.
								Keys.RSA_PRIVATE = new String(Base64.decode(privateKey, Base64.DEFAULT));
				    			Keys.PARTNER = objJsonObject.getString("pid");
				    			Keys.SELLER = objJsonObject.getString("account");
				    			
				    			Log.d(TAG, "PARTNER：" + Keys.PARTNER + "，SELLER：" + Keys.SELLER);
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

	/**
	 * 支付前在服务器上校验订单，校验通过后再走支付流程
	 */
	private void verifyPayOrder() {
		// Runs only when OK is pressed with a loaded order; payment starts only if the server
		// answers status "success".
		showProgress("校验订单中...");
		String url = "https://shop.example" + "/shopapp/alipay/valdatePay";
		RequestParams params = new RequestParams();
		params.put("orderId", vo.getOrderId());
		params.put("userId", userId);
		params.put("carId", carId);
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String requestResult) {
				disShowProgress();
				try {
					JSONObject jsonObject = new JSONObject(requestResult);
					String status = jsonObject.optString("status");
					if ("success".equals(status)) {
						// Any payType other than 0, 1 or 2 does nothing after a successful check.
						if (payType == 0) {
							doMyPay();
						} else if (payType == 1) {
							doAliPay();
						} else if (payType == 2) {
							doWeiXinPay();
						}
					} else {
						// The server's own "message" is shown when it has one, otherwise a default
						// text.
						showErrorMsg(jsonObject.optString("message", "订单校验失败，请联系管理员"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showMsgAndDisProgress("订单数据有误，请联系管理员");
				}
			}
			
			@Override
			public void failed(Throwable error) {
				showMsgAndDisProgress("无法连接服务器，请稍候再试！");
			}
		});
	}

	/**
	 * 合利币支付
	 */
	private void doMyPay() {
		showProgress("支付确认中...");
		RequestParams params = new RequestParams();
		// Pays the real price through the server; the server's "success" status alone decides
		// success, and no SDK is involved.
		params.put("payPrice", vo.getRealPay());
		String url = "https://shop.example" + "/shopapp/alipay/hlipay";
		// Here "ofordId" carries the plain order id, while notifyServerPaySuccess sends the
		// combined orderId-userId-carId string under the same key.
		params.put("ofordId", vo.getOrderId());
		params.put("userId", userId);
		params.put("carId", carId);
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String requestResult) {
				disShowProgress();
				try {
					JSONObject jsonObject = new JSONObject(requestResult);
					String status = jsonObject.optString("status");
					if ("success".equals(status)) {
						Log.i(TAG, "======= 支付成功 ========");
						paySuccessAndBack();
					} else {
						showErrorMsg(jsonObject.optString("message", "订单支付失败，请联系管理员"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showMsgAndDisProgress("支付返回数据有误，请联系管理员");
				}
			}

			@Override
			public void failed(Throwable error) {
				showMsgAndDisProgress("无法连接服务器，请稍候再试！");
			}
		});

	}

	/**
	 * 处理支付结果
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is cast to String and parsed before the switch, so every message sent here
			// must carry a String result.
			PayResult payResult = new PayResult((String) msg.obj);
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, "请求支付失败", Toast.LENGTH_LONG).show();
				break;
			// Code 1 is the value doAliPay passes to MyAlipayClient.pay, so Alipay results land in
			// this case.
			case 1:
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Log.i(TAG, "======= 支付成功 ========");
					// The server notice is fire-and-forget; its outcome is only logged, and the
					// success dialog appears regardless.
					notifyServerPaySuccess();
					paySuccessAndBack();
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(mContext, "支付结果确认中，稍后可在(查保记录)处查看支付结果",
								Toast.LENGTH_LONG).show();
					} else {
						// 其他值判断为支付失败
						Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG).show();

					}
				}
				break;
			default:
				break;
			}
		};
	};

	private void doAliPay() {
		Log.d(TAG, "======= 进入支付宝快捷支付 ========");
		// 标识定单+标识买者+标识车主
		String orderInfo = vo.getOrderId() + "-" + userId + "-" + carId;
		// orderInfo joins the ids with dashes, for example order "A1", user "u7", car "c3" give
		// "A1-u7-c3"; the amount is String.valueOf of the double, so 12.5 is sent as "12.5".
		MyAlipayClient.pay(this, orderInfo, tv_name.getText().toString(), 
				"原价：" + vo.getOrderMoney() + "实付：" + vo.getRealPay(), 
				String.valueOf(vo.getRealPay()), mHandler, 1);
	}

	/**
	 * 支付宝支付成功后同步通知服务器端
	 */
	private void notifyServerPaySuccess() {
		// Sends payPrice, the combined order string as ofordId, the plain order id as tradeNo, and
		// payFlag "1".
		RequestParams params = new RequestParams();
		params.put("payPrice", vo.getRealPay());
		String url = "https://shop.example" + "/shopapp/alipay/alipayS";
		// 标识定单+标识买者+标识车主
		String orderInfo = vo.getOrderId() + "-" + userId + "-" + carId;
		params.put("ofordId", orderInfo);
		params.put("tradeNo", vo.getOrderId());
		params.put("payFlag", "1");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String requestResult) {
				// Success is judged only by the response containing the text "成功"; any other body
				// counts as failure and is just logged.
				if (requestResult.contains("成功")) {
					Log.i(TAG, "======= 同步通知成功 ========");
				} else {
					Log.i(TAG, "======= 同步通知失败 ========");
				}
			}

			@Override
			public void failed(Throwable error) {
				Log.i(TAG, "======= 同步通知失败 ========");
			}
		});

	}

	/**
	 * 提示支付成功，确认后返回
	 */
	private void paySuccessAndBack() {
		// Repair orders get a generic title with the success message; other orders get the success
		// title and a purchase message.
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		if (isRepair) {
			builder.setTitle("温馨提示");
			builder.setMessage(R.string.pay_success);
		} else {
			builder.setTitle(R.string.pay_success);
			builder.setMessage(R.string.buy_goods_success_and_view_myorder);
		}
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Leaving the screen waits for the user to confirm, so the result is never
						// hidden by an early close.
						onBackPressed();
					}
				});
		builder.create().show();
	}

	private void doWeiXinPay() {
		showProgress("准备支付数据...");
		RequestParams params = new RequestParams();
		String url = "https://shop.example" + "/shopapp/wechat/unifiedorder";
		params.put("orderNo", vo.getOrderId());
		params.put("detail", tv_name.getText().toString());
		// The amount goes in whole cents: a real pay of 12.5 becomes 1250.0 and then 1250; the int
		// cast drops any fraction left over.
		double pay_price = vo.getRealPay() * 100;
		params.put("money", (int)pay_price);
		params.put("spbillCreateIp", "192.168.0.1");
		// 标识定单+标识买者+标识车主
		String orderInfo = vo.getOrderId() + "-" + userId + "-" + carId;

		params.put("attach", orderInfo);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String requestResult) {
				disShowProgress();
				try {
					JSONObject filterJsonObject = new JSONObject(requestResult);
					JSONObject payJsonObject = filterJsonObject.getJSONObject("obj");
					// 下单失败或其它出错情况
					if (payJsonObject.has("err_code_des")) {
						showErrorMsg(payJsonObject.getString("err_code_des"));
					} else {
						String prepayId = payJsonObject.getString("prepay_id");
						String nonce_str = payJsonObject.getString("nonce_str");
						// The app id and merchant id from the response are copied into the static
						// wxapi Keys before payment starts.
						cn.velnorex.mobile.ecar.wxapi.Keys.APP_ID = payJsonObject.getString("appid");
						cn.velnorex.mobile.ecar.wxapi.Keys.PARTNER_ID = payJsonObject.getString("mch_id");

						Log.d(TAG, "======= 进入微信支付 ========");
						// The static transaction type is set to STORE before the pay call
						// launches.
						cn.velnorex.mobile.ecar.wxapi.WXPayEntryActivity.transaction_type = 
								cn.velnorex.mobile.ecar.wxapi.WXPayEntryActivity.TRANSACTION_TYPE.STORE;
						MyWXPayClient.pay(mContext,
								prepayId, nonce_str, mHandler);
					}
				} catch (Exception e) {
					showMsgAndDisProgress("微信支付订单有误，请联系管理员。");
				}
			}

			@Override
			public void failed(Throwable error) {
				Log.i(TAG, "======= 获取失败 ========");
				showMsgAndDisProgress("网络连接失败，请稍候再试。");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// With no order loaded only the coin option can be picked, because it is the one branch
		// that does not read vo.
		if (vo == null && v.getId() != R.id.ll_pop_helibi) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_ok:
			verifyPayOrder();
			break;

		case R.id.ll_pop_helibi:
			payType = 0;
			iv_helibi.setImageResource(R.drawable.checked_green);
			iv_zhifubao.setImageResource(R.drawable.checked_not_green);
			iv_weixin.setImageResource(R.drawable.checked_not_green);
			break;

		case R.id.ll_pop_zhifubao:
			// A real price of 0 or less blocks Alipay and WeChat Pay, leaving the coin option as
			// the only choice.
			if (vo.getRealPay() > 0) {
				payType = 1;
				iv_helibi.setImageResource(R.drawable.checked_not_green);
				iv_zhifubao.setImageResource(R.drawable.checked_green);
				iv_weixin.setImageResource(R.drawable.checked_not_green);
			} else {
				showErrorMsg("订单折扣后价格为￥0.00，请使用合利币支付！");
			}
			break;

		case R.id.ll_pop_weixin:
			if (vo.getRealPay() > 0) {
				payType = 2;
				iv_helibi.setImageResource(R.drawable.checked_not_green);
				iv_zhifubao.setImageResource(R.drawable.checked_not_green);
				iv_weixin.setImageResource(R.drawable.checked_green);
			} else {
				showErrorMsg("订单折扣后价格为￥0.00，请使用合利币支付！");
			}
			break;
		default:
			break;
		}
	}

}
