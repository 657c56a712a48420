/*
 * Loads the user's alarm notification settings into a list whose AdapterSettingAlarm reports each
 * SMS or phone checkbox change back here. Both callbacks go through save. save sends the row's
 * warn id with one flag set to 1 or 0 and only toasts the server's reply; the list is not reloaded
 * after a change. Every request carries the user and device ids read from preferences.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterSettingAlarm;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.SettingAlarmVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

/**
 * 消息推送设置：每类告警可选短信、电话通知
 */
public class ActivitySettingInfo extends Container implements AdapterSettingAlarm.OnAlarmItemCheckedChanged {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("消息推送设置");
		showProgress("正在加载...");
		HttpUtil.get(ConfigApp.HC_PULL_SETTING_INFO, params(), new BodyListener(this) {
			@Override
			void onBody(JSONObject body) throws Exception {
				// A body without results is an error: its result text is shown and no adapter is
				// set.
				if (!body.has("results")) {
					showErrorMsg(body.optString("result"));
					return;
				}
				List<SettingAlarmVO> list = GsonUtil.getInstance().convertJsonStringToList(body.getString("results"),
						new TypeToken<List<SettingAlarmVO>>() {}.getType());
				((ListView) findViewById(R.id.listview)).setAdapter(new AdapterSettingAlarm(mContext, list,
						ActivitySettingInfo.this));
				// The no-data label shows only when the parsed list has zero items.
				textView(R.id.tv_nodata).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onSMSClick(View view, boolean flag) {
		save(view, "isSetMsg", flag);
	}

	@Override
	public void onTelClick(View view, boolean flag) {
		save(view, "isSetPhone", flag);
	}

	/**
	 * Reads the row's warn id from a TextView in the item view and sends only the key that
	 * changed. For example, unchecking the phone box sends isSetPhone=0 with that warn id.
	 */
	private void save(View item, String key, boolean flag) {
		RequestParams params = params();
		params.add("warnId", ((TextView) item.findViewById(R.id.tv_setting_alarm_value)).getText().toString());
		params.add(key, flag ? "1" : "0");
		showProgress("正在设置...");
		HttpUtil.get(ConfigApp.HC_PULL_SETTING, params, new BodyListener(this) {
			@Override
			void onBody(JSONObject body) throws Exception {
				showErrorMsg(body.getString("result"));
			}
		});
	}

	/**
	 * Returns a new params object for each request, so the key from one save never carries into
	 * the next.
	 */
	private RequestParams params() {
		RequestParams params = new RequestParams();
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		params.add("deviceNo", UtilPreference.getStringValue(mContext, "deviceNo"));
		return params;
	}
}
