/*
 * Reads the device's battery voltage once on creation and shows it. The scan button opens the car
 * scanner with that voltage, and it can be pressed before the request returns.
 */
package cn.velnorex.mobile.owner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityCarScanner;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 行车情况-一键扫描：读取电瓶电压后进入一键扫描
 */
public class FragmentScan extends AbstractFragment {

	/**
	 * Battery voltage in volts. It stays 0.0 until the voltage request succeeds, and that is the
	 * value a click passes as the "DV" extra.
	 */
	private double DV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_scan, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findButtonById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, ActivityCarScanner.class).putExtra("DV", DV));
			}
		});
		RequestParams params = new RequestParams();
		params.add("deviceNo", UtilPreference.getStringValue(mContext, "deviceNo"));
		HttpUtil.get(ConfigApp.HC_INSTALL_TEST_OBD, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					// 电压形如 "12.6(V)"
					String v = new JSONObject(response).getJSONObject("body").getString("obdbv");
					// Dropping the last three characters removes the "(V)" unit, so "12.6(V)"
					// leaves "12.6". A string shorter than three characters throws and lands in
					// the catch.
					DV = StringUtil.getDouble(v.substring(0, v.length() - 3), 0);
					findTextViewById(R.id.tv_voltage).setText("电瓶电压：" + DV + "V");
				} catch (Exception e) {
					showErrorMsg("数据解析失败");
				}
			}

			@Override
			public void failed(Throwable error) {
				// No progress dialog is opened for this request, so a failure only calls showE404.
				showE404();
			}
		});
	}
}
