/*
 * Binds a car, and optionally an OBD device, to the logged-in user, then opens the home screen.
 * onClick validates the plate and posts the car binding. Listener handles that response and, if a
 * device number was entered, posts the device binding with a second Listener that carries the new
 * carId. Car details are saved and ActivityHome replaces this screen only after the last step
 * succeeds.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

/**
 * 登录后绑定车辆和OBD设备，完成后进入首页
 */
public class ActivityBindCar extends Container implements View.OnClickListener {

	private EditText et_chepai, et_device_no;
	private Spinner sp_car_type;
	/**
	 * Car type ids are held in the same order as the spinner names, so a spinner position indexes
	 * straight into this list.
	 */
	private final List<String> typeIds = new ArrayList<String>();
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_car);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("绑定车辆");
		userId = UtilPreference.getStringValue(mContext, "userId");
		et_chepai = editText(R.id.et_chepai);
		et_device_no = editText(R.id.et_device_no);
		sp_car_type = (Spinner) findViewById(R.id.sp_car_type);
		button(R.id.btn_bind).setOnClickListener(this);
		loadCarType();
	}

	/** 加载标准车型 */
	private void loadCarType() {
		// Car types load asynchronously; until they arrive, the spinner is empty and a binding
		// sends an empty carTypeId.
		HttpUtil.get(ConfigApp.HC_INSTALL_STANDARD_MODEL, new RequestParams(), new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONArray array = new JSONArray(response);
					List<String> names = new ArrayList<String>();
					for (int i = 0; i < array.length(); i++) {
						// If parsing fails partway, typeIds keeps the ids read so far, while the
						// spinner gets no adapter.
						typeIds.add(array.getJSONObject(i).getString("id"));
						names.add(array.getJSONObject(i).getString("name"));
					}
					sp_car_type.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, names));
				} catch (JSONException e) {
					showErrorMsg("车型数据有误！");
				}
			}

			@Override
			public void failed(Throwable error) {
				showE404();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Trimming and upper-casing before validation lets lower-case input pass the plate check.
		String chePai = et_chepai.getText().toString().trim().toUpperCase();
		if (!StringUtil.isCarPlate(chePai)) {
			et_chepai.requestFocus();
			et_chepai.setError("车牌号格式不正确！");
			return;
		}
		showProgress("正在绑定，请稍后...");
		RequestParams params = new RequestParams();
		params.add("userId", userId);
		params.add("chePai", chePai);
		int type = sp_car_type.getSelectedItemPosition();
		// An out-of-range position, such as -1 when nothing is selected, sends an empty carTypeId.
		params.add("carTypeId", type >= 0 && type < typeIds.size() ? typeIds.get(type) : "");
		HttpUtil.post(ConfigApp.HC_INSTALL_BIND_CAR, params, new Listener(chePai, null));
	}

	/** 绑定车辆后绑定设备（设备号不为空时），都成功后保存车辆信息并进入首页 */
	private class Listener implements HttpUtil.RequestListener {
		private final String chePai;
		/**
		 * A null carId marks the car-binding response; a non-null carId marks the device-binding
		 * response and carries the id from the first step.
		 */
		private final String carId;

		Listener(String chePai, String carId) {
			this.chePai = chePai;
			this.carId = carId;
		}

		@Override
		public void success(String response) {
			try {
				JSONObject body = new JSONObject(response).getJSONObject("body");
				// After the device binding, the id comes from the first step, not from this body.
				String id = carId == null ? body.optString("carId") : carId;
				if (StringUtil.isBlank(id)) {
					showMsgAndDisProgress(body.optString("result", "绑定失败！"));
					return;
				}
				String deviceNo = et_device_no.getText().toString().trim();
				// The device number is read when the response arrives, so edits made while waiting
				// change what is sent.
				if (carId == null && !StringUtil.isBlank(deviceNo)) {
					RequestParams params = new RequestParams();
					params.add("userId", userId);
					params.add("carId", id);
					params.add("deviceNo", deviceNo);
					HttpUtil.post(ConfigApp.HC_INSTALL_BIND_OBD, params, new Listener(chePai, id));
					return;
				}
				// The device step succeeds only if its result text contains 成功; the car step is
				// judged only by a non-blank carId.
				if (carId != null && !body.optString("result").contains("成功")) {
					showMsgAndDisProgress(body.optString("result", "设备绑定失败！"));
					return;
				}
				disShowProgress();
				// The last argument records whether a device was bound: "0" for car only and "1"
				// after the device step.
				UtilPreference.saveCarInfo(mContext, id, chePai, deviceNo, carId == null ? "0" : "1");
				startActivity(new Intent(mContext, ActivityHome.class));
				finish();
			} catch (JSONException e) {
				showMsgAndDisProgress("数据有误！");
			}
		}

		@Override
		public void failed(Throwable error) {
			disShowProgress();
			showE404();
		}
	}
}
