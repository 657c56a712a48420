/*
 * Shows a paged list of orders fetched from the server, filtered by an order-status code that two
 * top tabs and four sub-tabs select. Every filter change, every resume and every pull-down goes
 * through reloadData, which resets page and list and then calls loadData for a fresh load. A
 * pull-up increments page and calls loadData(false), which appends to the list. The request
 * callback updates page and total from the response, adds the parsed rows to the list the adapter
 * displays, switches between the list and the empty-state text, and ends the pull-to-refresh
 * animation. orderStatus, page, total and list are the state these steps share.
 */
package cn.velnorex.mobile.owner.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterOrderPublish;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.StoreOrderVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityPublishOrderList extends Container implements OnClickListener {

	private final String TAG = "ActivityOrdering";
	// 标签的ID
	private int[] tabstitle = new int[] { R.id.tab_1, R.id.tab_2, R.id.tab_3,
			R.id.tab_4 };
	// 标签下面的划线
	private int[] tabsline = new int[] { R.id.cursor1, R.id.cursor2,
			R.id.cursor3, R.id.cursor4 };
	private PullToRefreshListView listview;
	private AdapterOrderPublish adapter;
	private String userId, memberId;
	/**
	 * Status code sent with each request. It starts at 1 to match the first sub-tab, and the tab
	 * handlers set it before calling reloadData.
	 */
	private int orderStatus = 1;
	/**
	 * page is the 1-based page requested next. total is the order count reported by the server,
	 * which pull-up compares with list.size() to decide whether more pages exist.
	 */
	private int page = 1, total = 0; // 列表当前页面
	/**
	 * The adapter is built on this same list, so callers mutate it in place and then call
	 * notifyDataSetChanged to refresh the rows.
	 */
	private List<StoreOrderVO> list = new ArrayList<StoreOrderVO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the preference reads and view setup below, which all take mContext.
		mContext = this;
		setContentView(R.layout.activity_publish_order_list);

		MyActivityManager.getInstance().addActivity(this);

		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

		userId = UtilPreference.getStringValue(mContext, "userId");
		memberId = UtilPreference.getStringValue(mContext,
				"memberId");

		// initPullView creates the adapter, so it must run here, before onResume's reloadData
		// calls adapter.notifyDataSetChanged.
		initView();
		initPullView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so returning to this screen always starts again from page 1 of
		// the current status.
		reloadData();
	}

	private void initView() {
		// Each of the four sub-tabs is handled by this activity's onClick; the two top tabs get
		// MyTabOnClickListener.
		for (int i = 0; i < tabstitle.length; i++) {
			textView(tabstitle[i]).setOnClickListener(this);
		}
		
		findViewById(R.id.tv_tab1).setOnClickListener(new MyTabOnClickListener());
		findViewById(R.id.tv_tab2).setOnClickListener(new MyTabOnClickListener());
	}
	
	/**
	 * Switches between the two top tabs. The first shows the sub-tab bar and its underline, and
	 * the second hides them. Each swaps the two tabs' background and text colours and reloads with
	 * a new status.
	 */
	public class MyTabOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_tab1 : {
					findViewById(R.id.ll_tabs).setVisibility(View.VISIBLE);
					findViewById(R.id.ll_tabline).setVisibility(View.VISIBLE);
					findViewById(R.id.line).setVisibility(View.VISIBLE);
					textView(R.id.tv_tab1).setBackgroundColor(getResources().getColor(android.R.color.transparent));
					textView(R.id.tv_tab1).setTextColor(getResources().getColor(R.color.white));
					textView(R.id.tv_tab2).setBackgroundColor(getResources().getColor(android.R.color.white));
					textView(R.id.tv_tab2).setTextColor(getResources().getColor(R.color.blue));
					
					// Returning to the first top tab always resets to the first sub-tab rather
					// than restoring the previous one.
					orderStatus = 1;
					changeTxtColor(0);
					reloadData();
					break;
				}
				case R.id.tv_tab2 : {
					findViewById(R.id.ll_tabs).setVisibility(View.GONE);
					findViewById(R.id.ll_tabline).setVisibility(View.GONE);
					findViewById(R.id.line).setVisibility(View.GONE);
					textView(R.id.tv_tab1).setBackgroundColor(getResources().getColor(android.R.color.white));
					textView(R.id.tv_tab1).setTextColor(getResources().getColor(R.color.blue));
					textView(R.id.tv_tab2).setBackgroundColor(getResources().getColor(android.R.color.transparent));
					textView(R.id.tv_tab2).setTextColor(getResources().getColor(R.color.white));
					
					orderStatus = 4;
					reloadData();
					break;
				}
			}
		}
		
	}
	
	// 改变标签颜色
	// index : 被点中的标签
	private void changeTxtColor(int index) {
		// Highlights the tab at index and underlines it, and resets every other tab. An index
		// outside 0..3 leaves all four unhighlighted.
		for (int i = 0; i < this.tabstitle.length; i++) {
			if (i == index) {
				textView(this.tabstitle[i]).setTextColor(
						getResources().getColor(R.color.blue));
				textView(this.tabsline[i]).setVisibility(View.VISIBLE);
			} else {
				textView(this.tabstitle[i]).setTextColor(Color.BLACK);
				textView(this.tabsline[i]).setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void initPullView() {
		listview = (PullToRefreshListView) this.findViewById(R.id.listview);
		adapter = new AdapterOrderPublish(mContext, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list counts its header as position 0, so position - 1 is the
				// adapter index.
				StoreOrderVO bean = list.get(position - 1);
			}
		});
		// BOTH enables pull-down (reload) and pull-up (next page).
		listview.setMode(Mode.BOTH);

		ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("释放立即刷新...");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = listview
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("释放立即加载...");// 上拉达到一定距离时，显示的提示

		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel("更新于：" + label);
				reloadData();
			}

			// 上拉加载更多
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy(false, true)
						.setLastUpdatedLabel("更新于：" + label);
				// Example: with total=23 and 20 rows loaded, page goes to 3 and rows 21–30 are
				// requested. Once all 23 rows are loaded, a pull-up makes no request; after a
				// 1-second delay on handler it shows the message and ends the refresh.
				if (list.size() >= total) {
					Runnable task = new Runnable() {
						public void run() {
							showErrorMsg("没有更多了");
							listview.onRefreshComplete();
						}
					};
					handler.postDelayed(task, 1000);
				} else {
					page++;
					loadData(false);
				}
			}

		});
	}
	
	private void reloadData() {
		Log.d(TAG, "reloadData()");
		// Clearing and notifying before the request removes the rows of the previous status at
		// once, even if the request later fails.
		page = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		loadData(true);
	}
	
	/**
	 * 加载数据
	 */
	private void loadData(final boolean bool) {
		String url = "https://shop.example/shopapp/appOrder/getOrgOrderList";
		RequestParams params = new RequestParams();
		params.add("orgId", UtilPreference.getStringValue(mContext, "ORG_ID"));
		params.add("memo", "axwy");
		params.add("orderStatus", orderStatus+"");
		params.add("page", page+"");
		// Ten orders per page; the pull-up check relies on total to know when to stop.
		params.add("rows", "10");
		if (bool) {
			showProgress("加载中...");
		}
		HttpUtil.get(url, params, new RequestListener() {

			@Override
			public void success(String response) {
				try {
					// Dismissed first, so the dialog closes even if parsing below throws.
					disShowProgress();
					JSONObject jsonObj = new JSONObject(response);
					String status = jsonObj.getString("status");
					
					// 成功.
					if ("success".equalsIgnoreCase(status)) {
						JSONObject jsonOBJ = jsonObj.getJSONObject("obj");
						// page and total are updated only when both keys are present; otherwise
						// the previous values stay.
						if ((jsonOBJ.has("page")) && jsonOBJ.has("total")) {
							page = jsonOBJ.getInt("page");
							total = jsonOBJ.getInt("total");
						}

						Log.d(TAG, "page=" + page + "total=" + total);

						Gson gson = new Gson();
						String orders = jsonOBJ.getString("rows");
						List<StoreOrderVO> temp = gson.fromJson(orders,
								new TypeToken<List<StoreOrderVO>>() {
								}.getType());
						// Rows are always appended, so a fresh load depends on reloadData having
						// cleared the list first.
						list.addAll(temp);
						adapter.notifyDataSetChanged();
						Log.e(TAG, list.size() + "");
						if (list.size() > 0) {
							textView(R.id.tv_not_data).setVisibility(
									View.GONE);
							listview.setVisibility(View.VISIBLE);
						} else {
							listview.setVisibility(View.GONE);
							textView(R.id.tv_not_data).setVisibility(
									View.VISIBLE);
						}
						listview.onRefreshComplete();
					} else {
						// When a pull-up is rejected, page rolls back so the next pull-up asks for
						// the same page again; a fresh load keeps page at 1.
						if (!bool) {
							page--;
						}
						listview.onRefreshComplete();
						showErrorMsg(jsonObj.getString("message"));
					}
				} catch (Exception e) {
					// Any exception while reading the response, including missing keys, ends the
					// refresh and shows a generic message.
					Log.e(TAG, "JSON解析错误");
					e.getMessage();
					listview.onRefreshComplete();
					showErrorMsg("请求失败，请稍候再试");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				if (!bool) {
					page--;
				}
				listview.onRefreshComplete();
				showErrorMsg("请求失败，请稍候再试");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Maps each sub-tab to its status code and highlight index: tab_1→1/0, tab_2→2/1,
		// tab_3→3/2, tab_4→8/3.
		switch (v.getId()) {
		case R.id.tab_1:
			orderStatus = 1;
			changeTxtColor(0);
			reloadData();
			break;
		case R.id.tab_2:
			orderStatus = 2;
			changeTxtColor(1);
			reloadData();
			break;
		case R.id.tab_3:
			orderStatus = 3;
			changeTxtColor(2);
			reloadData();
			break;
		case R.id.tab_4:
			orderStatus = 8;
			changeTxtColor(3);
			reloadData();
			break;
		}

	}

}
