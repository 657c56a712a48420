/*
 * Loads the current virtual car position and GPS-off flag, then lets the user change either one.
 * Clicking the checkbox sends its new state at once. Clicking the address row opens
 * ActivitySelectAddress, and the chosen position is shown and sent from onActivityResult. Both
 * changes go through save, which only toasts the server's result text.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 隐私设置：虚拟车辆位置（在地图上选择）、关闭GPS
 */
public class ActivitySettingPrivacy extends Container implements View.OnClickListener {

	/**
	 * Kept in a field so onClick can tell the checkbox apart from the address row and read its
	 * state.
	 */
	private CheckBox cb_close_gps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_privacy);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("隐私设置");
		cb_close_gps = checkBox(R.id.cb_close_gps);
		cb_close_gps.setOnClickListener(this);
		textView(R.id.tv_virtual_address).setOnClickListener(this);
		showProgress("正在加载...");
		HttpUtil.get(ConfigApp.HC_SETTING_PRIVACYINIT, params(), new BodyListener(this) {
			@Override
			void onBody(JSONObject body) throws Exception {
				textView(R.id.tv_virtual_address).setText(body.optString("address"));
				// Only the string 1 checks the box; a missing or any other value leaves it
				// unchecked.
				cb_close_gps.setChecked("1".equals(body.optString("closeGps")));
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The checkbox has already toggled by the time onClick runs, so isChecked is the new value
		// to send.
		if (v == cb_close_gps) {
			RequestParams params = params();
			params.add("closeGps", cb_close_gps.isChecked() ? "1" : "0");
			save(ConfigApp.HC_SETTING_CLOSE_GPS, params);
		} else {
			startActivityForResult(new Intent(mContext, ActivitySelectAddress.class).putExtra("returnType", 2), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The address text is updated before the server answers, so it shows the chosen place
		// whether or not the save succeeds.
		if (resultCode == RESULT_OK && data != null) {
			RequestParams params = params();
			params.add("lat", data.getStringExtra("lat"));
			params.add("lon", data.getStringExtra("lon"));
			params.add("address", data.getStringExtra("address"));
			textView(R.id.tv_virtual_address).setText(data.getStringExtra("address"));
			save(ConfigApp.HC_SETTING_CAR_POSITION, params);
		}
	}

	private void save(String url, RequestParams params) {
		showProgress("正在设置...");
		HttpUtil.get(url, params, new BodyListener(this) {
			@Override
			void onBody(JSONObject body) throws Exception {
				showErrorMsg(body.getString("result"));
			}
		});
	}

	/**
	 * Returns a new params object for each request, so the closeGps and position keys never end up
	 * in the same request.
	 */
	private RequestParams params() {
		RequestParams params = new RequestParams();
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		params.add("carId", UtilPreference.getStringValue(mContext, "carId"));
		params.add("deviceNo", UtilPreference.getStringValue(mContext, "deviceNo"));
		return params;
	}
}
