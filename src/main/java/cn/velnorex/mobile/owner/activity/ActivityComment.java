/*
 * Posts the typed feedback with the saved userId. The server's body.result text is always shown,
 * and the screen closes only when that text contains 成功.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

/**
 * 意见反馈
 */
public class ActivityComment extends Container implements View.OnClickListener {

	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("意见反馈");
		et_content = editText(R.id.et_content);
		button(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The check fails before any request or progress dialog is started.
		if (!StringUtil.verifyEditText(et_content)) {
			return;
		}
		showProgress("正在提交，请稍后...");
		RequestParams params = new RequestParams();
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		params.add("content", et_content.getText().toString().trim());
		HttpUtil.post(ConfigApp.HC_FEED_BACK, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					// A missing body or result key lands in the catch and shows the generic
					// failure text.
					String result = new JSONObject(response).getJSONObject("body").getString("result");
					showErrorMsg(result);
					if (result.contains("成功")) {
						finish();
					}
				} catch (Exception e) {
					showErrorMsg("提交失败，请稍后再试！");
				}
			}

			@Override
			public void failed(Throwable error) {
				// The progress dialog is dismissed before the 404 message so it does not stay on
				// screen.
				disShowProgress();
				showE404();
			}
		});
	}
}
