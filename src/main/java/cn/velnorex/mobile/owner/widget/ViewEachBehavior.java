/*
 * Shows per-day behavior report entries for the stored car. A date selector inside the layout
 * calls back into loadData with the chosen date. loadData asks the hosting ActivityBehavior to
 * show its loading state and sends carId and the date through HttpUtil.getVirtual. On success it
 * parses body.results with Gson into BehaviorEachReportVO items for BehaviorEachAdapter. The
 * owning activity is either passed in or read from the fragment on the first load, and it must be
 * an ActivityBehavior, because state switches and server messages go through it.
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
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityBehavior;
import cn.velnorex.mobile.owner.adapter.BehaviorEachAdapter;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.BehaviorEachReportVO;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewEachBehavior extends LinearLayout {
	private final String TAG = "ViewEachBehavior";
	private Context mContext;
	private Activity activity;
	private Fragment fragment;
	private LinearLayout view_loading;
	private ListView lv_behavior;

	/**
	 * State codes handed to ActivityBehavior.viewSwitch along with the loading view and the list,
	 * so the activity decides what to show for each phase.
	 */
	private static final int DATA_LOAD_ING = 1;
	private static final int DATA_LOAD_COMPLETE = 2;
	private static final int DATA_LOAD_FAIL = 3;
	private TextView tv_not_data;

	/**
	 * Only stores the context: no layout is inflated and the view fields and activity stay null
	 * with this constructor.
	 */
	public ViewEachBehavior(Context context) {
		super(context);
		mContext = context;
	}

	public ViewEachBehavior(Context context, Activity activity) {
		super(context);
		mContext = context;
		this.activity = activity;
		// Inflated with a null parent and then added as a child of this layout, so the child views
		// are looked up on the inflated view.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_each_behavior, null);
		view_loading = (LinearLayout) view.findViewById(R.id.view_loading);
		lv_behavior = (ListView) view.findViewById(R.id.lvBehavior);
		tv_not_data = (TextView) view.findViewById(R.id.tv_not_data);
		LinearLayout ll_select_date = (LinearLayout) view
				.findViewById(R.id.ll_select_date);
		// The callback is the onSelectDate field below; field initializers run before constructor
		// bodies, so it is already set at this point.
		ll_select_date.addView(new ViewSelectDate(mContext, onSelectDate, true,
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
	 * Same layout setup as the Activity constructor. The activity is left null here because
	 * getActivity() returns null until the fragment is attached; loadData reads it instead.
	 */
	public ViewEachBehavior(Context context, Fragment fragment) {
		super(context);
		mContext = context;
		this.fragment = fragment;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_each_behavior, null);
		view_loading = (LinearLayout) view.findViewById(R.id.view_loading);
		lv_behavior = (ListView) view.findViewById(R.id.lvBehavior);
		tv_not_data = (TextView) view.findViewById(R.id.tv_not_data);
		LinearLayout ll_select_date = (LinearLayout) view
				.findViewById(R.id.ll_select_date);
		ll_select_date.addView(new ViewSelectDate(mContext, onSelectDate, true,
				true));
		addView(view);
	}

	public void loadData(String selectDate) {
		// Resolved on the first load and cached in the field, so later loads reuse that activity.
		if (activity == null && fragment != null) {
			activity = fragment.getActivity();
		}
		/**
		 * 开始加载
		 */
		((ActivityBehavior) activity).viewSwitch(view_loading, lv_behavior,
				DATA_LOAD_ING);
		// The car id is read from preferences on every call, so a changed value is picked up on
		// the next load; the selected date goes out unchanged as rq.
		String carId = UtilPreference.getStringValue(mContext, "carId");
		int vType = 4;
		String url = "https://app.carservice.example/appCurrentData.do";
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		params.add("rq", selectDate);
		HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {

			// The complete state is set before parsing, so it is set even when the JSON below
			// fails and the error is only logged.
			@Override
			public void success(String data) {
				((ActivityBehavior) activity).viewSwitch(view_loading,
						lv_behavior, DATA_LOAD_COMPLETE);
				try {
					JSONObject body = new JSONObject(data)
							.getJSONObject("body");
					// If results is missing, a result string is shown as the server's message;
					// with neither key, nothing changes beyond the complete state.
					if (body.has("results")) {
						Gson gson = new Gson();
						String datas = body.getString("results");
						List<BehaviorEachReportVO> list = gson
								.fromJson(
										datas,
										new TypeToken<List<BehaviorEachReportVO>>() {
										}.getType());
						// Gson returns null for a JSON null value; both null and an empty array
						// such as [] hide the list and show the no-data text.
						if (list != null && list.size() > 0) {
							lv_behavior.setVisibility(View.VISIBLE);
							tv_not_data.setVisibility(View.GONE);
							// A new adapter is built on each successful load instead of refreshing
							// an existing one.
							lv_behavior.setAdapter(new BehaviorEachAdapter(
									mContext, list));
						} else {
							lv_behavior.setVisibility(View.GONE);
							tv_not_data.setVisibility(View.VISIBLE);
						}
					} else if (body.has("result")) {
						((ActivityBehavior) activity).showErrorMsg(body
								.getString("result"));
					}
				} catch (JSONException e) {
					Log.e(TAG, "loadData() Exception: " + e.getMessage());
				} catch (Exception e) {
					Log.e(TAG, "loadData() Exception: " + e.getMessage());
				}
			}

			// A network failure only sets the fail state; no message is shown from here.
			@Override
			public void failed(Throwable error) {
				((ActivityBehavior) activity).viewSwitch(view_loading,
						lv_behavior, DATA_LOAD_FAIL);
			}
		};
		HttpUtil.getVirtual(mContext, vType, url, params, listener);
	}

}
