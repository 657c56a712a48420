/*
 * Collects a new refuelling record and sends it to the server. The place comes from
 * ActivitySelectAddress, opened for a result. onActivityResult stores the returned lat, lon and
 * address in fields, and the save click sends those fields together with the form values and the
 * car and user ids. The screen closes only when the server's result text contains the success
 * word.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 新增加油记录：加油量、金额、当前里程、时间，加油地点在地图上选择
 */
public class ActivityRefuelInfo extends Container implements View.OnClickListener {

	/**
	 * Set only in onActivityResult. While lat is blank, saving is blocked.
	 */
	private String lat, lon, address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refuel_info);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("新增加油记录");
		// Pre-fills the time field with the current time in the same pattern that is later sent as
		// time.
		editText(R.id.et_time).setText(StringUtil.getCurrentDate("yyyy-MM-dd HH:mm"));
		textView(R.id.tv_address).setOnClickListener(this);
		button(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_address) {
			// Passes the current choice in so the picker can start from it. onActivityResult does
			// not check request code 1, so it accepts any result that is OK and has data.
			startActivityForResult(new Intent(mContext, ActivitySelectAddress.class).putExtra("returnType", 1)
					.putExtra("lat", lat).putExtra("lon", lon).putExtra("address", address), 1);
			return;
		}
		// Any click other than the address row comes from the save button.
		EditText et_oil = editText(R.id.et_oil);
		// Only the oil amount and the time are verified; money and mileage are sent as typed, even
		// when they are empty.
		if (!StringUtil.verifyEditText(et_oil) || !StringUtil.verifyEditText(editText(R.id.et_time))) {
			return;
		}
		if (StringUtil.isBlank(lat)) {
			showErrorMsg("请选择加油地点");
			return;
		}
		RequestParams params = new RequestParams();
		params.add("carId", UtilPreference.getStringValue(mContext, "carId"));
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		params.add("oil", et_oil.getText().toString());
		params.add("oilFee", editText(R.id.et_money).getText().toString());
		params.add("currentMile", editText(R.id.et_mileage).getText().toString());
		params.add("time", editText(R.id.et_time).getText().toString());
		params.add("lat", lat);
		params.add("lon", lon);
		params.add("address", address);
		showProgress("正在保存...");
		HttpUtil.get(ConfigApp.HC_MANAGE_REFUEL, params, new BodyListener(this) {
			@Override
			void onBody(JSONObject body) throws Exception {
				String result = body.getString("result");
				showErrorMsg(result);
				// Success is judged by the result text containing the success word. Any other text
				// is only shown, and the form stays open for another try.
				if (result.contains("成功")) {
					finish();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one with no data, keeps the previously chosen place, if there is
		// one.
		if (resultCode == RESULT_OK && data != null) {
			lat = data.getStringExtra("lat");
			lon = data.getStringExtra("lon");
			address = data.getStringExtra("address");
			textView(R.id.tv_address).setText(address);
		}
	}
}
