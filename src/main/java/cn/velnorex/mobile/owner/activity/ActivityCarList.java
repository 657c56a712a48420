/*
 * Shows a paged list of the user's cars from a remote service, and loads the next page when the
 * list is pulled from the end. onResume resets the page and the list, then fetches page 1. Each
 * pull increments page and appends rows until the list size reaches the server's total. Tapping a
 * row fetches that car's detail into itemClickVO. In picker mode the car's fields go back to the
 * caller; otherwise a menu dialog opens, and onActivityResult routes the chosen index to the edit,
 * quote or violation screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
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
import cn.velnorex.mobile.owner.adapter.AdapterCar;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 车辆列表界面
 */
public class ActivityCarList extends Container implements View.OnClickListener {
	private static final String TAG = "ActivityCarList";

	private PullToRefreshListView listview;
	private AdapterCar adapter;

	/**
	 * This same instance is handed to AdapterCar, so it is only cleared and appended in place,
	 * each time followed by notifyDataSetChanged.
	 */
	private List<CarDrivingLicenceVO> list = new ArrayList<CarDrivingLicenceVO>();

	/**
	 * Page number (starting at 1) sent with each list request. It is overwritten by the page the
	 * server echoes back and stepped back when a request fails.
	 */
	private int page = 1;

	/**
	 * Total car count reported by the server, compared with list.size() to decide whether more
	 * pages exist. It starts at 0, so a pull before any response finds nothing more to load.
	 */
	private int total = 0;

	/**
	 * When true the screen acts as a picker: tapping a car returns its data to the opener instead
	 * of showing the menu.
	 */
	private boolean openType;

	private static final int requestCode_menu = 100;
	private static final int requestCode_edit = 101;
	
	/**
	 * The index order matches the cases in onActivityResult: 0 edit, 1 quote comparison, 2
	 * violations, 3 cancel.
	 */
	private final String[] menu = { "修改车辆", "投保比价", "违章信息", "取消" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_car_list);
		MyActivityManager.getInstance().addActivity(this);
		// 设置标题
		((TextView) findViewById(R.id.tv_header)).setText("我的客户");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityCarList.this.onBackPressed();
			}
		});
		openType = getIntent().getBooleanExtra("openType", false);
		// 添加按钮
		ImageButton ib = (ImageButton) findViewById(R.id.btn_more);
		ib.setImageResource(R.drawable.ic_add);
		ib.setOnClickListener(this);
		initView();
		initPullView();
	}

	/**
	 * 上拉加载更多
	 */
	private void initPullView() {
		// Only pulling from the end is enabled, so every refresh callback means "load the next
		// page".
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("释放立即刷新...");// 下来达到一定距离时，显示的提示
		// 刷新操作
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 更新显示的label
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Example: with total 25 and 20 rows loaded, page goes to 2 and loadData(false)
				// runs without the progress dialog. With 25 rows loaded, the label reads "no more"
				// and the indicator closes after one second.
				if (list.size() >= total) {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("没有更多了");
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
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

	/**
	 * 初始化列表
	 */
	private void initView() {
		// 加载车辆列表
		listview = (PullToRefreshListView) findViewById(R.id.list);
		adapter = new AdapterCar(mContext, list);
		listview.setAdapter(adapter);
		// 点击后加载车辆详情
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions reported by this list are one greater than the index into list, hence
				// the minus one.
				loadCarData(list.get(position - 1).getId(), openType);
			}
		});
	}

	private CarDrivingLicenceVO itemClickVO;

	/**
	 * Fetches the full detail of one car. On success it stores it in itemClickVO, which
	 * onActivityResult reads when the menu choice comes back; picker mode is decided by the
	 * openType field.
	 */
	private void loadCarData(String carId, final boolean b) {
		showProgress("加载中...");
		RequestParams params = new RequestParams();
		params.add("id", carId);
		HttpUtil.get("https://service.example/insureapp/carInf/appDetail", params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				try {
					JSONObject result = new JSONObject(response);
					if ("success".equalsIgnoreCase(result.getString("status"))) {
						String obj = result.getString("obj");
						CarDrivingLicenceVO data = GsonUtil.getInstance().convertJsonStringToObject(obj,
								CarDrivingLicenceVO.class);
						if (null != data) {
							itemClickVO = data;
							// Picker mode: returns the id, plate number, owner and phone to the
							// opener, then closes this screen.
							if (openType) {
								Intent intent =new Intent();
								intent.putExtra("carId", itemClickVO.getId());
								intent.putExtra("carNumber", itemClickVO.getCarNumber());
								intent.putExtra("owner", itemClickVO.getOwner());
								intent.putExtra("phone", itemClickVO.getPhone());
								setResult(Activity.RESULT_OK, intent);
								onBackPressed();
							} else {
								// The dialog's chosen index comes back through onActivityResult
								// with requestCode_menu.
								startActivityForResult(
										new Intent(mContext, ActivityDialog.class).putExtra("data", menu),
										requestCode_menu);
							}
						} else {
							showMsgAndDisProgress("车辆信息有误，请联系管理员");
						}
					} else {
						showMsgAndDisProgress(result.optString("message", "请求失败"));
					}
				} catch (Exception e) {
					Log.e(TAG, "json解析出错:" + e.getMessage());
					showMsgAndDisProgress("车辆信息有误，请联系管理员");
				}
			}

			@Override
			public void failed(Throwable error) {
				error.printStackTrace();
				showMsgAndDisProgress("请求失败，请稍候再试");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");

		// Reloading on every resume refreshes the list after returning from the editor, since edit
		// results have no case of their own in onActivityResult.
		reloadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_more:
			startActivityForResult(new Intent(mContext, ActivityCarEdit.class).putExtra("title", "车辆资料录入"), requestCode_edit);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled dialog or editor changes nothing here.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case requestCode_menu:
				if(null!=itemClickVO){
					Log.d(TAG, "点击的车辆："+itemClickVO.getCarNumber());
					// A missing index defaults to -1, which falls to the default case and does
					// nothing.
					int index=data.getIntExtra("index", -1);
					switch (index) {
					// 修改车辆
					case 0:
						Log.d(TAG, menu[index]);
						startActivityForResult(new Intent(mContext, ActivityCarEdit.class)
								.putExtra("CarDrivingLicenceVO", itemClickVO).putExtra("title", "车辆资料修改"),
								requestCode_edit);
						break;
					// 投保比价
					case 1:
						Log.d(TAG, menu[index]);
						Intent  intent =new Intent(mContext, ActivityUploadCard.class);
						intent.putExtra("CarDrivingLicenceVO", itemClickVO);
						startActivity(intent);
						break;
					// 违章信息
					case 2:
						Log.d(TAG, menu[index]);
						// The violation lookup needs both the engine number and the VIN; if either
						// is blank a message is shown instead.
						if (StringUtil.isBlank(itemClickVO.getEngineNo()) || StringUtil.isBlank(itemClickVO.getVin())) {
							showErrorMsg("请补全相关的车辆信息（包括完整的车架号、发动机号等）");
						} else {
							startActivity(new Intent(mContext, ActivityRegulationList.class).putExtra("CarDrivingLicenceVO",
									itemClickVO));
						}
						break;
					// 取消
					case 3:
						Log.d(TAG, menu[index]);
						break;

					default:
						break;
					}
				}
				break;
			default:
				break;
			}
		}
	}

	private void reloadData() {
		Log.d(TAG, "reloadData()");
		// Order matters: the page resets to 1, the shared list is emptied and the adapter notified
		// so no stale rows show, then page 1 is fetched with the progress dialog.
		page = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		loadData(true);
	}

	
	/**
	 * A b of true shows the blocking progress dialog for a first load; pull loads pass false
	 * because the pull indicator is already visible. Returned rows are appended to list.
	 */
	private void loadData(boolean b) {
		if (b) {
			showProgress("正在加载...");
		}
		// 获取车辆列表
		String url = "https://service.example/insureapp/carInf/getMyCarList";
		RequestParams params = new RequestParams();
		params.add("id", UtilPreference.getStringValue(mContext, "userId"));
		params.add("page", page + "");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					// The server's page and total are adopted only when both are present;
					// otherwise the previous values stay.
					if (result.has("page") && result.has("total")) {
						page = result.getInt("page");
						total = result.getInt("total");
					}
					Log.d(TAG, "page=" + page + "total=" + total);
					Gson gson = new Gson();
					List<CarDrivingLicenceVO> bills = (List<CarDrivingLicenceVO>) gson.fromJson(result.getString("rows"), new TypeToken<List<CarDrivingLicenceVO>>() {
					}.getType());
					list.addAll(bills);
					adapter.notifyDataSetChanged();
					// An empty list hides the list view and shows the no-data text in its place.
					if (list.size() > 0) {
						listview.setVisibility(View.VISIBLE);
						textView(R.id.tv_not_data).setVisibility(View.GONE);
					} else {
						listview.setVisibility(View.GONE);
						textView(R.id.tv_not_data).setVisibility(View.VISIBLE);
					}
					listview.onRefreshComplete();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
					listview.onRefreshComplete();
					showErrorMsg("请求失败，请稍候再试");
				}
			}

			@Override
			public void failed(Throwable error) {
				error.printStackTrace();
				disShowProgress();
				// Undoes the page++ from the pull, so the next pull retries the same page; page
				// never drops below 1.
				if (page > 1) {
					page--;
				}
				listview.onRefreshComplete();
				showE404();
			}
		});
	}

}
