/*
 * Lists the maintenance records of one car for one maintenance category, using the shared list
 * layout. The constructor wires one AdapterMaintenanceHistory to the mutable list field. loadDatas
 * shows the loading view and sends the car id, the stored user id and a 1-based type to
 * HttpUtil.get. The listener then hides the loading view, replaces the list contents from obj when
 * status is success, and switches between the list and the no-data text. Server messages, parse
 * errors and connection failures are shown as long toasts through showErrorMsg.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterMaintenanceHistory;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.MaintenanceHistoryVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ViewMaintenanceHistoryList extends LinearLayout {
	private static final String TAG = "ViewMaintenanceHistoryList";
	// 上下文
	private Context mContext;
	// 汽车id
	private String carId;
	// 保养分类
	private int position;
	// 列表
	private ListView lv_new;
	// 保养记录
	private List<MaintenanceHistoryVO> list = new ArrayList<MaintenanceHistoryVO>();
	// 适配器
	private BaseAdapter adapter;
	// 没有数据显示文本
	private TextView tv_not_data;
	// 加载
	private View view_loading;

	public ViewMaintenanceHistoryList(Context context, String carId,
			int position) {
		super(context);
		mContext = context;
		this.carId = carId;
		this.position = position;
		// 加载通用列表
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_listview, null);
		// Added before the lookups below, because findViewById on this layout only searches
		// children that are already attached.
		addView(view);

		// 初始化列表
		lv_new = (ListView) findViewById(R.id.lv_new);
		adapter = new AdapterMaintenanceHistory(list, mContext);
		// 设置适配器
		lv_new.setAdapter(adapter);
		// 添加点击事件
		lv_new.setOnItemClickListener(myOnItemClickListener);
		tv_not_data = (TextView) findViewById(R.id.tv_not_data);
		view_loading = findViewById(R.id.view_loading);
	}

	/**
	 * 加载列表数据
	 */
	public void loadDatas() {
		String url = "https://app.carservice.example/insureapp/service/getserviceByCID.do";
		RequestParams params = new RequestParams();
		params.add("CAR_ID", carId);
		params.add("USER_ID", UtilPreference.getStringValue(mContext, "USER_ID"));
		// Category positions start at 0 while TYPE starts at 1, e.g. position 0 is sent as TYPE 1
		// and position 2 as TYPE 3.
		params.add("TYPE", String.valueOf(position + 1));

		// Hidden again in both listener callbacks.
		view_loading.setVisibility(View.VISIBLE);

		HttpUtil.get(url, params, listener);
	}

	private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long id) {
			// Item clicks are only logged.
			Log.i(TAG, "onItemClick:" + position);

		}
	};

	/**
	 * 保养记录的请求接口
	 * 
	 */
	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {

		@Override
		public void success(String data) {
			try {
				// Hidden first so the loading view goes away even if parsing below throws.
				view_loading.setVisibility(View.GONE);

				JSONObject obj = new JSONObject(data);
				String status = obj.getString("status");
				// status is compared ignoring case; any other value shows the message field
				// instead of touching the list.
				if ("success".equalsIgnoreCase(status)) {
					String results = obj.getString("obj");
					// 解析JSON列表数据
					if (!StringUtil.isBlank(data)) {
						// 初始化
						Gson gson = new Gson();
						List<MaintenanceHistoryVO> list_temp = gson.fromJson(
								results,
								new TypeToken<List<MaintenanceHistoryVO>>() {
								}.getType());

						// 更新列表
						list.clear();
						// Cleared before adding, so a repeated load replaces the rows rather than
						// appending to them.
						list.addAll(list_temp);

						if (list.size() > 0) {
							tv_not_data.setVisibility(View.GONE);
							lv_new.setVisibility(View.VISIBLE);
						} else {
							tv_not_data.setVisibility(View.VISIBLE);
							lv_new.setVisibility(View.GONE);
						}

						// The adapter holds this same list, so notifying it is enough to redraw
						// the new rows.
						adapter.notifyDataSetChanged();

					}
				} else {
					// A missing message field throws here and ends in the generic error toast
					// below.
					String message = obj.getString("message");
					showErrorMsg(message);
				}
			} catch (Exception e) {
				// Any failure, including unparsable JSON or a missing status, is logged and shown
				// as a generic toast.
				Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
				showErrorMsg("数据有误");
			}
		}

		@Override
		public void failed(Throwable error) {
			// The current rows are left as they were; only the loading view is hidden and a fixed
			// connection message is toasted.
			view_loading.setVisibility(View.GONE);
			error.printStackTrace();
			showErrorMsg("连接失败，请稍候再试");
		}
	};

	/**
	 * 显示错误信息
	 * 
	 * @param error
	 */
	private void showErrorMsg(String error) {
		ToastUtil.showL(mContext, error);
	}

}
