/*
 * Shows a message list inside a pull-to-refresh view, filled from records built in memory by
 * initList. onActivityCreated runs initView, which finds the views and hides the sidebar, then
 * initList, then initData, which attaches AdapterMessage to the inner ListView. The request
 * listener switches between the message area and the no-data text according to whether the
 * response's "rows" array has entries.
 */
package cn.velnorex.mobile.owner.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterMessage;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.InsuranceVO;
import cn.velnorex.mobile.owner.widget.Sidebar3;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMessage extends AbstractFragment implements View.OnClickListener {
	private final String TAG = FragmentMessage.class.getSimpleName();

	private ListView lv_message;
	private Sidebar3 sidebar;
	private LinearLayout ll_message;
	private TextView tv_nodata;

	/**
	 * Created non-null here and filled by initList before initData reads it.
	 */
	private List<InsuranceVO> list = new ArrayList<InsuranceVO>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		return inflater.inflate(R.layout.fragment_message, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters: views must be found before initData uses them, and the list must be
		// filled before the adapter is built.
		initView();
		initList();
		initData();
	}

	private void initData() {
		// A null list hides the message area and the sidebar and shows the no-data text. Any
		// non-null list, even an empty one, goes to the adapter.
		if (list == null) {
			ll_message.setVisibility(View.GONE);
			tv_nodata.setVisibility(View.VISIBLE);

			sidebar.setVisibility(View.GONE);
		} else {
			lv_message.setAdapter(new AdapterMessage(mContext, list, lv_message));
		}
	}

	private void initList() {
		// Adds seven identical records built from literal values; the amount and date are plain
		// strings.
		list.add(new InsuranceVO("", "张三", "平安保险", "2015-11-4", "2800元", "1"));
		list.add(new InsuranceVO("", "张三", "平安保险", "2015-11-4", "2800元", "1"));
		list.add(new InsuranceVO("", "张三", "平安保险", "2015-11-4", "2800元", "1"));
		list.add(new InsuranceVO("", "张三", "平安保险", "2015-11-4", "2800元", "1"));
		list.add(new InsuranceVO("", "张三", "平安保险", "2015-11-4", "2800元", "1"));
		list.add(new InsuranceVO("", "张三", "平安保险", "2015-11-4", "2800元", "1"));
		list.add(new InsuranceVO("", "张三", "平安保险", "2015-11-4", "2800元", "1"));
	}

	private void initView() {
		ll_message = (LinearLayout) fragment.findViewById(R.id.message);
		tv_nodata = (TextView) fragment.findViewById(R.id.tv_not_data);

		// The adapter is set on the ListView wrapped by the pull-to-refresh widget, not on the
		// widget itself.
		lv_message = ((PullToRefreshListView) fragment.findViewById(R.id.listview_message)).getRefreshableView();

		sidebar = (Sidebar3) fragment.findViewById(R.id.sidebar_message);
		// The sidebar starts hidden; nothing in this class shows it again.
		sidebar.setVisibility(View.GONE);
	}

	private void loadDatas() {
		new RequestParams();
	}

	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {

		@Override
		public void success(String response) {
			try {
				JSONObject result = new JSONObject(response);
				// getJSONArray throws when "rows" is missing, so such a response is only logged
				// and leaves the visibility unchanged.
				JSONArray datas = result.getJSONArray("rows");

				// Entries in "rows" only reveal the message area; the items themselves are not
				// added to the list.
				if (datas != null && datas.length() > 0) {
					ll_message.setVisibility(View.VISIBLE);
					tv_nodata.setVisibility(View.GONE);
				} else {
					ll_message.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
			} catch (Exception e) {
				Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
			}
		}

		@Override
		public void failed(Throwable error) {
			// On a failed request the message area stays visible and the no-data text is hidden,
			// so any existing entries remain shown.
			ll_message.setVisibility(View.VISIBLE);
			tv_nodata.setVisibility(View.GONE);
		}
	};

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy()");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart()");
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
