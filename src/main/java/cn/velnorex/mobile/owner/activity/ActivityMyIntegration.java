/*
 * Shows the user's point balance and point history, loaded by two separate GET requests started in
 * onCreate. The balance comes from body.money and fills tv_total. The history comes from obj and
 * is appended to the list the adapter shows. Each request reports its own failure, so one can
 * succeed while the other fails.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterScore;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.ScoreHistoryVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

/**
 * 我的积分：积分余额与积分明细
 */
public class ActivityMyIntegration extends Container {

	/**
	 * Shared with the adapter and only appended to, once per onCreate.
	 */
	private final List<ScoreHistoryVO> list = new ArrayList<ScoreHistoryVO>();
	private AdapterScore adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_list);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("我的积分");
		adapter = new AdapterScore(mContext, list);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		RequestParams params = new RequestParams();
		params.add("usrId", UtilPreference.getStringValue(mContext, "userId"));
		HttpUtil.get(ConfigApp.HC_GET_SCORE, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					// A missing body or money key lands in the catch, leaving tv_total unchanged.
					double money = new JSONObject(response).getJSONObject("body").getDouble("money");
					((TextView) findViewById(R.id.tv_total)).setText(money + " 合利币");
				} catch (Exception e) {
					showErrorMsg("加载数据异常");
				}
			}

			@Override
			public void failed(Throwable error) {
				showErrorMsg("服务繁忙，加载数据失败");
			}
		});
		// The history request reuses the same params, with type 1 added alongside usrId.
		params.add("type", "1");
		HttpUtil.get(ConfigApp.HC_GET_SCORE_HISTORY, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					List<ScoreHistoryVO> scores = GsonUtil.getInstance().convertJsonStringToList(
							new JSONObject(response).optString("obj"), new TypeToken<List<ScoreHistoryVO>>() {
							}.getType());
					// A null conversion result is skipped, leaving the list empty.
					if (scores != null) {
						list.addAll(scores);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					showErrorMsg("加载数据异常");
				}
			}

			@Override
			public void failed(Throwable error) {
				showErrorMsg("服务繁忙，加载数据失败");
			}
		});
	}
}
