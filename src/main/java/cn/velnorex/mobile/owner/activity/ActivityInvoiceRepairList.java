/*
 * Shows a paged, sortable list of repair requests, filtered by one of four status tabs and fetched
 * from a server for a latitude and longitude. onCreate builds the views, selects the tab from the
 * "type" extra and reads stored coordinates. onResume either parses those coordinates or starts a
 * device location lookup, and then reloadData resets to page 1 and loadData sends the GET request.
 * Pulling down reloads the list, and pulling up fetches the next page until the list size reaches
 * the server's total. A sequence counter drops any response whose request was superseded by a
 * later loadData call.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterInvoiceRepair;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.LocationVO;
import cn.velnorex.mobile.owner.model.RepairVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.LocationUtil;
import cn.velnorex.mobile.owner.util.LocationUtil.OnLocationListener;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.baidu.mapapi.model.LatLng;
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

public class ActivityInvoiceRepairList extends Container implements OnClickListener{
	private static final String SORTNAME_TIME = "create_time";
	private static final String SORTNAME_DISTANCE = "ranges";
	private static final String ASC = "asc";
	private static final String DESC = "desc";
	private static final String TAG="ActivityInvoiceRepairList";
	private PullToRefreshListView listview;
	/**
	 * Rows are appended or cleared in place on this same list instance handed to the adapter, and
	 * each change is followed by notifyDataSetChanged.
	 */
	private List<RepairVO> list=new ArrayList<RepairVO>();
	private AdapterInvoiceRepair adapter;
	private TextView tv_time,tv_distance,tv_tab_1,tv_tab_2,tv_tab_3,tv_tab_4,tv_line_1,tv_line_2,tv_line_3,tv_line_4;
	private String sortName,sortOrder;
	/**
	 * page is 1-based and sent with each request. total stays 0 until a response carries both
	 * "page" and "total".
	 */
	private int page=1,total=0;
	/**
	 * Each loadData call increments this counter and captures the new value, so only the most
	 * recent request's callbacks act.
	 */
	private int requestSeq=0;
	private int statusFilter = RepairVO.STATUS.NEW.getCode();
	/**
	 * These are the stored organisation coordinates as strings. onResume treats the pair "0","0"
	 * as having no stored position.
	 */
	private String Lat,Long;
	private LatLng latlng;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_invoice_repair_list);
		MyActivityManager.getInstance().addActivity(this);
		((TextView)findViewById(R.id.tv_header)).setText("报修抢单");
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Must run before doTurn, which changes the colour and visibility of the tab views
		// assigned here.
		initView();
		initPullView();
		// Defaults to tab 1 (NEW) when the extra is absent. The filter is set here, before
		// onResume sends the first request.
		int defaultPosition = getIntent().getIntExtra("type", 1);
		doTurn(defaultPosition);
		Lat = UtilPreference.getStringValue(mContext, "OrgLatitude");
		Long = UtilPreference.getStringValue(mContext, "OrgLongitude");
	}
	private void initPullView(){
		//----下面初始化PullView
		listview=(PullToRefreshListView)findViewById(R.id.listview);
		adapter=new AdapterInvoiceRepair(mContext, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one in this list view, so position 1 maps to list index
				// 0.
				RepairVO itemClickVO = list.get(position-1);
				startActivity(new Intent(mContext,ActivityInvoiceRepairDetail.class).putExtra("RepairVO",itemClickVO));
			}
		});
		
		listview.setMode(Mode.BOTH);//设置 上拉+下拉
		ILoadingLayout startLabels = listview
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("释放立即刷新...");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = listview
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("释放立即加载...");// 上拉达到一定距离时，显示的提示
		
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
						"更新于：" + label);
				reloadData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
						"更新于：" + label);
				
				// With 20 rows loaded and total 20, no request is sent. The message shows and the
				// refresh completes after one second. Before any response total is 0, so an empty
				// list also stops here.
				if(list.size()>=total){//防止无限加载
					handler.postDelayed(new Runnable() {
						public void run() {
							showErrorMsg("没有更多了");
							listview.onRefreshComplete();
						}
					}, 1000);
					return;
				}
				// The page is advanced before the request. failed() steps it back for these
				// non-reset loads.
				page++;
				loadData(false);
			}
		});
	}
	private void initView() {
		findViewById(R.id.ll_1).setOnClickListener(this);
		findViewById(R.id.ll_2).setOnClickListener(this);
		
		tv_time = textView(R.id.tv_time);
		tv_time.setOnClickListener(this);
		tv_distance = textView(R.id.tv_distance);
		tv_distance.setOnClickListener(this);
		
		tv_tab_1 = textView(R.id.tv_tab_1);tv_line_1 = textView(R.id.cursor1);
		tv_tab_2 = textView(R.id.tv_tab_2);tv_line_2 = textView(R.id.cursor2);
		tv_tab_3 = textView(R.id.tv_tab_3);tv_line_3 = textView(R.id.cursor3);
		tv_tab_4 = textView(R.id.tv_tab_4);tv_line_4 = textView(R.id.cursor4);
		tv_tab_1.setOnClickListener(this);
		tv_tab_2.setOnClickListener(this);
		tv_tab_3.setOnClickListener(this);
		tv_tab_4.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// Each resume with stored coordinates reloads from page 1, so the list refreshes when the
		// user returns from the detail screen.
		if("0".equals(Lat)&&"0".equals(Long)){
			myLocation();
		}else{
			latlng=new LatLng(Double.valueOf(Lat), Double.valueOf(Long));
			Log.d(TAG, Lat+"---"+Long);
			Log.d(TAG, latlng.latitude+"------"+latlng.longitude);
			reloadData();
		}
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_time://点击时间
			sortName = SORTNAME_TIME;
			// sortOrder is shared by both columns and only toggles. With time sorted "asc",
			// clicking distance gives distance "desc". The first click ever, with sortOrder null,
			// gives "asc".
			if(ASC.equals(sortOrder))sortOrder=DESC;
			else sortOrder = ASC;
			reloadData();
			break;
		case R.id.tv_distance:
			sortName = SORTNAME_DISTANCE;
			if(ASC.equals(sortOrder))sortOrder=DESC;
			else sortOrder = ASC;
			reloadData();
			break;
		case R.id.tv_tab_1:
			doTurn(1);
			reloadData();
			break;
		case R.id.tv_tab_2:
			doTurn(2);
			reloadData();
			break;
		case R.id.tv_tab_3:
			doTurn(3);
			reloadData();
			break;
		case R.id.tv_tab_4:
			doTurn(4);
			reloadData();
			break;
		}
	}

	/**
	 * Reuses an already known position. Otherwise it shows a progress message, registers a
	 * listener and starts a location request, and the listener stores the result and reloads.
	 */
	private void myLocation(){
		//定位我的位置
		if(latlng!=null){
			//不变
			reloadData();
		}else{
			showProgress("定位中...");
			LocationUtil.getInstance(mContext).setLocationListener(new OnLocationListener() {
				public void onLocationResult(LocationVO locationResult) {
					disShowProgress();
					latlng=new LatLng(locationResult.getLatitude(), locationResult.getLontitude());
					reloadData();
				}
			});
			LocationUtil.getInstance(mContext).startLocation(false);
		}
	}
	private void reloadData(){
		Log.d(TAG, "reloadData()");
		// Resetting the page and clearing the rows before the request removes stale rows at once,
		// so the new response is added to an empty list.
		page=1;
		list.clear();
		adapter.notifyDataSetChanged();
		loadData(true);
	}
	private void loadData(final boolean isshow) {
		// The counter increases even when the request is abandoned below, so responses still
		// pending from earlier requests are ignored.
		final int seq=++requestSeq;
		if(latlng==null){
			showErrorMsg("定位失败！请重新进入页面");
			return;
		}
		// The sort arrows are refreshed before every request, so they match the sortName and
		// sortOrder being sent.
		refreshUi();
		if(isshow)showProgress("加载中...");
		String url = "https://app.example/carapp/repair/listPageByTime.json";
		RequestParams params = new RequestParams();
		params.put("latitude", latlng.latitude);
		params.put("longitude", latlng.longitude);
		params.put("sortName", sortName);
		params.put("sortOrder", sortOrder);
		// The status code is sent as a string. latitude, longitude and page go in as numbers.
		params.put("status", statusFilter+"");
		params.put("orgId", UtilPreference.getStringValue(mContext, "ORG_ID"));
		params.put("page", page);
		HttpUtil.get(url, params, new RequestListener() {
			@Override
			public void success(String response) {
				// A response from a superseded request returns before touching the progress
				// display or the list.
				if(seq!=requestSeq)return;
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					// page and total are updated only when both keys are present. Otherwise the
					// local values are kept.
					if (result.has("page")&&result.has("total")) {
						page = result.getInt("page");
						total = result.getInt("total");
					}
					Log.d(TAG, "page="+page+"total="+total);
					String results = result.getString("rows");
					List<RepairVO> cars = 
						GsonUtil.getInstance().<RepairVO>convertJsonStringToList(results, new TypeToken<List<RepairVO>>() {
						}.getType());
					// On the NEW tab, every returned row's status is set to the NEW code, whatever
					// the server sent.
					if(statusFilter==RepairVO.STATUS.NEW.getCode()){
						for(RepairVO r : cars){
							r.setStatus(RepairVO.STATUS.NEW.getCode());
						}
					}
					list.addAll(cars);
					adapter.notifyDataSetChanged();
					// The empty-data text replaces the list whenever no rows are loaded.
					if(list.size()>0){
						listview.setVisibility(View.VISIBLE);
						textView(R.id.tv_not_data).setVisibility(View.GONE);
					}else{
						listview.setVisibility(View.GONE);
						textView(R.id.tv_not_data).setVisibility(View.VISIBLE);
					}
					listview.onRefreshComplete();//停止加载
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
			@Override
			public void failed(Throwable error) {
				error.printStackTrace();
				if(seq!=requestSeq)return;
				// A failed pull-up undoes its page++ so the next pull asks for the same page
				// again. A failed reload keeps page 1.
				if(!isshow)page--;
				showMsgAndDisProgress("网络请求失败，请稍候再试");
				listview.onRefreshComplete();
			}
		});
	}

	private void refreshUi() {
		tv_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.select_icon, 0);
		tv_distance.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.select_icon, 0);
		// Both columns first show the neutral icon. Only when sortName and sortOrder are both set
		// does the matching column get an arrow: red up for "asc", green down otherwise.
		if(StringUtil.isBlank(sortName)||StringUtil.isBlank(sortOrder))return;
		if(SORTNAME_TIME.equals(sortName)){
			tv_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, "asc".equals(sortOrder)?R.drawable.arrow_red_up:R.drawable.arrow_green_down, 0);
		}else if(SORTNAME_DISTANCE.equals(sortName)){
			tv_distance.setCompoundDrawablesWithIntrinsicBounds(0, 0, "asc".equals(sortOrder)?R.drawable.arrow_red_up:R.drawable.arrow_green_down, 0);
		}
	}
	
	 /**
	  * Tabs 1 to 4 map to NEW, PRICE, REPAIR and FINISHED. Any other value clears every tab and
	  * leaves statusFilter unchanged.
	  */
	 private void doTurn(int p) {
			// All four tabs are reset to black with hidden underlines, so at most one tab is
			// highlighted after the switch below.
			tv_tab_1.setTextColor(this.getResources().getColor(R.color.black));
			tv_tab_2.setTextColor(this.getResources().getColor(R.color.black));
			tv_tab_3.setTextColor(this.getResources().getColor(R.color.black));
			tv_tab_4.setTextColor(this.getResources().getColor(R.color.black));
			tv_line_1.setVisibility(View.INVISIBLE);
			tv_line_2.setVisibility(View.INVISIBLE);
			tv_line_3.setVisibility(View.INVISIBLE);
			tv_line_4.setVisibility(View.INVISIBLE);
			switch (p) {
			case 1:
				statusFilter = RepairVO.STATUS.NEW.getCode();
				tv_tab_1.setTextColor(this.getResources().getColor(R.color.blue));
				tv_line_1.setVisibility(View.VISIBLE);
				break;
			case 2:
				statusFilter = RepairVO.STATUS.PRICE.getCode();
				tv_tab_2.setTextColor(this.getResources().getColor(R.color.blue));
				tv_line_2.setVisibility(View.VISIBLE);
				break;
			case 3:
				statusFilter = RepairVO.STATUS.REPAIR.getCode();
				tv_tab_3.setTextColor(this.getResources().getColor(R.color.blue));
				tv_line_3.setVisibility(View.VISIBLE);
				break;
			case 4:
				statusFilter = RepairVO.STATUS.FINISHED.getCode();
				tv_tab_4.setTextColor(this.getResources().getColor(R.color.blue));
				tv_line_4.setVisibility(View.VISIBLE);
				break;
			}
				
		}
}
