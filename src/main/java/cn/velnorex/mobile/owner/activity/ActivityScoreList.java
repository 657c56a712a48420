/*
 * Loads the user's daily score records from the server once on creation and shows them in a list,
 * or a no-data message when none come back. The list field is passed to AdapterScore when the view
 * is built, and the success callback refills that same list object before notifying the adapter,
 * so the field must not be reassigned. Parse errors and request failures only show an error
 * message through showErrorMsg.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterScore;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.ScoreHistoryVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityScoreList extends Container {
	private ListView listview;
	private List<ScoreHistoryVO> list = new ArrayList<ScoreHistoryVO>();
	private AdapterScore adapter;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything reads preferences or builds the adapter, both of which take
		// mContext.
		mContext = this;
		setContentView(R.layout.activity_score_list);
		MyActivityManager.getInstance().addActivity(this);
		((TextView) findViewById(R.id.tv_header)).setText("每日积分");

		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		userId = UtilPreference.getStringValue(mContext, "userId");
		initView();
		loadData();
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.list);
		adapter = new AdapterScore(mContext, list);
		listview.setAdapter(adapter);
	}

	private void loadData() {
		String url = "https://app.owner.example/insureapp/scoreHis/appGetScoreDetail.json";
		RequestParams params = new RequestParams();
		params.add("usrId", userId);
		params.add("type", "2");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				try {
					JSONObject result = new JSONObject(response);

					// optString yields an empty string instead of throwing when "obj" is absent
					// from the response.
					List<ScoreHistoryVO> scores = GsonUtil.getInstance()
							.convertJsonStringToList(result.optString("obj"),
									new TypeToken<List<ScoreHistoryVO>>() {
									}.getType());//获取积分列表

					TextView tv_not_data = (TextView) findViewById(R.id.tv_not_data);
					// Cleared on every response, so a reload never appends to the old entries.
					list.clear();
					if (scores != null && scores.size() > 0) {
						listview.setVisibility(View.VISIBLE);
						tv_not_data.setVisibility(View.GONE);
						list.addAll(scores);
						adapter.notifyDataSetChanged();
					} else {
						// A null or empty result hides the list view and shows the no-data text
						// instead.
						listview.setVisibility(View.GONE);
						tv_not_data.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					// Any exception from parsing or the view lookup ends here and shows a
					// load-error message.
					e.printStackTrace();
					showErrorMsg("加载数据异常");
				}

			}

			@Override
			public void failed(Throwable error) {
				showErrorMsg("服务繁忙，加载数据异常");

			}
		});
	}

}
