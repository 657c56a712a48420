/*
 * Shows a list of market news items, requested once when the host activity is created, and opens a
 * detail screen when an item is tapped. loadSaleData builds the query, and loadDatas(String,
 * RequestParams) sends it and drives viewSwitch through states 1, 2 and 3 around the request. The
 * "rows" array is parsed as NewMarketVO and shown through AdapterNew with type 0. The click
 * listener relies on the adapter having stored each item's VO and type as tags on the row's title
 * and time views.
 */
package cn.velnorex.mobile.owner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityNewDetail;
import cn.velnorex.mobile.owner.adapter.AdapterNew;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.NewMarketVO;
import cn.velnorex.mobile.owner.model.NewSaleVO;
import cn.velnorex.mobile.owner.model.NewVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentMarket extends AbstractFragment {
	private final String TAG = FragmentMarket.class.getSimpleName();

	/**
	 * Read from preferences in onActivityCreated before loadSaleData sends it.
	 */
	private String agentId;
	private List<NewVO> list = new ArrayList<NewVO>();
	ListView lv_new;
	private View view_loading;
	private TextView tv_not_data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.view_listview, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lv_new = (ListView) fragment.findViewById(R.id.lv_new);
		lv_new.setOnItemClickListener(myOnItemClickListener);

		agentId = UtilPreference.getStringValue(mContext, "agentId");

		view_loading = fragment.findViewById(R.id.view_loading);
		tv_not_data = findTextViewById(R.id.tv_not_data);

		// This is the only place that loads data; onResume does not refresh the list.
		loadSaleData();
	}

	private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// Each row must carry tags set by AdapterNew: an Integer type on tv_time and the item
			// VO on tv_title. A missing type tag makes the unboxing below throw
			// NullPointerException.
			TextView tv_data = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_type = (TextView) view.findViewById(R.id.tv_time);

			int new_type = (Integer) tv_type.getTag();
			Log.i("ViewNew", "选择资讯类型:" + new_type);

			String data = "";

			// Type 0 is serialized as NewMarketVO and type 1 as NewSaleVO; any other type leaves
			// data as "" and still opens the detail screen.
			if (new_type == 0) {
				NewMarketVO vo = (NewMarketVO) tv_data.getTag();
				data = GsonUtil.getInstance().convertObjectToJsonString(vo);
			}
			if (new_type == 1) {
				NewSaleVO vo = (NewSaleVO) tv_data.getTag();
				data = GsonUtil.getInstance().convertObjectToJsonString(vo);
			}

			Log.i("ViewNew", "进入资讯详情页面:" + data);

			// The detail activity receives the item as a JSON string plus its type and must
			// deserialize it according to that type.
			Intent intent = new Intent(mContext, ActivityNewDetail.class);
			intent.putExtra("dataStr", data);
			intent.putExtra("new_type", new_type);
			mContext.startActivity(intent);

		}
	};

	/**
	 * A new adapter replaces the previous one on each call, so the list shows only the latest
	 * result.
	 */
	private void loadDatas(List<NewVO> list, int newType) {
		lv_new.setAdapter(new AdapterNew(mContext, list, lv_new, newType));
	}


	@Override
	public void onResume() {
		Log.d(TAG, "onResume()");
		super.onResume();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()");
		super.onDestroy();
	}

	private void loadSaleData() {
		Log.d(TAG, "加载数据...");
		String url = "http://app.carowner.example/appQBandMarket.do";
		RequestParams params = new RequestParams();
		params.add("page", "1");
		params.add("rows", "50");
		// The agent id from preferences is added last; if it was never stored, the request goes
		// out with whatever value getStringValue returned.
		params.add("tIds", "3");
		params.add("agentId", agentId);
		loadDatas(url, params);
	}

	private void loadDatas(String url, RequestParams params) {
		// viewSwitch gets state 1 before the request, 2 on success and 3 on failure, always with
		// the loading view and the list.
		viewSwitch(view_loading, lv_new, 1);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				// State 2 is set before parsing, so it is applied even if parsing then fails.
				viewSwitch(view_loading, lv_new, 2);
				try {
					JSONObject result = new JSONObject(response);
					JSONArray datas = result.getJSONArray("rows");
					if (datas != null && datas.length() > 0) {
						// The same array is read again as text so Gson can map it to NewMarketVO
						// objects.
						String results = result.getString("rows");
						Gson gson = new Gson();
						list = gson.fromJson(results,
								new TypeToken<List<NewMarketVO>>() {
								}.getType());
						// Always type 0, so the adapter treats every fetched row as a market item.
						loadDatas(list, 0);
						tv_not_data.setVisibility(View.GONE);
					} else {
						// An empty array shows the no-data text and leaves any earlier adapter on
						// the list.
						tv_not_data.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// Parse errors, such as a missing "rows" key, are logged and reveal the no-data
					// text.
					Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
					tv_not_data.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void failed(Throwable error) {
				viewSwitch(view_loading, lv_new, 3);
				// Besides state 3, the user sees a server-busy message.
				showErrorMsg("服务器繁忙，请稍候再试");
				error.printStackTrace();
			}
		});
	}
}
