/*
 * Runs the phone sign-up screen: when the phone field reaches 11 characters, the server is asked
 * whether that account exists, and the register and code controls stay disabled until it answers.
 * Tapping the code text starts a three-minute countdown and requests an SMS code, whose returned
 * value is kept in validCode. Register runs validate, then posts the account and password. When
 * the server reply reports success, confirming the dialog saves the phone and password to
 * preferences and leaves the screen. onDestroy cancels the countdown.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.MyCountDownTimer;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRegister2 extends Container implements View.OnClickListener {
	private static final String TAG = "ActivityRegister2";
	
	private EditText et_telephone;
	private EditText et_valid_code;
	private EditText et_password;
	private EditText et_invited_code;
	private EditText et_config_pwd;
	/**
	 * Filled from the SMS response body and compared with the typed code in validate; while it is
	 * still null no typed code can match, because equals(null) is false.
	 */
	private String   validCode;
	/**
	 * Holds only the most recent timer, since each code request replaces it; onDestroy cancels
	 * that one.
	 */
	private MyCountDownTimer countDowntimer;
	private TextView tv_validcode;
	private TextView tv_read_agreement;

	// 输入满11位手机号时检查该帐号是否已注册
	private TextWatcher txtWatch = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String phone = s.toString();
			// Runs on every edit that leaves exactly 11 characters, so replacing one digit of a
			// full number checks again; shorter or longer input never triggers a check.
			if(phone.length() == 11){
				validPhone(phone);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any callback runs, so the dialogs, resources and intents below use this
		// activity as their context.
		mContext = this;
		setContentView(R.layout.activity_register);
		
		TextView tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("用户注册");
		MyActivityManager.getInstance().addActivity(this);
		
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		
		initView();
	}
	
	private void initView(){
		tv_validcode = (TextView) findViewById(R.id.tv_validcode);
		tv_validcode.setOnClickListener(this);
		
		tv_read_agreement = (TextView) findViewById(R.id.tv_read_agreement);
		tv_read_agreement.setOnClickListener(this);
		
		findViewById(R.id.btn_register).setOnClickListener(this);
		
		et_telephone = editText(R.id.et_telephone);
		et_telephone.addTextChangedListener(txtWatch);
		
		et_valid_code = editText(R.id.et_valid_code);
		et_password = editText(R.id.et_password);
		
		et_config_pwd = editText(R.id.et_config_pwd);
		// Gives early feedback when focus leaves the confirmation field; validate repeats the same
		// comparison on submit.
		et_config_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					String pwd = et_password.getText().toString();
					String cfg = et_config_pwd.getText().toString();
					if(StringUtil.isBlank(cfg) || !cfg.equals(pwd)) {
						showErrorMsg("确认密码与密码不一致！");
					}
				}
			}
		});
	}
	
	private void validPhone(String phone){
		String url = "http://app.carowner.example/checkUser.do";
		RequestParams  params = new RequestParams();
		params.add("account", phone);
		
		// Both controls stay disabled until the check answers; every path except an existing
		// account re-enables them.
		findViewById(R.id.btn_register).setEnabled(false);
		tv_validcode.setEnabled(false);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject object = new JSONObject(response);
					object = object.getJSONObject("header");
					String code = object.getString("code");
					// Header code "1" means the number is taken, so the controls stay disabled
					// until another 11-character number passes; any other code enables them.
					if(code.equals("1")){
						et_telephone.requestFocus();
						et_telephone.setError("该帐号已注册不能再注册！");
					}else{
						findViewById(R.id.btn_register).setEnabled(true);
						tv_validcode.setEnabled(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("数据有误");
					findViewById(R.id.btn_register).setEnabled(true);
					tv_validcode.setEnabled(true);
				}
			}

			@Override
			public void failed(Throwable error) {
				showErrorMsg(error.getMessage());
				findViewById(R.id.btn_register).setEnabled(true);
				tv_validcode.setEnabled(true);
			}
		});
	}
	
	/**
	 * 获取验证码 
	 */
	private void getValidCode(String phone){
		// 180000 ms in 1000 ms steps is three minutes, or 180 ticks shown on tv_validcode; it
		// starts before the request, so it runs even if the request fails.
		countDowntimer = new MyCountDownTimer(180000, 1000, tv_validcode);
		countDowntimer.start();
		
		RequestParams  params = new RequestParams();
		params.add("tele", phone);
		HttpUtil.get("http://app.carowner.example/smsValdate.do", params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
					try {
						JSONObject object = new JSONObject(response);
						// On a parse error this line is skipped and validCode keeps whatever an
						// earlier request stored.
						validCode = object.getJSONObject("body").getString("result");
						// Re-enables the code field that onClick disabled before the request;
						// every branch does this.
						et_valid_code.setEnabled(true);
						
					} catch (JSONException e) {
						e.printStackTrace();
						et_valid_code.setEnabled(true);
					}
			}
			
			@Override
			public void failed(Throwable error) {
				showErrorMsg(error.getMessage());
				et_valid_code.setEnabled(true);
			}	
		});
	}
	
	private RequestParams getParams_2(){
		RequestParams  params = new RequestParams();
		
		// Car fields are sent empty; the phone number is sent both as the account and as the
		// telephone.
		params.add("chePai", "");
		params.add("account",et_telephone.getText().toString());
		params.add("carBrandId", "");
		params.add("carModelId", "");
		params.add("carSeriesId", "");
		params.add("password", et_password.getText().toString());
		params.add("tele", et_telephone.getText().toString());
		
		return params;
	}
	
	private void doSubmit(RequestParams params){
		String url = "https://app.carowner.example/registerUser.do";
		HttpUtil.post(url, params, new HttpUtil.RequestListener () {
			@Override
			public void success(String response) {
				try {
					JSONObject object = new JSONObject(response);
					object = object.getJSONObject("body");
					String result = object.getString("result");
					// Success is judged only by the result text containing "成功"; the success
					// dialog adds the returned account, and any other result is shown as-is, with
					// no action on confirm.
					if(result.contains("成功")) {
						result = object.getString("result") + "\n帐号:" + object.getString("account");
						DialogUtil.showAlert(mContext, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
								String userName = et_telephone.getText().toString();
								String pwd = et_password.getText().toString();
								
								// ActivityRegulation reads "userName" back as the phone for its
								// query, so this key links the two screens.
								UtilPreference.saveString(mContext, "userName",  userName);
								UtilPreference.saveString(mContext, "password",  pwd);
								onBackPressed();
							}
						}, "提示", result);
					}else{
						DialogUtil.showAlert(mContext,null , "提示", result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("数据有误");
				}
			}

			@Override
			public void failed(Throwable error) {
				showErrorMsg(error.getMessage());				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_validcode:
			String phone = et_telephone.getText().toString();
			if(StringUtil.isCellPhone(phone)){
				et_valid_code.requestFocus();
				getValidCode(phone);
				// Greys out and locks the code field until a callback of getValidCode enables it
				// again.
				et_valid_code.setTextColor(mContext.getResources().getColor(R.color.gray));
				et_valid_code.setEnabled(false);
			}else{
				et_telephone.requestFocus();
				et_telephone.setError("输入手机号格式不正确！");
			}
			break;
		case R.id.tv_read_agreement:
			Intent intent = new Intent(mContext,ActivityAgreement.class);
			startActivity(intent);
			break;
			
		case R.id.btn_register:
		// getParams_2 always builds a new object, so the null check always passes.
		if(validate()){
			RequestParams params = getParams_2();
			if(params != null) doSubmit(params);
		}
			break;
		}
	}
	
	/**
	 * Checks run in order and stop at the first failure, which focuses that field and sets its
	 * error; flag is true only when every check passes. Example: the password "12345" typed into
	 * both fields passes the blank test but fails 5 < 6.
	 */
	private boolean validate(){
		boolean flag = false;
		String phone = et_telephone.getText().toString();
		
		if(!StringUtil.isCellPhone(phone)){
			et_telephone.requestFocus();
			et_telephone.setError("输入手机号格式不正确！");
		}else{
			String code = et_valid_code.getText().toString();
			if(StringUtil.isBlank(code) || !code.equals(validCode)){
				et_valid_code.requestFocus();
				et_valid_code.setError("输入验证码错误！");
			}else{
				String password = et_password.getText().toString();
				String cfg_pwd  = et_config_pwd.getText().toString();
				if(StringUtil.isBlank(password)){
					et_password.requestFocus();
					et_password.setError("密码不能为空！");
				}
				else if(password.length() < 6){
					et_password.requestFocus();
					et_password.setError("密码位数不能低于6！");
				}
				else if(!password.equals(cfg_pwd)){
					et_config_pwd.requestFocus();
					et_config_pwd.setError("密码跟确认密码不匹配！");
				}else{
					flag = true;
				}
			}
		}
		return flag;
	}
	
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy()");
		// The timer is null when no code was ever requested.
		if (countDowntimer != null) countDowntimer.cancel();
		super.onDestroy();
	}
}
