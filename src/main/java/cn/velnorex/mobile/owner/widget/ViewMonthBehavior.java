/*
 * Shows month behavior data for the stored car and works like the daily view. A date selector
 * calls loadData with the chosen date. loadData routes the loading, complete and fail states
 * through the hosting ActivityBehavior and fetches through HttpUtil.getVirtual. On success, the
 * top-level results array goes to BehaviorAdapter as a raw JSONArray, with no model conversion.
 * The activity comes from the constructor or is read from the fragment on the first load.
 */
package cn.velnorex.mobile.owner.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityBehavior;
import cn.velnorex.mobile.owner.adapter.BehaviorAdapter;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewMonthBehavior extends LinearLayout {
	private final String TAG = "ViewMonthBehavior";
	private Context mContext;
	private Activity activity;
	private Fragment fragment;
	private LinearLayout view_loading;
	private ListView lv_behavior;

	private static final int DATA_LOAD_ING = 1;
	private static final int DATA_LOAD_COMPLETE = 2;
	private static final int DATA_LOAD_FAIL = 3;

	/**
	 * This constructor leaves every view field and the activity unset.
	 */
	public ViewMonthBehavior(Context context) {
		super(context);
		mContext = context;
	}

	public ViewMonthBehavior(Context context, Activity activity) {
		super(context);
		mContext = context;
		this.activity = activity;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_month_behavior, null);
		view_loading = (LinearLayout) view.findViewById(R.id.view_loading);
		lv_behavior = (ListView) view.findViewById(R.id.lvBehavior);
		LinearLayout ll_select_date = (LinearLayout) view
				.findViewById(R.id.ll_select_date);
		// Unlike the daily view, the selector gets false as its first flag; the chosen date string
		// still reaches loadData unchanged.
		ll_select_date.addView(new ViewSelectDate(mContext, onSelectDate, false,
				true));
		addView(view);
	}

	private ViewSelectDate.OnSelectDate onSelectDate = new ViewSelectDate.OnSelectDate() {

		@Override
		public void reloadDatas(String selectDate) {
			loadData(selectDate);
		}

	};

	/**
	 * getActivity() is not called here because it returns null until the fragment is attached;
	 * loadData resolves the activity later.
	 */
	public ViewMonthBehavior(Context context, Fragment fragment) {
		super(context);
		mContext = context;
		this.fragment = fragment;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_month_behavior, null);
		view_loading = (LinearLayout) view.findViewById(R.id.view_loading);
		lv_behavior = (ListView) view.findViewById(R.id.lvBehavior);
		LinearLayout ll_select_date = (LinearLayout) view
				.findViewById(R.id.ll_select_date);
		ll_select_date.addView(new ViewSelectDate(mContext, onSelectDate, false,
				true));
		addView(view);
	}

	public void loadData(String selectDate) {
		// Cached after the first lookup, so later loads reuse the same activity.
		if (activity == null && fragment != null) {
			activity = fragment.getActivity();
		}
		/**
		 * 开始加载
		 */
		((ActivityBehavior) activity).viewSwitch(view_loading, lv_behavior,
				DATA_LOAD_ING);
		String carId = UtilPreference.getStringValue(mContext, "carId");
		// vType is passed to HttpUtil.getVirtual as is; the daily view passes 4 instead.
		int vType = 2;
		String url = "https://app.carservice.example/appMonthData.do";
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		params.add("rq", selectDate);
		HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {

			@Override
			public void success(String data) {
				((ActivityBehavior) activity).viewSwitch(view_loading,
						lv_behavior, DATA_LOAD_COMPLETE);
				try {
					// results is read from the top-level object here, not from a nested body
					// object as in the daily view.
					JSONObject body = new JSONObject(data);
					if (body.has("results")) {
						JSONArray list = body.getJSONArray("results");
						// An empty array leaves the previous adapter and rows in place, since this
						// class has no no-data view and no branch clears the list.
						if (list != null && list.length() > 0) {
							lv_behavior.setAdapter(new BehaviorAdapter(mContext,
									list));
						}
					} else if (body.has("result")) {
						((ActivityBehavior) activity).showErrorMsg(body
								.getString("result"));
					}
				} catch (JSONException e) {
					// Parse errors are only logged; the complete state set above stays in effect.
					Log.e(TAG, "loadData() Exception: " + e.getMessage());
				} catch (Exception e) {
					Log.e(TAG, "loadData() Exception: " + e.getMessage());
				}
			}

			// Failure only switches the activity to its fail state and shows no message.
			@Override
			public void failed(Throwable error) {
				((ActivityBehavior) activity).viewSwitch(view_loading,
						lv_behavior, DATA_LOAD_FAIL);
			}
		};
		HttpUtil.getVirtual(mContext, vType, url, params, listener);
	}

}
