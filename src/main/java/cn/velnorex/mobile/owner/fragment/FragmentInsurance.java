/*
 * Lists the user's cars page by page with an optional plate filter, and opens the maintenance
 * history of a car when it is tapped. loadData requests the current page and appends the reply to
 * list. Pulling from the end increments page until list reaches total. Pressing search, or
 * emptying the query, resets page and list and loads again. On a failed request page is stepped
 * back, so the next pull asks for the same page again.
 */
package cn.velnorex.mobile.owner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityMaintenanceHistoryList;
import cn.velnorex.mobile.owner.adapter.AdapterInsuranceCar;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;
import cn.velnorex.mobile.owner.util.LetterUtil;
import cn.velnorex.mobile.owner.util.Pinyin4jUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.Sidebar3;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * 车辆列表，点击进入保养记录
 */
public class FragmentInsurance extends AbstractFragment implements View.OnClickListener{

	private static final String TAG = "FragmentInsurance";
	private PullToRefreshListView listview;
	private List<CarDrivingLicenceVO> list = new ArrayList<>();
	private AdapterInsuranceCar adapter;
	/**
	 * The server's currentPage overwrites it on each successful reply; it is stepped back on
	 * failure.
	 */
	private int page = 1;
	/**
	 * Stays 0 until the first reply arrives, and a pull before then always gets "没有更多了".
	 */
	private int total = 0;
	
	private EditText query;
	private TextView search;
	private ImageButton search_clear;
	private View loading;//加载动画
	private View tv_nodata;//无数据提示
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_message, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initPullView();
		loadData();
	};
	
	private void initPullView() {
		// Only the bottom pull is enabled, so every pull means "next page", never a refresh from
		// the top.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listview.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入...");
		listview.getLoadingLayoutProxy(false, true).setReleaseLabel("放开立即加载");
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
				String label = DateUtils.formatDateTime(mContext, 
						System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// For example, with total 25 a list of 20 loads page 2, while a list of 25 shows
				// "没有更多了" and ends the pull after one second.
				if(list.size()>=total){
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("没有更多了");
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							listview.onRefreshComplete();
						}
					}, 1000);
				}else {
					page++;
					loadData();
				}
			}
		});
	}
	
	/**
	 * Each header is the upper-cased first letter of the owner's pinyin, "#" if that character is
	 * not a letter, and "" for empty pinyin. Items are then sorted by the full pinyin string.
	 */
	private void orderList(List<CarDrivingLicenceVO> list) {
		for (CarDrivingLicenceVO vo:list) {
			String name=vo.getOwner();
			String firstchar=Pinyin4jUtil.getPingYin(name);
			if (firstchar!=null&&firstchar.length()>0) {
				if (LetterUtil.isLetter(firstchar.charAt(0))) {
					vo.setHeader(new StringBuilder(String.valueOf(firstchar.charAt(0))).toString().toUpperCase());				
				}else {
					vo.setHeader("#");
				}
			}else {
				vo.setHeader("");
			}
		}
		
		// 根据a-z进行排序源数据
		Collections.sort(list, new Comparator<CarDrivingLicenceVO>() {
			@Override
			public int compare(CarDrivingLicenceVO lhs, CarDrivingLicenceVO rhs) {
				return Pinyin4jUtil.getPingYin(lhs.getOwner()).compareTo(
						Pinyin4jUtil.getPingYin(rhs.getOwner()));
			}
		});
	}
	
	private void initView() {
		query=findEditTextById(R.id.query);
		search=findTextViewById(R.id.search);
		search.setOnClickListener(this);
		
		search_clear=findImageButtonById(R.id.search_clear);
		search_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				query.getEditableText().clear();
			}
		});
		
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s!=null && s.length()>0){
					search.setVisibility(View.VISIBLE);
					search_clear.setVisibility(View.VISIBLE);
				}else{
					// Emptying the box, by typing or by the clear button, clicks search before
					// hiding it, which reloads the unfiltered list from page 1.
					search.performClick();
					search.setVisibility(View.GONE);
					search_clear.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		loading=fragment.findViewById(R.id.view_loading);
		tv_nodata=fragment.findViewById(R.id.tv_nodata);
		listview=(PullToRefreshListView) fragment.findViewById(R.id.listview_message);
		adapter = new AdapterInsuranceCar(mContext, list);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list puts a header row at position 0, so position 1 is list
				// item 0.
				CarDrivingLicenceVO vo=list.get(position-1);
				mContext.startActivity(new Intent(mContext, ActivityMaintenanceHistoryList.class)
				.putExtra("carId", vo.getId()));
			}
		});
		
		final Sidebar3 sidebar=(Sidebar3) fragment.findViewById(R.id.sidebar_message);
		sidebar.setListView(listview.getRefreshableView());
		// The sidebar is linked to the inner ListView but stays hidden.
		sidebar.setVisibility(View.GONE);
	}
	
	private void loadData(){
		String url = "http://iapp.carinsure.example/baoxian/baoxian/car/appMyServiceList.json";
		RequestParams params = new RequestParams();
		params.add("USR_ID", UtilPreference.getStringValue(mContext, "userId"));
		params.add("ROLE_ID", UtilPreference.getStringValue(mContext, "ROLE_ID"));
		params.add("currentPage", String.valueOf(page));
		String keyWords = query.getText().toString();
		if (!StringUtil.isBlank(keyWords)) {
			// The plate filter is sent in upper case and only when the box is not blank.
			params.add("CAR_NUMBER", keyWords.toUpperCase());
		}
		// Only the first page uses the full loading view; later pages show their progress in the
		// pull footer.
		if(page <=1) viewSwitch(loading, listview, 1);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					viewSwitch(loading, listview, 2);
					JSONObject result = new JSONObject(response);
					// page and total are taken from the reply only when it has both keys.
					if (result.has("currentPage") && result.has("totalResult")) {
						page = result.getInt("currentPage");
						total = result.getInt("totalResult");
					}
					Log.d(TAG, "page="+page+"total="+total);
					
					Gson gson = new Gson();
					List<CarDrivingLicenceVO> bills = gson.fromJson(result.getString("obj"), 
							new TypeToken<List<CarDrivingLicenceVO>>(){}.getType());
					// Replies are appended, so a new search must clear list first, as onClick
					// does.
					list.addAll(bills);
					//有数据显示列表，否则显示无数据提示
					if(list.size()>0){
						listview.setVisibility(View.VISIBLE);
						tv_nodata.setVisibility(View.GONE);
					}else{
						listview.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
					}
					
					adapter.notifyDataSetChanged();
					listview.onRefreshComplete();
				} catch (Exception e){
					// Steps back so the next pull asks for the page that failed.
					if (page > 1) page--;
					listview.onRefreshComplete();
					showErrorMsg("请求失败，请稍候再试");
					Log.e(TAG, e.getMessage());
				}
			}
			@Override
			public void failed(Throwable error) {
				error.printStackTrace();
				showErrorMsg("请求失败，请稍候再试");
				if (page > 1) page--;
				listview.onRefreshComplete();
				viewSwitch(loading, listview, 3);
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			// Resets paging and clears old rows before a new filtered load, since loadData
			// appends.
			page =1;
			list.clear();
			loadData();
			break;
		default:
			break;
		}
	}

}
