/*
 * Lists goods from the up-list endpoint one page at a time, sortable by time, sales or price, with
 * pull-down to reload and pull-up to load more. Reloads from onResume, pull-down and the sort
 * headers clear list and request page 1, while pull-up advances page and appends. page, total and
 * list are shared across requests, and requestSeq makes every callback but the latest one return
 * without effect. The chosen sort becomes the type query parameter and is handed to the manage
 * screen.
 */
package cn.velnorex.mobile.owner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityPublishAdd;
import cn.velnorex.mobile.owner.activity.ActivityPublishGoods;
import cn.velnorex.mobile.owner.adapter.AdapterGoods;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.GoodsVo;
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

public class FragmentSaleOnline extends AbstractFragment implements
		View.OnClickListener {

	private static final String TAG = "FragmentSaleOnline";
	private AdapterGoods adapter;
	/**
	 * Backing rows for adapter, emptied by reloadData and extended by each successful response.
	 */
	private List<GoodsVo> list = new ArrayList<GoodsVo>();
	/**
	 * Next one-based page to fetch; it is raised on pull-up, lowered again if that request fails,
	 * and may be replaced by the page the server returns.
	 */
	private int page = 1;
	/**
	 * Server-reported row count used to end pull-up; while it is still 0, pull-up treats the list
	 * as complete.
	 */
	private int total = 0;
	/**
	 * Sequence number of the latest request, captured per request so that older callbacks can
	 * detect that they are stale.
	 */
	private int requestSeq = 0;

	/**
	 * Sort code: 1/2 time, 3/4 sales, 5/6 price (asc/desc); 0 omits the parameter.
	 */
	private int type = 0;
	private TextView tv_time;
	private TextView tv_sales;
	private TextView tv_price;
	/**
	 * Header arrow state; sortOrder is common to all three headers, not kept per column.
	 */
	private String sortName;
	private String sortOrder;
	private static final String ASC = "asc";
	private static final String DESC = "desc";
	private static final String SORTNAME_TIME = "create_time";
	private static final String SORTNAME_PRICE = "price";
	private static final String SORTNAME_SALES = "sales";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sale, container,
				false);
	}

	private PullToRefreshListView listview;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The header views must exist before onResume triggers the first loadData, which calls
		// refreshUi.
		initView();
		initPullView();
	}

	private void initPullView() {
		listview = (PullToRefreshListView) fragment.findViewById(R.id.listview);
		adapter = new AdapterGoods(mContext, list, false);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list reports positions after its header row, hence the minus
				// one.
				GoodsVo vo = list.get(position - 1);
				mContext.startActivity(new Intent(mContext,
						ActivityPublishAdd.class).putExtra("GoodsVoId",
						vo.getID()));
			}
		});
		// Pull-down and pull-up are both active, each with its own labels set below.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("释放立即刷新...");
		ILoadingLayout endLabels = listview.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("释放立即加载...");
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy(true, false)
						.setLastUpdatedLabel("更新于：" + label);
				// Full reload from page 1 with the progress dialog.
				reloadData();
			}

			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy(false, true)
						.setLastUpdatedLabel("更新于：" + label);
				// Example: with total 40 and 40 rows loaded, no request is made and only the
				// delayed message runs.
				if (list.size() >= total) {
					// The indicator must still be completed on this path, here after one second.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							showErrorMsg("没有更多了");
							listview.onRefreshComplete();
						}
					}, 1000);
				} else {
					// Advances page before the request; the failure callback undoes it for
					// appends.
					page++;
					loadData(false);
				}
			}

		});
	}

	private void initView() {
		findImageViewById(R.id.iv_add).setOnClickListener(this);
		tv_time = findTextViewById(R.id.tv_time);
		tv_time.setOnClickListener(this);
		tv_sales = findTextViewById(R.id.tv_sales);
		tv_sales.setOnClickListener(this);
		tv_price = findTextViewById(R.id.tv_price);
		tv_price.setOnClickListener(this);
		findTextViewById(R.id.tv_add).setOnClickListener(this);
		findTextViewById(R.id.tv_manager).setOnClickListener(this);
	}

	private void reloadData() {
		Log.d(TAG, "reloadData()");
		// Order matters: page and list are reset before loadData builds its parameters and before
		// the response appends.
		page = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		loadData(true);
	}

	/**
	 * Fetches the current page for the stored ORG_ID and type and appends the rows. showDialog
	 * separates reloads from appends: it shows the progress dialog and keeps page unchanged on
	 * failure.
	 */
	private void loadData(final boolean showDialog) {
		// Example: if pull-up sends seq 2 and a resume then sends seq 3, the callback of seq 2
		// returns at its first check.
		final int seq = ++requestSeq;
		refreshUi();
		String url = "https://shop.example/shopapp/goGoodSell/upGoodSellList";
		RequestParams params = new RequestParams();
		params.add("orgId",
				UtilPreference.getStringValue(mContext, "ORG_ID"));
		params.add("page", page + "");
		if (type != 0) {
			params.add("type", type + "");
		}
		if (showDialog) {
			showProgress("加载中...");
		}
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String data) {
				if (seq != requestSeq) {
					return;
				}
				try {
					// Dismissed first so a failed parse below cannot leave the dialog or the refresh up.
					disShowProgress();
					listview.onRefreshComplete();
					JSONObject jsObject = new JSONObject(data);
					// Any status other than success, in any letter case, shows the server's
					// message.
					if (!"success".equalsIgnoreCase(jsObject
							.getString("status"))) {
						showErrorMsg(jsObject.getString("message"));
					} else {
						// Both keys must be present to replace the local page and total.
						if (jsObject.has("page") && jsObject.has("total")) {
							page = jsObject.getInt("page");
							total = jsObject.getInt("total");
						}
						Log.d(TAG, "page=" + page + "total=" + total);
						Gson gson = new Gson();
						// Gson parses the rows string inside obj into GoodsVo objects.
						List<GoodsVo> lists = gson.fromJson(
								jsObject.getJSONObject("obj").getString("rows"),
								new TypeToken<List<GoodsVo>>() {
								}.getType());
						list.addAll(lists);
						findTextViewById(R.id.tv_nodata).setVisibility(
								View.GONE);
						// With no rows at all, the list is hidden and the add-goods panel is
						// shown.
						if (list.size() > 0) {
							findRelativeLayoutById(R.id.rl_add).setVisibility(
									View.GONE);
							listview.setVisibility(View.VISIBLE);
						} else {
							listview.setVisibility(View.GONE);
							findRelativeLayoutById(R.id.rl_add).setVisibility(
									View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
						listview.onRefreshComplete();
					}
				} catch (Exception e) {
					// Catches JSON and Gson errors and shows a generic message.
					showErrorMsg("数据有误");
					Log.e(TAG, e.getMessage());
				}
			}

			@Override
			public void failed(Throwable errormsg) {
				errormsg.printStackTrace();
				if (seq != requestSeq) {
					return;
				}
				// Undoes the page increment made by pull-up.
				if (!showDialog) {
					page--;
				}
				disShowProgress();
				listview.onRefreshComplete();
				showErrorMsg("请求失败，请稍候再试");
			}
		});

	}

	/**
	 * Every header first gets the neutral icon; then, only when both sort fields are non-blank,
	 * the active header shows an up arrow for asc or a down arrow for any other order.
	 */
	private void refreshUi() {
		tv_time.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.select_icon, 0);
		tv_sales.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.select_icon, 0);
		tv_price.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.select_icon, 0);
		if (StringUtil.isBlank(sortName) || StringUtil.isBlank(sortOrder))
			return;
		if (SORTNAME_TIME.equals(sortName)) {
			tv_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, ASC
					.equals(sortOrder) ? R.drawable.arrow_red_up
					: R.drawable.arrow_green_down, 0);
		} else if (SORTNAME_SALES.equals(sortName)) {
			tv_sales.setCompoundDrawablesWithIntrinsicBounds(0, 0, ASC
					.equals(sortOrder) ? R.drawable.arrow_red_up
					: R.drawable.arrow_green_down, 0);
		} else if (SORTNAME_PRICE.equals(sortName)) {
			tv_price.setCompoundDrawablesWithIntrinsicBounds(0, 0, ASC
					.equals(sortOrder) ? R.drawable.arrow_red_up
					: R.drawable.arrow_green_down, 0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to this fragment rebuilds the list from page 1.
		reloadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Example of the shared toggle: sortOrder null gives price asc (5); clicking sales next
		// gives desc (4), because the previous order was asc.
		case R.id.tv_price:
			sortName = SORTNAME_PRICE;
			if (ASC.equals(sortOrder)) {
				sortOrder = DESC;
				type = 6;
			} else {
				sortOrder = ASC;
				type = 5;
			}
			reloadData();
			break;
		case R.id.tv_time:
			sortName = SORTNAME_TIME;
			if (ASC.equals(sortOrder)) {
				sortOrder = DESC;
				type = 2;
			} else {
				sortOrder = ASC;
				type = 1;
			}
			reloadData();
			break;
		case R.id.iv_add:
			startActivity(new Intent(mContext, ActivityPublishAdd.class));
			break;
		case R.id.tv_sales:
			sortName = SORTNAME_SALES;
			if (ASC.equals(sortOrder)) {
				sortOrder = DESC;
				type = 4;
			} else {
				sortOrder = ASC;
				type = 3;
			}
			reloadData();
			break;
		case R.id.tv_add:
			startActivity(new Intent(mContext, ActivityPublishAdd.class));
			break;
		// Passes the current sort code with the online mark to the manage screen.
		case R.id.tv_manager:
			startActivity(new Intent(mContext, ActivityPublishGoods.class)
					.putExtra("type", type).putExtra("mark", ActivityPublishGoods.MARK_ONLINE));
			break;
		default:
			break;
		}
	}

}
