/*
 * Lets the signed-in user top up a balance through Alipay. On creation it fetches the merchant's
 * payment account details from the server and stores them in the static fields of Keys, leaving
 * the screen if that fails. The save button checks the typed amount and opens a bottom dialog for
 * choosing a payment method. Confirming with select at 0 builds an order id and hands it to
 * MyAlipayClient.pay, with mHandler as the callback. mHandler reads the status code and, on the
 * success code, reports the order through notifyServerPaySuccess, which reuses the money and
 * orderId fields that doAliPay set.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.dialog.CustomDialog;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.alipay.myapp.client.Keys;
import com.alipay.myapp.client.MyAlipayClient;
import com.alipay.myapp.client.PayResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ActivityRecharge extends Container 
{
	private static final String TAG = "ActivityRecharge";
	private String money;
	private String orderId;
	private String userId;
	private ImageView iv_weixin;
	private ImageView iv_zhifubao;
	private EditText et_recharge;
	/**
	 * Chosen payment method: 0 routes the dialog's confirm button to doAliPay and any other value
	 * to a notice; it is reset to 0 every time the dialog opens.
	 */
	private int select = 0;//默认选择支付宝支付
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);	
		// Read once at creation so that doAliPay can append it to every order id.
		userId = UtilPreference.getStringValue(mContext, "userId");
		initTitle();
		initView();
		
		loadRSAKeys();
	}
	/**
	 * 支付宝准备工作：获取商户的私钥，商户id，支付宝账号
	 *转化私钥
	 */
	private void loadRSAKeys() 
	{
		showProgress("检测支付环境...");
		RequestParams params = new RequestParams();
		params.put("memberId", UtilPreference.getStringValue(mContext, "memberId"));
		String url = "https://mobile.autopay.example/shopapp/alipay/getPayAccount";
		HttpUtil.get(url, params, new HttpUtil.RequestListener()
		{
			@Override
			public void success(String response) 
			{
				disShowProgress();
				try 
				{
					JSONObject json = new JSONObject(response);
					String status = json.optString("status");
					// Only a status of "success" fills the keys; any other status, a missing obj
					// or field, or a malformed response ends in an error message and leaves the
					// activity.
					if("success".equals(status))
					{
						JSONObject obj = json.getJSONObject("obj");
						String privateKey = obj.getString("private_key");
						// The private key arrives Base64-encoded and is decoded to text before it
						// is stored.
						Keys.RSA_PRIVATE = new String(Base64.decode(privateKey, Base64.DEFAULT));//RSA 私钥
						Keys.PARTNER = obj.getString("pid");//partner 合作伙伴id
						Keys.SELLER = obj.getString("account");//seller支付宝账号
						Log.d(TAG, "PARTNER：" +Keys.PARTNER+ "，SELLER：" +Keys.SELLER);
					}
					else
					{
						showErrorMsg("支付环境检测失败！");
						onBackPressed();
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					showErrorMsg("抱歉，支付环境检测失败！");
					onBackPressed();
				}
			}
			@Override
			public void failed(Throwable error) 
			{
				disShowProgress();
				showErrorMsg("抱歉，网络异常，支付环境检测失败！");
				onBackPressed();
			}
		});
		
	}
	/**
	 * doAliPay :支付宝APP快捷支付
	 */
	private void doAliPay() 
	{
		Log.d(TAG, "======= 进入支付宝快捷支付 ========");
		String uuID = StringUtil.generateGUID();
		Log.d(TAG, "随机码"+uuID);
		// Stored in the field rather than a local because notifyServerPaySuccess later sends it as
		// orderTotal.
		money = et_recharge.getText().toString().trim();
		// A fresh GUID, a dash and the user id, e.g. userId 42 gives "<guid>-42", so each attempt
		// gets a new id that still carries the user.
		orderId = uuID+"-"+userId;
		Log.i(TAG, "支付生成orderId" +orderId);
		String body = "用户充值：" + money +"元，实付"+money+"元。";
		// The result comes back as a message to mHandler, whose switch below decodes it.
		MyAlipayClient.pay(this, orderId, "安行无忧充值服务", body, String.valueOf(money), mHandler, 2);
	}
	/**
	 * init handler
	 */
	private Handler mHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			String tips;
			// The message object is cast and parsed before msg.what is checked, so this runs for
			// every message type.
			PayResult result = new PayResult((String) msg.obj);
			switch (msg.what) 
			{
			// A payment result: the code treats 9000 as paid, 8000 as still being confirmed (a
			// toast only, no server notice) and anything else as failed.
			case 1://支付flag
			{
				String resultStatus = result.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if ("9000".equals(resultStatus)) 
				{
					tips =  "======= 支付成功 ========";
					Log.i(TAG, tips);
					notifyServerPaySuccess();
				} 
				else if("8000".equals(resultStatus))
				{
					tips = "支付结果确认中，稍后查看支付结果";
					Toast.makeText(mContext, tips, Toast.LENGTH_LONG).show();
				}
				else 
				{
					// 这里代表支付宝返回了其他错误码。
					tips = "支付失败";
					Toast.makeText(mContext, tips, Toast.LENGTH_LONG).show();
				}
				break;
			}
			// The payment request itself could not be made.
			case 0:
				tips = "请求支付失败";
				Toast.makeText(mContext, tips, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 通知服务器充值成功
	 */
	private void notifyServerPaySuccess()
	{
		// Relies on doAliPay having set orderId and money; the server receives the order code and
		// the same amount the user typed.
		RequestParams params = new RequestParams();
		params.add("orderCode", orderId);
		params.add("orderTotal", money);
		Log.i(TAG, "返回服务器orderId" + orderId);
		String url = "https://mobile.autopay.example/insureapp/insureAlipay/alipayInsure";
		HttpUtil.get(url, params, new HttpUtil.RequestListener() 
		{
			@Override
			public void success(String response) 
			{
				// Success is judged by the response text containing "成功", not by parsing JSON.
				if (response.contains("成功")) 
				{
					// The screen closes before the toast shows; on a network failure showE404 is
					// shown instead and the screen stays open.
					onBackPressed();
					showErrorMsg("支付成功！");
				}
				else
				{
					showErrorMsg("支付失败！");
					Log.i(TAG, "======= 充值 同步失败 ========");
				}
			}

			@Override
			public void failed(Throwable error) 
			{
				showE404();
			}
		});
	}

	/**
	 * payStatusChangeUI:根据支付状态更新界面
	 */
	private void payStatusChangeUI(String status)
	{
		if("9000".equals(status))
		{
			// 支付成功的后处理或者回到支付界面有成功的界面。
		}
		if ("8000".equals(status)) 
		{// 判断resultStatus 为8000则代表正在处理中
		}
		else 
		{
		}
	}

	/**
	 * initView:初始化控件
	 */
	private void initView()
	{
		et_recharge = editText(R.id.et_money);
		Button btn_save = button(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				String money = et_recharge.getText().toString();
				// Unparseable text falls back to 0.00, so "abc" passes the blank check but fails
				// the 0.01 minimum; "0.005" is rejected the same way.
				double total_fee = StringUtil.getDouble(money, 0.00);
				if(StringUtil.isBlank(money))
				{
					showErrorMsg("请填写充值金额");
				}
				else if(total_fee<0.01)
				{
					showErrorMsg("充值金额不得少于1分钱哦");
				}
				else
				{
					CustomDialog.Builder builder = new CustomDialog.Builder(mContext,R.style.MyDialogStyleBottom);
					builder.setTitle("温馨提示");
					View v = LayoutInflater.from(mContext).inflate(R.layout.pop_pay, null);
					
					LinearLayout ll_zhifubao = (LinearLayout) v.findViewById(R.id.ll_pop_zhifubao);
					LinearLayout ll_weixin = (LinearLayout) v.findViewById(R.id.ll_pop_weixin);
					ll_zhifubao.setOnClickListener(listener);
					ll_weixin.setOnClickListener(listener);
					
					// Reset for each dialog so a previous choice does not carry over.
					select = 0;//默认选择支付宝支付
					// The icon fields are rebound to this dialog's views so the shared listener
					// updates the dialog currently shown.
					iv_weixin = (ImageView) v.findViewById(R.id.iv_weixin);
					iv_zhifubao = (ImageView) v.findViewById(R.id.iv_zhifubao);
					builder.setContentView(v);
					builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog,int which) 
						{
							dialog.dismiss();
							if(select==0)
							{
								doAliPay();
							}
							else 
							{
								showErrorMsg("微信支付建设中");
							}
						}
					});
					builder.create().show();
				}
			}
		});		
	}
	/**
	 * listener: 选择支付宝或者微信支付
	 */
	private View.OnClickListener  listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			// Only the Alipay row changes select and the check icons; the WeChat row only shows a
			// notice and keeps the current choice.
			switch (v.getId()) 
			{
			case R.id.ll_pop_zhifubao:
			{
				select = 0;
				iv_weixin.setImageDrawable(getResources().getDrawable(R.drawable.checked_not_green));
				iv_zhifubao.setImageDrawable(getResources().getDrawable(R.drawable.checked_green));
				break;
			}
			case R.id.ll_pop_weixin:
				ToastUtil.showL(mContext, "微信支付方式尚在开发中，敬请期待");
				break;

			default:
				break;
			}
		}
	};
	/**
	 * @Description 初始化抬头控件
	 *
	 */
	private void initTitle()
	{
		// Registers this activity with MyActivityManager's shared instance as part of title setup,
		// so it happens on every onCreate.
		MyActivityManager.getInstance().addActivity(this);
		TextView tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("充值");
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
	}
}
