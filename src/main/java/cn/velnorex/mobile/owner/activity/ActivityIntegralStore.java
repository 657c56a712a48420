/*
 * Shows a paged grid of goods fetched over HTTP, with pull-down to restart from page one, pull-up
 * to fetch the next page, a keyword search box and four sort headers that each open a popup for
 * choosing ascending or descending. Header choices, the search button and pull-down all go through
 * reloadData, which empties list and resets page before calling loadData. loadData builds the
 * request from the shared fields sortName, sortOrder, page and searchName, and its callback
 * appends rows to list, the adapter's backing list. The callback also overwrites page and total
 * from the reply, and pull-up compares total against list size. The sort popup records which
 * header opened it in tempClickViewId, which the item listener reads afterwards.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterIntegralStore;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.Goods;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.SystemServiceManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityIntegralStore extends Container implements OnClickListener {

	private static final String TAG = "ActivityIntegralStore";
	private String userName;
	private PullToRefreshGridView gridview;
	private List<Goods> list = new ArrayList<Goods>();
	private AdapterIntegralStore adapter;
	private PopupWindow popup_Sort;
	private int tempClickViewId;
	/**
	 * Reloaded from the resource each time the popup opens and indexed by the clicked position
	 * only for logging.
	 */
	private String[] orderTypeArrays;
	private static final String SORTNAME_HITS = "hits";
	private static final String SORTNAME_SCORE = "SCORE";
	private static final String SORTNAME_PRICE = "price";
	private static final String ASC = "asc";
	private static final String DESC = "desc";
	/**
	 * Null before any choice and after the first header is chosen, which refreshUi treats as no
	 * sort.
	 */
	private String sortName;
	private String sortOrder;
	/**
	 * One-based; incremented by pull-up, replaced by the server's page on success and stepped back
	 * on network failure.
	 */
	private int page = 1;
	/**
	 * Starts at 0, so a pull-up before the first reply arrives finds list.size() >= total and
	 * reports nothing more.
	 */
	private int total = 0;
	/**
	 * Set only by the search button and cleared as soon as loadData reads it; the keyword is then
	 * kept in searchName for the following pages of that search.
	 */
	private boolean iSSearch = false;
	/**
	 * Keyword of the search in progress, reused for later pages; null after any page-1 load that
	 * is not a new search.
	 */
	private String searchName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the preference read and adapter creation below, which both use it.
		mContext = this;
		setContentView(R.layout.activity_integral_store);
		MyActivityManager.getInstance().addActivity(this);
		((TextView) findViewById(R.id.tv_header)).setText("积分商城");
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		userName = UtilPreference.getStringValue(mContext, "userName");
		initView();
		initPullView();
		// First load passes false, so no progress dialog is shown.
		loadData(false);
	}

	private void initView() {
		findViewById(R.id.orderby0).setOnClickListener(selectSort);
		findViewById(R.id.orderby1).setOnClickListener(selectSort);
		findViewById(R.id.orderby2).setOnClickListener(selectSort);
		findViewById(R.id.orderby3).setOnClickListener(selectSort);
		textView(R.id.tv_orderby0).setText("新品");
		textView(R.id.tv_orderby1).setText("人气");
		textView(R.id.tv_orderby2).setText("好评");
		textView(R.id.tv_orderby3).setText("价格");

		findViewById(R.id.ll_bar).setVisibility(View.VISIBLE);
		final EditText et_keywords = editText(R.id.query);
		Button search = (Button) findViewById(R.id.btn_search);
		search.setOnClickListener(this);
		final ImageButton clear = (ImageButton) findViewById(R.id.search_clear);
		et_keywords.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.d(TAG, "onTextChanged：" + s);
				// The clear button is visible only while the box holds text.
				if (s.length() > 0) {
					clear.setVisibility(View.VISIBLE);
				} else {
					clear.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Log.d(TAG, "beforeTextChanged：" + s);
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.d(TAG, "afterTextChanged：" + s.toString());
			}
		});
		clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clearing the box does not reload, so the grid keeps its results until the next
				// search or pull.
				et_keywords.getEditableText().clear();
			}
		});

		gridview = (PullToRefreshGridView) findViewById(R.id.gridview);
		adapter = new AdapterIntegralStore(mContext, list);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Log.d(TAG, "onItemClick");
				// The click position is used directly as an index into list.
				Goods itemClickVO = list.get(position);
				mContext.startActivity(new Intent(mContext, ActivityProductDetails.class).putExtra("goodsId", itemClickVO.getId()));
			}
		});
	}

	private void initPullView() {
		// BOTH enables pull-down refresh and pull-up paging.
		gridview.setMode(Mode.BOTH);
		ILoadingLayout startLabels = gridview.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("释放立即刷新...");

		ILoadingLayout endLabels = gridview.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("释放立即加载...");
		gridview.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("更新于：" + label);
				reloadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("更新于：" + label);
				// Example: total 25 with pageSize 10; after pages 1 to 3 list holds 25 rows, so
				// pull-up shows the message after one second and ends the refresh so the indicator
				// stops.
				if (list.size() >= total) {
					handler.postDelayed(new Runnable() {
						public void run() {
							showErrorMsg("没有更多了");
							gridview.onRefreshComplete();
						}
					}, 1000);
				} else {
					// Advanced before the request; failed() steps it back if the request fails.
					page++;
					loadData(false);
				}
			}
		});
	}

	private void reloadData() {
		Log.d(TAG, "reloadData()");
		// The list is emptied and the grid notified before the request, so old rows are not shown
		// while loading; true asks for the progress dialog.
		page = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		loadData(true);
	}

	private void loadData(boolean bool) {
		// Called first so the arrows match the sort about to be requested.
		refreshUi();
		String url = "https://app.example/shopapp/login/index";
		RequestParams params = new RequestParams();
		params.add("account", "ycyb" + userName);
		params.add("orgId", "ycyb");
		params.add("sortName", sortName);
		params.add("sortOrder", sortOrder);
		params.add("pageSize", "10");
		params.add("page", page + "");
		// Three cases. A new search reads the box and stores the keyword; later pages resend
		// searchName; any other page-1 load drops it. Example: searching "oil" sends page 1 with
		// name=oil, pull-up sends page 2 with name=oil, and pull-down sends page 1 with no name.
		if (iSSearch) {
			searchName = editText(R.id.query).getText().toString();
			params.add("name", searchName);
			iSSearch = false;
		} else if (page > 1) {
			params.add("name", searchName);
		} else {
			searchName = null;
		}
		// Only loads started through reloadData show the dialog.
		if (bool) {
			showProgress("加载中...");
		}
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response).getJSONObject("obj");
					// Both values are replaced together or not at all; if either is missing, the
					// previous page and total stay.
					if (result.has("page") && result.has("total")) {
						page = result.getInt("page");
						total = result.getInt("total");
					}
					if (result.has("rows")) {
						String str = result.getString("rows");
						Gson gson = new Gson();
						List<Goods> datas = gson.fromJson(str, new TypeToken<List<Goods>>() {
						}.getType());
						// Rows are appended, which is how later pages extend the grid; clearing
						// for a fresh start happens in reloadData.
						list.addAll(datas);
						adapter.notifyDataSetChanged();
					}
					gridview.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("加载失败，请稍候再试！");
					gridview.onRefreshComplete();
				}
			}

			@Override
			public void failed(Throwable error) {
				// Undoes the pull-up increment so the next pull-up retries the same page; page 1
				// is never lowered.
				if (page > 1) {
					page--;
				}
				showMsgAndDisProgress("网络连接失败，请稍候再试！");
				gridview.onRefreshComplete();
			}
		});
	}

	/**
	 * 排序选项被点击之后的事件
	 */
	public OnClickListener selectSort = new OnClickListener() {
		public void onClick(View v) {
			// Stored so the item listener knows which header's field to set.
			tempClickViewId = v.getId();
			View view = View.inflate(mContext, R.layout.view_selectrank, null);
			ListView listview = (ListView) view.findViewById(R.id.listview);
			orderTypeArrays = getResources().getStringArray(R.array.orderByType);
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.item_service_type, R.id.tv_name, orderTypeArrays);
			listview.setAdapter(arrayAdapter);
			listview.setOnItemClickListener(selectSortItem);
			popup_Sort = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popup_Sort.setFocusable(true);
			popup_Sort.setOutsideTouchable(true);
			// A background drawable is set together with outside-touchable so that a tap outside
			// dismisses the popup.
			popup_Sort.setBackgroundDrawable(new BitmapDrawable());
			// The popup takes the width of the header that opened it.
			popup_Sort.setWidth(v.getWidth());
			popup_Sort.showAsDropDown(v);
		}
	};

	/**
	 * 排序选项列表项点击事件
	 */
	public OnItemClickListener selectSortItem = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adp, View view, int position, long id) {
			popup_Sort.dismiss();
			switch (tempClickViewId) {
			case R.id.orderby0:
				// The first header clears sortName, so refreshUi leaves every arrow neutral even
				// though sortOrder is still sent.
				sortName = null;
				break;
			case R.id.orderby1:
				sortName = SORTNAME_HITS;
				break;
			case R.id.orderby2:
				sortName = SORTNAME_SCORE;
				break;
			case R.id.orderby3:
				sortName = SORTNAME_PRICE;
				break;
			}
			// Position 0 selects ascending and 1 descending; any other position leaves sortOrder
			// as it was.
			switch (position) {
			case 0:
				sortOrder = ASC;
				break;
			case 1:
				sortOrder = DESC;
				break;
			}
			Log.d(TAG, "您选择的排序类型为：" + sortName + " " + orderTypeArrays[position]);
			// A sort change restarts from page 1 and, since iSSearch is false, drops any search
			// keyword.
			reloadData();
		}
	};

	private void refreshUi() {
		// Only headers 1 to 3 have arrow icons; the first header has none.
		ImageView iv1 = imageView(R.id.iv_orderby1);
		ImageView iv2 = imageView(R.id.iv_orderby2);
		ImageView iv3 = imageView(R.id.iv_orderby3);
		iv1.setImageResource(R.drawable.select_icon);
		iv2.setImageResource(R.drawable.select_icon);
		iv3.setImageResource(R.drawable.select_icon);
		// Every arrow is reset to neutral first, and none is highlighted unless both sort name and
		// order are set.
		if (StringUtil.isBlank(sortName) || StringUtil.isBlank(sortOrder)) {
			return;
		}
		if (SORTNAME_HITS.equals(sortName)) {
			// Ascending shows a red up arrow; anything else shows a green down arrow.
			iv1.setImageResource(ASC.equals(sortOrder) ? R.drawable.arrow_red_up : R.drawable.arrow_green_down);
		} else if (SORTNAME_SCORE.equals(sortName)) {
			iv2.setImageResource(ASC.equals(sortOrder) ? R.drawable.arrow_red_up : R.drawable.arrow_green_down);
		} else if (SORTNAME_PRICE.equals(sortName)) {
			iv3.setImageResource(ASC.equals(sortOrder) ? R.drawable.arrow_red_up : R.drawable.arrow_green_down);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// The flag is set before reloadData so that loadData reads the box for page 1.
			iSSearch = true;
			SystemServiceManager.hideSoftInputFromWindow(mContext, editText(R.id.query));
			reloadData();
			break;
		}
	}
}
