/*
 * Shows the user's vehicle alarm messages from the server in a list. A long press deletes one
 * message, and a title-bar action clears them all. Loading and both deletions send the stored
 * userId, and responses reach onBody through BodyListener. The local list changes only after the
 * server's result text contains 成功; refresh then updates the adapter and toggles the no-data view.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterAlarm;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.WarnVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息中心：车辆告警消息，长按删除一条，右上角清空全部
 */
public class ActivityAlarms extends Container {

	/**
	 * AdapterAlarm shares this list, so edits here appear after notifyDataSetChanged.
	 */
	private List<WarnVO> list = new ArrayList<WarnVO>();
	private AdapterAlarm adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("消息中心");
		TextView tv_right = textView(R.id.tv_right);
		tv_right.setText("清空");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertUtils.confirm("提示", "确定清空全部消息？", mContext, null, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A null vo tells delete to clear the whole local list on success.
						delete(ConfigApp.HC_MESSAGE_NOTICE_DELETE_ALL, params(), null);
					}
				});
			}
		});
		ListView listview = (ListView) findViewById(R.id.listview);
		adapter = new AdapterAlarm(mContext, list);
		listview.setAdapter(adapter);
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is captured at long-press time, so the exact object is removed even if
				// positions shift before the user confirms.
				final WarnVO vo = list.get(position);
				AlertUtils.confirm("提示", "确定删除该消息？", mContext, null, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RequestParams params = params();
						params.add("id", vo.getId());
						delete(ConfigApp.HC_MESSAGE_NOTICE_DELETE, params, vo);
					}
				});
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		loadDatas();
	}

	/**
	 * Fresh params are built on each call because the single-delete path adds an id to its own
	 * copy.
	 */
	private RequestParams params() {
		RequestParams params = new RequestParams();
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		return params;
	}

	private void loadDatas() {
		showProgress("正在加载...");
		HttpUtil.get(ConfigApp.HC_MESSAGE_NOTICE, params(), new BodyListener(this) {
			@Override
			void onBody(JSONObject body) throws Exception {
				// A body without results counts as an error, and its result text is shown.
				if (!body.has("results")) {
					showErrorMsg(body.optString("result"));
					return;
				}
				// Results are appended to list; loadDatas runs only from onCreate.
				list.addAll(GsonUtil.getInstance().convertJsonStringToList(body.getString("results"),
						new TypeToken<List<WarnVO>>() {}.getType()));
				refresh();
			}
		});
	}

	/** vo为null时删除全部 */
	private void delete(String url, RequestParams params, final WarnVO vo) {
		showProgress("正在删除...");
		HttpUtil.get(url, params, new BodyListener(this) {
			@Override
			void onBody(JSONObject body) throws Exception {
				String result = body.getString("result");
				// The server's result text is shown whether or not it reports success.
				showErrorMsg(result);
				if (result.contains("成功")) {
					if (vo == null) {
						list.clear();
					} else {
						list.remove(vo);
					}
					refresh();
				}
			}
		});
	}

	private void refresh() {
		adapter.notifyDataSetChanged();
		// The no-data view appears exactly when the list is empty, e.g. after clearing all
		// messages.
		textView(R.id.tv_nodata).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
