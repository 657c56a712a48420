/*
 * Loads the car's current mileage and then its reminder list, and hands both to AdapterNotice,
 * which calls back into the three item handlers. Setting a reminder value and marking an item done
 * each send a request whose reply goes to the shared reload listener. That listener shows the
 * server's result text and runs the whole two-step load again. Every request carries the car and
 * device ids read from preferences by params().
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterNotice;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.NoticeVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

/**
 * 到期提醒：按当前里程显示各项保养/年审/保险提醒，可设置提醒值、记录已完成的保养、查找附近的车辆服务
 */
public class ActivityNotice extends Container implements AdapterNotice.OnNoticeItemClick {

	/**
	 * Set by the first request so that the second request's callback can pass it to the adapter.
	 */
	private float mileage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("到期提醒");
		loadDatas();
	}

	/** 先取车辆当前里程，再取提醒列表 */
	private void loadDatas() {
		showProgress("正在加载...");
		// The list request is started only from inside the mileage callback, so mileage is set
		// before the adapter is built. If the mileage request fails, the list is never requested.
		HttpUtil.get(ConfigApp.HC_CURRENT_MILEAGE, params(), new BodyListener(this) {
			@Override
			void onBody(JSONObject body) throws Exception {
				mileage = StringUtil.getFloat(body.optString("mile"));
				HttpUtil.get(ConfigApp.HC_MAINTAIN_NOTICE, params(), new BodyListener(ActivityNotice.this) {
					@Override
					void onBody(JSONObject body) throws Exception {
						// A body without results is an error: its result text is shown and the
						// current adapter is left in place.
						if (!body.has("results")) {
							showErrorMsg(body.optString("result"));
							return;
						}
						List<NoticeVO> list = GsonUtil.getInstance().convertJsonStringToList(body.getString("results"),
								new TypeToken<List<NoticeVO>>() {}.getType());
						((ListView) findViewById(R.id.listview)).setAdapter(new AdapterNotice(mContext, list, mileage,
								ActivityNotice.this));
						// The no-data label shows for a null list or one with zero reminders.
						textView(R.id.tv_nodata).setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}
		});
	}

	@Override
	public void onSetting(View item) {
		// Built as final before the dialog opens, so the OK handler can add setValue to the same
		// params that already hold mId.
		final RequestParams params = params();
		params.add("mId", value(item, R.id.mId));
		final EditText et = new EditText(mContext);
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The row's ntype decides the hint: 1 means a mileage value in kilometres, anything else a
		// number of days.
		et.setHint("1".equals(value(item, R.id.ntype)) ? "提醒里程(公里)" : "提醒天数");
		AlertUtils.editAlert(mContext, "设置提醒", et, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A blank entry is rejected with a toast and no request is sent.
				if (StringUtil.isBlank(et.getText().toString())) {
					showErrorMsg("提醒值不能为空");
					return;
				}
				params.add("setValue", et.getText().toString());
				showProgress("正在设置...");
				HttpUtil.get(ConfigApp.HC_NOTICE_SETTING, params, reload);
			}
		});
	}

	/** 清洗/年审/购买/更换：已完成该项，重新开始提醒 */
	@Override
	public void onCommand(View item) {
		// Sends the row's mId and mtype together with the car ids. The reply goes through reload,
		// so the list is fetched again.
		RequestParams params = params();
		params.add("mId", value(item, R.id.mId));
		params.add("mtype", value(item, R.id.mtype));
		showProgress("正在提交...");
		HttpUtil.get(ConfigApp.HC_NOTICE, params, reload);
	}

	/** 附近的车辆服务 */
	@Override
	public void onService(View item) {
		// Opens ActivityReadyNav with addressType 3 and a fixed search key; no data from the row
		// is passed on.
		startActivity(new Intent(mContext, ActivityReadyNav.class).putExtra("addressType", 3).putExtra("searchKey", "4S店"));
	}

	/**
	 * Shared by onSetting and onCommand. It toasts the server's result text, then restarts
	 * loadDatas, which opens a new progress dialog and rebuilds the adapter.
	 */
	private BodyListener reload = new BodyListener(this) {
		@Override
		void onBody(JSONObject body) throws Exception {
			showErrorMsg(body.getString("result"));
			loadDatas();
		}
	};

	/**
	 * Each call returns a new params object, so keys added for one request never carry into
	 * another.
	 */
	private RequestParams params() {
		RequestParams params = new RequestParams();
		params.add("carId", UtilPreference.getStringValue(mContext, "carId"));
		params.add("deviceNo", UtilPreference.getStringValue(mContext, "deviceNo"));
		return params;
	}

	/**
	 * Reads the text of a TextView inside a list row. The row layout must contain that id, or the
	 * lookup returns null and this throws.
	 */
	private static String value(View item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}
}
