/*
 * Shows the user's cars in a paged pull-to-refresh list loaded from appCarList.do. When opened
 * with openType "select", tapping a row returns its plate to the caller as "carNumber"; otherwise
 * it opens ActivityDialog with an edit/delete/cancel menu, and onActivityResult acts on the tapped
 * car. page and total are shared between loadData's callbacks and the pull-up handler to decide
 * whether another page exists, and reloadData resets them to start again from page 1.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterCarUser;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarUserVO;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCarUserList extends Container implements View.OnClickListener {
	public static final String OPEN_TYPE_SELECT = "select";
	private static final String TAG = "ActivityCarUserList";
	private String openType;
	private PullToRefreshListView listview;
	private AdapterCarUser adapter;
	private List<CarUserVO> list = new ArrayList<CarUserVO>();
	private static final int requestCode_menu = 100;
	private static final int requestCode_edit = 101;
	/**
	 * The dialog returns the chosen position as "index", so the order here must match the cases in
	 * onActivityResult.
	 */
	private final String[] menu = { "修改车辆", "删除", "取消" };
	/**
	 * The row tapped most recently; the menu result, the edit screen and the delete confirmation
	 * all act on it.
	 */
	private CarUserVO itemClickVO;
	/**
	 * page is 1-based and total is the server's totalResult; both are overwritten by each response
	 * that carries them.
	 */
	private int page = 1;
	private int total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.activity_car_list);
		MyActivityManager.getInstance().addActivity(this);

		TextView tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("我的车辆");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		openType = getIntent().getStringExtra("openType");
		ImageButton ib = (ImageButton) findViewById(R.id.btn_more);
		ib.setImageResource(R.drawable.type_select_btn);
		ib.setOnClickListener(this);

		// initPullView must create the adapter before loadData, whose callback notifies it.
		initView();
		initPullView();
		loadData(true);
	}

	private void initPullView() {

		listview = (PullToRefreshListView) findViewById(R.id.list);

		adapter = new AdapterCarUser(this.mContext, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions from the pull-to-refresh list are one ahead of list because its header
				// row counts as position 0, so position 1 is list index 0.
				itemClickVO = list.get(position - 1);

				if (OPEN_TYPE_SELECT.equals(openType)) {
					// 选择的车辆
					setResult(RESULT_OK, new Intent().putExtra("carNumber",
							itemClickVO.getChepai()));
					onBackPressed();

				} else {
					startActivityForResult(
							new Intent(mContext, ActivityDialog.class)
									.putExtra("data", menu), requestCode_menu);
				}
			}
		});

		// BOTH enables pull-down to reload from page 1 and pull-up to load the next page.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("释放立即刷新...");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = listview
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("释放立即加载...");// 上拉达到一定距离时，显示的提示

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel("更新于：" + label);

				reloadData();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy(false, true)
						.setLastUpdatedLabel("更新于：" + label);

				// With total 25 and 20 rows loaded, page goes up and loadData(false) appends; once
				// every row is loaded the refresh just ends after a one-second delay with a
				// message.
				if (list.size() >= total) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							showErrorMsg("没有更多了");
							listview.onRefreshComplete();
						}
					}, 1000);

				} else {
					page++;
					loadData(false);
				}

			}
		});

	}

	private void initView() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_more:
			startActivityForResult(new Intent(mContext,
					ActivityAddOrUpdateCar.class), requestCode_edit);

			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK and 55 are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case requestCode_menu:
				if (itemClickVO != null) {
					Log.d(TAG, "点击的车辆：" + itemClickVO.getChepai());
					// A missing index gives -1, which falls into the default branch.
					int index = data.getIntExtra("index", -1);
					switch (index) {
					case 0:// 修改车辆
						Log.d(TAG, menu[index]);
						startActivityForResult(new Intent(this.mContext,
								ActivityAddOrUpdateCar.class).putExtra(
								"caruservo", itemClickVO),
								requestCode_edit);
						break;
					case 1:// 删除车辆
						Log.d(TAG, menu[index]);

						// The car is deleted only after the user confirms the dialog.
						DialogUtil.showDialog(mContext,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {
										doDeleteCar(itemClickVO);
									}
								}, "提示", "确定删除车辆("
										+ itemClickVO.getChepai() + ")吗?");

						break;
					case 2:// 取消
						Log.d(TAG, menu[index]);
						break;

					default:
						break;
					}

				}
				break;

			case requestCode_edit:

				// Any successful edit or add reloads the whole list rather than patching one row.
				reloadData();

				break;

			default:
				break;
			}
		} else if (resultCode == 55) {
			reloadData();
		}
	}

	/**
	 * The list is cleared and shown empty before the request, because loadData only appends.
	 */
	private void reloadData() {
		Log.d(TAG, "reloadData()");
		page = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		loadData(true);
	}

	private void loadData(final boolean showProgress) {
		if (showProgress) {
			showProgress("加载中...");
		}

		String url = "http://app.roadapp.example/appCarList.do";
		RequestParams params = new RequestParams();
		String userId = UtilPreference.getStringValue(mContext, "userId");
		params.add("userId", userId);
		params.add("currentPage", page + "");

		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String t) {
				disShowProgress();

				try {
					JSONObject obj = new JSONObject(t);
					// The server's page and total replace the local values only when both fields
					// are present.
					if (obj.has("currentPage") && obj.has("totalResult")) {
						page = obj.getInt("currentPage");
						total = obj.getInt("totalResult");
					}
					Log.d(TAG, "page=" + page + "total=" + total);
					JSONObject body = obj.getJSONObject("body");
					String results = body.getString("results");

					List<CarUserVO> result;

					result = GsonUtil.getInstance().convertJsonStringToList(
							results, new TypeToken<List<CarUserVO>>() {
							}.getType());

					// Rows are appended, so a fresh load relies on reloadData having cleared the
					// list first.
					list.addAll(result);
					adapter.notifyDataSetChanged();

					// An empty result hides the list and shows the no-data text instead.
					if (list.size() > 0) {
						listview.setVisibility(View.VISIBLE);
						textView(R.id.tv_not_data).setVisibility(View.GONE);
					} else {
						listview.setVisibility(View.GONE);
						textView(R.id.tv_not_data).setVisibility(View.VISIBLE);
					}
					
					listview.onRefreshComplete();
				} catch (Exception e) {
					Log.e(TAG, "loadData", e);
					listview.onRefreshComplete();
					showErrorMsg("数据加载失败，请稍候再试");
				}
			}

			@Override
			public void failed(Throwable error) {
				error.printStackTrace();
				// A failed pull-up load (no progress dialog) rolls page back, for example from 3
				// to 2, so the next pull asks for the same page again.
				if (!showProgress && page > 1) {
					page--;
				}
				listview.onRefreshComplete();
				showMsgAndDisProgress("网络请求失败，请稍候再试");
			}
		});
	}

	private void doDeleteCar(final CarUserVO car) {
		String url = "http://app.roadapp.example/appDelCar.do";
		RequestParams params = new RequestParams();
		params.add("carId", car.getCarId());
		params.add("deviceId", car.getDeviceId());

		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String t) {
				try {
					JSONObject root = new JSONObject(t);
					JSONObject body = root.getJSONObject("body");
					String result = body.getString("result");
					// Success is read from the result text containing "成功"; the car is then
					// removed from the local list without reloading.
					if (result.contains("成功")) {
						list.remove(car);
						adapter.notifyDataSetChanged();
					} else {
						DialogUtil.showAlert(mContext, null, "提示", result);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("系统繁忙，请稍候再试");
				}
			}

			@Override
			public void failed(Throwable error) {
				showErrorMsg("系统繁忙，请稍候再试");
			}
		});
	}
}
