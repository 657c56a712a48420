/*
 * Lets the user pick a courier from a fixed list and enter a tracking number for the order passed
 * in the intent, then posts both with the order id and returns to the previous screen on success.
 * onCreate expects a PublishOrderVO extra. getParams_2 checks the form and returns null after
 * showing a message, which stops the submit.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.PublishOrderVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加邮寄界面
 */
public class ActivityMailPost extends Container implements View.OnClickListener {
	private PublishOrderVO vo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_post);
		MyActivityManager.getInstance().addActivity(this);
		// Without this extra the screen shows an error and backs out.
		vo = (PublishOrderVO) getIntent().getSerializableExtra("PublishOrderVO");
		if (vo == null) {
			showErrorMsg("数据错误");
			onBackPressed();
		}
		textView(R.id.tv_post_name).setOnClickListener(this);
		button(R.id.btn_save).setOnClickListener(this);
		initTitle();
	}

	private void initTitle() {
		((TextView) findViewById(R.id.tv_header)).setText("立即发货");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			RequestParams params = getParams_2();
			if (params != null) {
				doSubmit("https://app.carowner.example/shopapp/appOrder/expressConsignment", params);
			}
			break;
		case R.id.tv_post_name:
			//弹出选择框
			final String[] items = {"圆通", "韵达", "申通", "顺风", "中通", "汇通", "其他"};
            AlertUtils.alert(mContext, items,"请选择", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The chosen label is written into the field, and that text is what
					// getParams_2 sends as expressCompany.
					textView(R.id.tv_post_name).setText(items[which]);
				}
			});
			break;
		default:
			break;
		}
	}
	
	private void doSubmit(String url, RequestParams params) {
		showProgress("加载中...");
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					// A non-success status shows the server's message and keeps the form open so
					// the user can retry.
					if (!"success".equalsIgnoreCase(result.getString("status"))) {
						showErrorMsg(result.getString("message"));
					} else {
						//回上一页
						onBackPressed();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("数据错误");
				}
			}
			
			@Override
			public void failed(Throwable error) {
				showE404();
				disShowProgress();
			}
		});
	}

	private RequestParams getParams_2() {
		RequestParams params = new RequestParams();
		String company = textView(R.id.tv_post_name).getText().toString().trim();
		String num = editText(R.id.et_post_num).getText().toString().trim();
		// The company is checked before the number, so when both are missing only the company
		// prompt appears.
		if (StringUtil.isBlank(company)) {
			showErrorMsg("请选择一家快递公司");
			return null;
		} else {
			params.put("expressCompany", company);
		}
		if (StringUtil.isBlank(num)) {
			showErrorMsg("请填写快递单号");
			return null;
		} else {
			params.put("expressNo", num);
		}
		params.put("orderId", vo.getOrderId());
		return params;
	}
}
