/*
 * Shows a paged, searchable list of stores for the organisation whose ORG_ID is read from
 * preferences, with an add entry in the title bar. onResume and the search button both call
 * reLoadData, which resets to page 1, empties the shared data list that the adapter shows, and
 * calls loadData. Pulling up at the end of the list increments page and calls loadData for the
 * next page. Each response appends its rows to data and updates page and total, and these two
 * values decide whether the next pull-up loads more.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterStoreManager;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.DoorVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 经销商管理
 */
public class ActivityStoreManager extends Container implements
		OnClickListener {
	/**
	 * Search box; when its text is not blank it is sent as orgName on every load, including later
	 * pages.
	 */
	private EditText et_query;
	
	private PullToRefreshListView listview;
	private AdapterStoreManager adapter;
	/**
	 * Same list object the adapter displays, so each change to it here is followed by
	 * notifyDataSetChanged.
	 */
	private List<DoorVO> data = new ArrayList<DoorVO>();
	
	/**
	 * Page last requested or confirmed by the server; loads start at 1, and a failed request rolls
	 * it back by one.
	 */
	private int page=1;
	/**
	 * Row count reported by the server; a pull-up stops fetching once data holds at least this
	 * many rows.
	 */
	private int total = 0;
	private String ORG_ID;
	private static final String TAG = "ActivityStoreManager";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_manager);
		MyActivityManager.getInstance().addActivity(this);
		
		// Sent as orgId with every list request.
		ORG_ID=UtilPreference.getStringValue(mContext, "ORG_ID");
		initTitle();
		initView();
		initPullView();
	}

	private void initView() {
		et_query = (EditText) this.editText(R.id.query);
		et_query.setTextSize(14.0f);
		findViewById(R.id.search_clear).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						et_query.getEditableText().clear();
					}
				});

		button(R.id.btn_search).setOnClickListener(this);

		// 动态给删除按钮添加监听器
		et_query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					findViewById(R.id.search_clear).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.search_clear).setVisibility(
							View.INVISIBLE);
				}
				// Any edit drops the listed rows and sets page to 0 without loading anything; a
				// pull-up then increments it to 1, while search and resume set it to 1 themselves.
				page=0;
				data.clear();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	/**
	 * @desc 初始化标题栏
	 */
	private void initTitle() {
		((TextView) findViewById(R.id.tv_header)).setText("经销商管理");
		((TextView) findViewById(R.id.tv_right)).setText("添加");
		((TextView) findViewById(R.id.tv_right)).setOnClickListener(this);

		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	private void initPullView(){
		listview = (PullToRefreshListView) findViewById(R.id.lv_store);
		adapter = new AdapterStoreManager(data, mContext,listview);
		listview.setAdapter(adapter);
		// Only pulling up from the bottom is enabled, so a refresh here always means loading the
		// next page.
		listview.setMode(Mode.PULL_FROM_END);
		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Example: with total 25 and 20 rows loaded, page 3 is requested; with 25 rows
				// loaded nothing is fetched and the indicator closes after 1000 ms through
				// handler. While total is still 0 and the list is empty, no request is made.
				if (data.size() >= total) {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							"没有更多了");
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							listview.onRefreshComplete();
						}
					}, 1000);
				} else {
					page++;
					loadData();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			Log.d(TAG, "添加门店");
			startActivity(new Intent(mContext, ActivityAddOrUpdateStore.class));
			break;
		case R.id.btn_search:
			Log.d(TAG, "搜索门店");
			// The keyboard is hidden before the reload so it does not cover the results.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_query.getWindowToken(), 0);
			reLoadData();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onCreate loads nothing, so this gives the first display and also refreshes the list each
		// time the screen returns, for example after the add screen closes.
		reLoadData();
	}
	
	/**
	 * Resetting to page 1 and emptying the list before the request keeps results from an earlier
	 * query or search text from mixing with the new ones.
	 */
	private void reLoadData(){
		page=1;
		data.clear();
		adapter.notifyDataSetChanged();
		loadData();
	}
	
	private void loadData() {
		showProgress("加载中...");
		String url = "https://mobile.example/insureapp/org/appGetOrgList.json";
		RequestParams params = new RequestParams();
		params.add("page", page+"");
		// Captured so that a failure rolls back relative to the page this request asked for, even
		// if page changes while the request is in flight.
		final int requestedPage = page;
		params.add("orgId", ORG_ID);
		String keyWords = et_query.getText().toString();
		if(!StringUtil.isBlank(keyWords)){
			params.add("orgName", keyWords); 
		}
		HttpUtil.get(url, params,
				new RequestListener() {
					@Override
					public void success(String response) {
						disShowProgress();
						try {
							JSONObject json = new JSONObject(response);
							// A status other than success shows the server message and rolls page
							// back by one, so the next pull-up asks for the same page again.
							if(!"success".equalsIgnoreCase(json.getString("status"))){
								showErrorMsg(json.getString("message"));
								page = requestedPage - 1;
								listview.onRefreshComplete();
								return;
							}
							
							JSONObject obj = json.getJSONObject("obj");							
							String rows=obj.getString("rows");
							// The server's page and total replace the local values only when both
							// are present; otherwise total keeps its earlier value.
							if(obj.has("page") && obj.has("total")){
								page=obj.getInt("page");
								total=obj.getInt("total");
							}
							Gson gson = new Gson();
		                    // rows is a JSON array string parsed into DoorVO objects; a null or
		                    // empty result leaves data unchanged.
		                    List<DoorVO> list = gson.fromJson(rows, new TypeToken<List<DoorVO>>(){}.getType());
		                    
		                    if(list != null && list.size() > 0){
		                    	data.addAll(list);
		                    }
							
							// The empty-state label follows the whole accumulated list, not just
							// this page.
							if (data.size() > 0) {
								textView(R.id.tv_nodata).setVisibility(View.GONE);
							} else {
								textView(R.id.tv_nodata).setVisibility(View.VISIBLE);
							}
							adapter.notifyDataSetChanged();
							listview.onRefreshComplete();
						} catch (JSONException e) {
							// On a parse error page keeps its advanced value, unlike on the two
							// failure paths.
							e.printStackTrace();
							showErrorMsg("数据解析失败。");
							listview.onRefreshComplete();
						}
					}

					@Override
					public void failed(Throwable error) {
						disShowProgress();
						showErrorMsg("网络连接失败。");
						// Example: a failed request for page 3 sets page to 2, so the next pull-up
						// retries page 3.
						page = requestedPage - 1;
						listview.onRefreshComplete();
					}
				});
	}
	
	
}
