/*
 * Resets a car owner's password through a phone code. Both buttons share onClick, which validates
 * the phone number first. The code button requests a code and starts a countdown. Submit checks
 * the code, the password length and the confirmation before posting the new password. The code
 * returned by the server is kept in validCode and compared locally, so a code request must succeed
 * before submit can pass. On a reply containing 成功, the phone and new password are saved under
 * userName and password, and the screen closes.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.MyCountDownTimer;

/**
 * 找回密码（车主）：手机验证码，重置密码
 */
public class ActivityForgotPwd extends Container implements View.OnClickListener {

	private EditText et_telephone, et_valid_code, et_password, et_config_pwd;
	private TextView tv_validcode;
	/**
	 * Set from body.result of the code request and null until then, so validation fails until a
	 * code arrives.
	 */
	private String validCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_pwd);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("找回密码");
		et_telephone = editText(R.id.et_telephone);
		et_valid_code = editText(R.id.et_valid_code);
		et_password = editText(R.id.et_password);
		et_config_pwd = editText(R.id.et_config_pwd);
		tv_validcode = textView(R.id.tv_validcode);
		tv_validcode.setOnClickListener(this);
		button(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String phone = et_telephone.getText().toString().trim();
		if (!StringUtil.isCellPhone(phone)) {
			et_telephone.requestFocus();
			et_telephone.setError("输入手机号格式不正确！");
		} else if (v.getId() == R.id.tv_validcode) {
			getValidCode(phone);
		} else if (validate()) {
			resetPwd(phone);
		}
	}

	private void getValidCode(String phone) {
		// Counts down 180000 ms in 1000 ms ticks, a 180-second countdown on the code button. It
		// starts before the request, so it runs even if the request fails.
		new MyCountDownTimer(180000, 1000, tv_validcode).start();
		RequestParams params = new RequestParams();
		params.add("tele", phone);
		HttpUtil.get(ConfigApp.HC_FORGOT_PWD, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					validCode = new JSONObject(response).getJSONObject("body").getString("result");
				} catch (JSONException e) {
					showErrorMsg("获取验证码失败！");
				}
			}

			@Override
			public void failed(Throwable error) {
				showE404();
			}
		});
	}

	private boolean validate() {
		String code = et_valid_code.getText().toString();
		String password = et_password.getText().toString();
		// Blank input fails. Otherwise the text must equal validCode exactly, with no trimming.
		if (StringUtil.isBlank(code) || !code.equals(validCode)) {
			et_valid_code.requestFocus();
			et_valid_code.setError("输入验证码错误！");
		} else if (password.length() < 6) {
			et_password.requestFocus();
			et_password.setError("密码位数不能低于6！");
		} else if (!password.equals(et_config_pwd.getText().toString())) {
			et_config_pwd.requestFocus();
			et_config_pwd.setError("密码跟确认密码不匹配！");
		} else {
			return true;
		}
		return false;
	}

	private void resetPwd(final String phone) {
		showProgress("正在提交，请稍后...");
		RequestParams params = new RequestParams();
		params.add("tele", phone);
		params.add("password", et_password.getText().toString());
		HttpUtil.post(ConfigApp.HC_RESET_PWD, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					String result = new JSONObject(response).getJSONObject("body").getString("result");
					showErrorMsg(result);
					// Only a result containing 成功 stores the credentials and closes the screen.
					// Any other text is only shown.
					if (result.contains("成功")) {
						UtilPreference.saveString(mContext, "userName", phone);
						UtilPreference.saveString(mContext, "password", et_password.getText().toString());
						finish();
					}
				} catch (JSONException e) {
					showErrorMsg("重置密码失败！");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}
}
