/*
 * A template screen that sets a header and a back button and posts a validation request when
 * onClick receives the view id abs__action_bar. doSubmit shows a progress dialog, posts the
 * params, and checks the status of the JSON response. On "success" it parses the "rows" array into
 * AddressVO objects; on any other status it shows the server's message. A failed request shows the
 * 404 view. It reuses the add-address layout.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.AddressVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityModel extends Container implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("");
	}

	private void initTitle() {
		((TextView) findViewById(R.id.tv_header)).setText("模板");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityModel.this.onBackPressed();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.abs__action_bar:
			RequestParams params = getParams_2();
			if (params!=null) doSubmit("http://portal.example/appIsValdate.do", params);
			break;
		}
	}
	
	private void doSubmit(String url,RequestParams params) {
		// The dialog is dismissed in both the success and the failure callbacks.
		showProgress("加载中...");
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					if ("success".equalsIgnoreCase(result.getString("status"))) {
						Gson gson = new Gson();
						// "rows" is read as a string and Gson parses it a second time as a list of
						// AddressVO.
						List<AddressVO> list = gson.fromJson(result.getString("rows"),new TypeToken<List<AddressVO>>() {}.getType());
					} else {
						showErrorMsg(result.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("数据解析错误");
				}
			}

			@Override
			public void failed(Throwable error) {
				showE404();disShowProgress();
			}
		});
	}
	
	private RequestParams getParams_2() {
		RequestParams params = new RequestParams();
		// An entry is added only when verifyEditText passes. The object is returned either way, so
		// the null check in onClick always lets the submit go ahead.
		if (StringUtil.verifyEditText(null)) {
			params.put("","");
		}
		return params;
	}
}
