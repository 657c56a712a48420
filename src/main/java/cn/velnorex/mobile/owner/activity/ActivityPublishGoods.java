/*
 * Shows a pull-to-refresh, paged list of goods from one of three server lists, chosen by the
 * "mark" intent extra: online goods, offline goods, or all goods of one category. onResume resets
 * paging and the selection, then requests page 1, and pulling up requests the next page until list
 * holds total items. In the online and offline modes, tapping a row toggles it in list_batch. The
 * batch bar then sends the selected IDs to change their sale status or to delete them, and reloads
 * from page 1 on success. page, total, list and list_batch are shared by the click handlers, the
 * refresh handlers and the HTTP callbacks.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterGoods;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.GoodsCategoryVO;
import cn.velnorex.mobile.owner.model.GoodsVo;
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

public class ActivityPublishGoods extends Container implements OnClickListener {
	private static final String TAG = "ActivityPublishGoods";
	/**
	 * Values of the "mark" intent extra: MARK_ONLINE and MARK_OFFLINE turn on batch selection, and
	 * MARK_CATEGORY lists the goods of one category.
	 */
	public static final int MARK_ONLINE = 1;
	public static final int MARK_OFFLINE = 2;
	/** 3 根据分类检索所有商品  **/
	public static final int MARK_CATEGORY = 3;
	private TextView tv_price, tv_time, tv_sales, tv_delete, tv_down_or_up;
	private AdapterGoods adapter;
	/**
	 * Rows bound to the adapter; each loaded page is appended here, and only reloadData clears it.
	 */
	private List<GoodsVo> list = new ArrayList<GoodsVo>();
	/**
	 * Rows the user has selected for a batch action; its size is shown on both batch buttons, and
	 * its IDs are what changeStatus and delete send.
	 */
	private List<GoodsVo> list_batch = new ArrayList<GoodsVo>();
	private PullToRefreshListView listview;
	private static final String SORTNAME_TIME = "create_time", SORTNAME_PRICE = "price", SORTNAME_SALES = "sales", DESC = "desc",
			ASC = "asc";
	private String sortName, sortOrder;
	/**
	 * page is the next page to request, starting at 1, and the server's reply may overwrite it.
	 * total is the server's item count and stops pull-up loading. type is sent as a request
	 * parameter only when it is non-zero.
	 */
	private int page = 1, total = 0, type = 0;
	/** 1：online 2:offline**/
	private int mark;
	/**
	 * Set only in category mode; loadData reads its ID for the catId parameter.
	 */
	private GoodsCategoryVO goodscate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_publish_goods);
		MyActivityManager.getInstance().addActivity(this);
		Button btnBack = (Button) findViewById(R.id.backBtn);
		TextView title = textView(R.id.tv_header);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Gives -1 when the extra is absent, which falls through to the error branch.
		mark = getIntent().getIntExtra("mark", -1);
		if (mark == MARK_ONLINE || mark == MARK_OFFLINE) {
			title.setText("批量处理");
			type = getIntent().getIntExtra("type", 0);
		} else if (mark == MARK_CATEGORY) {
			goodscate = (GoodsCategoryVO) getIntent().getSerializableExtra("GoodsCategoryVO");
			if (goodscate == null) {
				showErrorMsg("缺少必要参数");
				this.finish();
				return;
			}
			title.setText(goodscate.getCatName());
		} else {
			showErrorMsg("缺少必要参数");
			this.finish();
		}
		// Views are only set up here; the first data request happens in onResume, which the
		// lifecycle runs after onCreate.
		initView();
		initPullView();

	}

	private void initPullView() {
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		if (mark == MARK_ONLINE || mark == MARK_OFFLINE) {
			adapter = new AdapterGoods(mContext, list, true);
		} else {
			adapter = new AdapterGoods(mContext, list, false);
		}
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is one greater than the item's index in list, so
				// subtracting one maps the row back to its item.
				GoodsVo vo = (GoodsVo) list.get(position - 1);
				if (mark == MARK_ONLINE || mark == MARK_OFFLINE) {
					// STATUS serves as the row's selection flag here: 0 means unselected and 1
					// selected, and the item is added to or removed from list_batch to match.
					if (vo.getSTATUS() == 0) {
						vo.setSTATUS(1);
						list_batch.add(vo);
					} else {
						vo.setSTATUS(0);
						list_batch.remove(vo);
					}
					adapter.notifyDataSetChanged();
					String status = "";
					// Online mode offers taking goods down and offline mode offers putting them
					// up; both labels show the current selection count.
					status = mark == MARK_ONLINE ? "下架" : "上架";
					tv_down_or_up.setText(status + "(" + list_batch.size() + ")");
					tv_delete.setText("删除(" + list_batch.size() + ")");
				}
			}
		});
		listview.setMode(Mode.BOTH);
		ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("释放立即刷新...");// 下来达到一定距离时，显示的提示
		// 设置上拉刷新文本
		ILoadingLayout endLabels = listview.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("释放立即加载...");

		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 显示上次刷新时间
				arg0.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("更新于：" + label);
				reloadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				pullToRefreshBase.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("更新于：" + label);
				// Once list holds at least total items, no request is made; the delayed task shows
				// the message and ends the pull animation. For example, with total 25 and 20
				// loaded, a pull-up still fetches the next page.
				if (list.size() >= total) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							showErrorMsg("没有更多了");
							listview.onRefreshComplete();
						}
					}, 1000);
				} else {
					// page is advanced before the request, and loadData rolls it back if this
					// request fails.
					page++;
					loadData(false);
				}
			}
		});
	}

	private void initView() {

		if (mark == MARK_ONLINE || mark == MARK_OFFLINE) {
			findViewById(R.id.ll_batch).setVisibility(View.VISIBLE);
			findViewById(R.id.line).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ll_batch).setVisibility(View.GONE);
			findViewById(R.id.line).setVisibility(View.GONE);
		}
		tv_down_or_up = textView(R.id.tv_down_or_up);
		tv_down_or_up.setOnClickListener(this);
		tv_delete = textView(R.id.tv_delete);
		tv_delete.setOnClickListener(this);
	}

	private void reloadData() {
		Log.d(TAG, "reloadData()");
		// Starting over from page 1 also drops the selection, and the batch labels are reset to a
		// count of 0.
		page = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		list_batch.clear();
		if (mark == MARK_ONLINE || mark == MARK_OFFLINE) {
			String status = "";
			status = mark == MARK_ONLINE ? "下架" : "上架";
			tv_down_or_up.setText(status + "(" + list_batch.size() + ")");
			tv_delete.setText("删除(" + list_batch.size() + ")");
		}
		loadData(true);
	}

	/**
	 * isloading is true for a full reload, where it shows the progress dialog. When it is false (a
	 * pull-up), page is rolled back on any failure.
	 */
	private void loadData(final boolean isloading) {
		String url = "";
		RequestParams params = new RequestParams();
		params.add("orgId", UtilPreference.getStringValue(mContext, "ORG_ID"));
		params.add("page", page + "");
		// Captured so that each failure path can undo the increment made for this request; for
		// example, requestedPage 3 sets page back to 2.
		final int requestedPage = page;
		if (type != 0)
			params.add("type", type + "");
		if (isloading)
			showProgress("加载中...");
		// mark picks the endpoint; anything other than online or offline uses the category list,
		// which also needs goodscate's ID.
		if (mark == MARK_ONLINE) {
			url = "https://app.shop.example/shopapp/goGoodSell/upGoodSellList";
		} else if (mark == MARK_OFFLINE) {
			url = "https://app.shop.example/shopapp/goGoodSell/downGoodSellList";
		} else {
			url = "https://app.shop.example/shopapp/goGoodSell/goodSellByCateList";
			params.add("catId", goodscate.getId());
		}

		HttpUtil.get(url, params, new RequestListener() {
			@Override
			public void success(String response) {
				try {
					disShowProgress();
					JSONObject jobj = new JSONObject(response);
					if ("success".equalsIgnoreCase(jobj.getString("status"))) {
						// The server's page and total replace the local values only when both are
						// present.
						if (jobj.has("page") && jobj.has("total")) {
							page = jobj.getInt("page");
							total = jobj.getInt("total");
						}
						Log.d(TAG, "page=" + page + "total=" + total);
						Gson gson = new Gson();

						// Rows are read from obj.rows and appended, so a reload depends on
						// reloadData having cleared list first.
						List<GoodsVo> bills = gson.fromJson(jobj.getJSONObject("obj").getString("rows"), new TypeToken<List<GoodsVo>>() {
						}.getType());
						list.addAll(bills);
						if (list.size() > 0) {
							textView(R.id.tv_nodata).setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
						} else {
							listview.setVisibility(View.GONE);
							textView(R.id.tv_nodata).setVisibility(View.VISIBLE);
						}
						adapter.notifyDataSetChanged();
						// The pull animation is ended on every outcome, including the error and
						// failure branches below.
						listview.onRefreshComplete();
					} else {
						showErrorMsg(jobj.getString("message"));
						if (!isloading)
							page = requestedPage - 1;
						listview.onRefreshComplete();
					}

				} catch (Exception e) {
					showErrorMsg("数据有误");
					if (!isloading)
						page = requestedPage - 1;
					listview.onRefreshComplete();
					Log.e(TAG, e.getMessage());
				}

			}

			@Override
			public void failed(Throwable e) {
				e.printStackTrace();
				disShowProgress();
				showErrorMsg("请求失败，请稍候再试");
				if (!isloading)
					page = requestedPage - 1;
				listview.onRefreshComplete();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadData();
	}

	/** 上架和下架 **/
	private void changeStatus() {
		String url = "https://app.shop.example/shopapp/goGoodSell/setGoodSellStatus";
		RequestParams params = new RequestParams();
		String ids = "";
		// IDs are joined with '@': selected IDs 5, 7 and 9 become "5@7@9". With nothing selected,
		// the method returns without sending a request.
		if (list_batch.size() > 0) {
			for (int i = 0; i < list_batch.size(); i++) {
				ids += list_batch.get(i).getID();
				if (i != list_batch.size() - 1)
					ids += "@";
			}
		} else
			return;
		params.put("ids", ids);
		// Status 2 is sent from the online list and 1 from the offline list, matching the down or
		// up label on the button.
		if (mark == MARK_ONLINE) {
			// 下架
			params.put("status", 2);
		} else if (mark == MARK_OFFLINE) {
			// 上架
			params.put("status", 1);
		} else {// error
			return;
		}
		showProgress("加载中...");
		HttpUtil.get(url, params, new RequestListener() {
			@Override
			public void success(String response) {
				try {
					disShowProgress();
					JSONObject jobj = new JSONObject(response);
					if ("success".equalsIgnoreCase(jobj.getString("status"))) {
						// Reloading also clears list_batch, so the changed goods leave the
						// selection.
						reloadData();
					} else {
						showErrorMsg(jobj.getString("message"));
					}

				} catch (Exception e) {
					showErrorMsg("数据有误");
					Log.e(TAG, e.getMessage());
				}

			}

			@Override
			public void failed(Throwable e) {
				e.printStackTrace();
				disShowProgress();
				showErrorMsg("请求失败，请稍候再试");
			}
		});
	}

	private void delete() {
		String url = "https://app.shop.example/shopapp/goGoodSell/delete";
		RequestParams params = new RequestParams();
		String ids = "";
		// Uses the same '@'-joined ID list and empty-selection early return as changeStatus.
		if (list_batch.size() > 0) {
			for (int i = 0; i < list_batch.size(); i++) {
				ids += list_batch.get(i).getID();
				if (i != list_batch.size() - 1)
					ids += "@";
			}
		} else
			return;
		params.put("ids", ids);
		showProgress("加载中...");
		HttpUtil.get(url, params, new RequestListener() {
			@Override
			public void success(String response) {
				try {
					disShowProgress();
					JSONObject jobj = new JSONObject(response);
					if ("success".equalsIgnoreCase(jobj.getString("status"))) {
						reloadData();
					} else {
						showErrorMsg(jobj.getString("message"));
					}

				} catch (Exception e) {
					showErrorMsg("数据有误");
					Log.e(TAG, e.getMessage());
				}

			}

			@Override
			public void failed(Throwable e) {
				e.printStackTrace();
				disShowProgress();
				showErrorMsg("请求失败，请稍候再试");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the two batch buttons are registered with this listener, in initView.
		switch (v.getId()) {
		case R.id.tv_down_or_up:
			changeStatus();
			break;

		case R.id.tv_delete:
			delete();
			break;

		default:
			break;
		}
	}
}
