/*
 * Address search screen. Typing asks the Baidu suggestion search for matches in the stored city,
 * or in a freshly located city if none is stored, and the results replace the category panel with
 * a list. Tapping a result geocodes it and opens ActivityReadyNav with type 1 and the coordinates.
 * The search button opens it with type 2, the keyword and the city, and a nearby category opens it
 * with type 3. onDestroy releases the suggestion search, location and geocoder helpers.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterSuggestionSearch;
import cn.velnorex.mobile.owner.model.LocationVO;
import cn.velnorex.mobile.owner.model.SuggestionSearchVO;
import cn.velnorex.mobile.owner.util.GeoCoderUtil;
import cn.velnorex.mobile.owner.util.LocationUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址搜索
 */
public class ActivityNavAddress extends Container implements OnGetSuggestionResultListener,View.OnClickListener {
	private AutoCompleteTextView searchkey;
	private ListView listview;
	private SuggestionSearch mSuggestionSearch = null;
	private List<SuggestionSearchVO> list=new ArrayList<SuggestionSearchVO>();
	private AdapterSuggestionSearch adapter;
	/**
	 * Shared by the list tap and the geocode callback, which writes the coordinates into whichever
	 * entry was tapped last.
	 */
	private SuggestionSearchVO selectVO=new SuggestionSearchVO();
	private LinearLayout ll_search_type;
	/**
	 * Set true by the search button so suggestions that arrive late don't swap the panel for the
	 * list; the next keystroke resets it.
	 */
	private boolean isSearch=false;//是否正在搜索中
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_nav_address);
		initView();
		initEvent();
	}
	private void initView() {
		textView(R.id.tv_back).setOnClickListener(this);
		textView(R.id.tv_search).setOnClickListener(this);
		searchkey=(AutoCompleteTextView) findViewById(R.id.searchkey);
		listview=(ListView) findViewById(R.id.listview);
		adapter=new AdapterSuggestionSearch(mContext, R.layout.item_suggestion_search, list);
		listview.setAdapter(adapter);
		ll_search_type=(LinearLayout) findViewById(R.id.ll_search_type);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		// This is the same view as searchkey, looked up a second time.
		keyWorldsView = (AutoCompleteTextView) findViewById(R.id.searchkey);   
	}

	private void initEvent() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ll_search_type.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
				selectVO=list.get(position);
				// Geocoding runs asynchronously, and its result comes back through the listener
				// registered just below.
				GeoCoderUtil.getInstance(mContext).getGeoCoderResult(selectVO.getCity(), selectVO.getAddress());
			}
		});
		GeoCoderUtil.getInstance(mContext).setGeoCodeResultListener(new GeoCoderUtil.OnGeoCodeResultListener() {
			
			@Override
			public void onReverseGeoCodeResult(ReverseGeoCodeResult result) {}
			
			@Override
			public void onGeoCodeResult(GeoCodeResult result) {
				// Coordinates are stored as strings on the selected entry before it travels in the
				// intent.
				selectVO.setLat(StringUtil.valueOf(result.getLocation().latitude));
				selectVO.setLon(StringUtil.valueOf(result.getLocation().longitude));
				Intent intent = new Intent(mContext,ActivityReadyNav.class);
				intent.putExtra("addressType", 1);//1.地址选择  2.地址搜索 3.搜索附近
				intent.putExtra("suggestionSearchVO", selectVO);
				startActivity(intent);
			}
		});
		keyWorldsView.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void onTextChanged(final CharSequence s, int start, int before,
					int count) {
				// When the box is cleared, the category panel comes back and the list is hidden.
				if(s.length() <= 0){
					ll_search_type.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}else{
					isSearch=false;
					String city=UtilPreference.getStringValue(mContext, "locationCity");
					// With no stored city, each keystroke registers a new location listener and
					// starts another fix. The suggestion request waits until a city is known,
					// using the keyword s captured at that keystroke.
					if (StringUtil.isBlank(city)) {
						LocationUtil.getInstance(mContext).setLocationListener(new LocationUtil.OnLocationListener() {
							
							@Override
							public void onLocationResult(LocationVO locationResult) {
								if (!StringUtil.isBlank(locationResult.getCity())) {
									mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString())
											.city(locationResult.getCity()));
								}else {
									showErrorMsg("定位失败，请检查是否打开GPS。");
								}
							}
						});
						LocationUtil.getInstance(mContext).startLocation(false);
					}else {
						//设置搜索关键词和搜索区域并调用百度sug搜索接口
						mSuggestionSearch
						.requestSuggestion((new SuggestionSearchOption())
								.keyword(s.toString()).city(city));
					}
				}
			}
		});
	}
	private AutoCompleteTextView keyWorldsView = null;
	/**
	 * 获取联想词
	 */
	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// A null result or null suggestion list is ignored, and the list keeps its current
		// entries.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		// The list is cleared before it is refilled so entries from an earlier keyword drop out.
		list.clear();
		if(!isSearch){
			ll_search_type.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			// Suggestions without a key are skipped. Only address, district and city are kept, and
			// coordinates come later from geocoding.
			if (info.key != null){
				SuggestionSearchVO vo=new SuggestionSearchVO();
				vo.setAddress(info.key);
				vo.setDistrict(info.district);
				vo.setCity(info.city);
				list.add(vo);
			}
		}
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_search:
			// The city may be blank; it is passed on as it is.
			String city=UtilPreference.getStringValue(mContext, "locationCity");
			String searchKey=searchkey.getText().toString();
			if(StringUtil.isBlank(searchKey)){
				showErrorMsg("请输入关键词");
				return;
			}
			// Marks a search as started so suggestions arriving afterwards leave the visible
			// panels alone.
			isSearch=true;
			Intent intent = new Intent(mContext,ActivityReadyNav.class);
			intent.putExtra("addressType", 2);//1.地址选择  2.地址搜索 3.搜索附近
			intent.putExtra("city", city);
			intent.putExtra("searchKey", searchKey);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**  搜索附近  **/
	public void searchNearby(View v){
		// The tapped view's label becomes the search keyword, so v must be a TextView.
		String addtype=((TextView)v).getText().toString();
		Intent intent = new Intent(mContext,ActivityReadyNav.class);
		intent.putExtra("addressType", 3);//1.地址选择  2.地址搜索 3.搜索附近
		intent.putExtra("searchKey", addtype);
		startActivity(intent);
	}
	@Override
	protected void onDestroy() {
		// Helpers are released before the superclass call.
		mSuggestionSearch.destroy();
		LocationUtil.getInstance(mContext).onStop();
		GeoCoderUtil.getInstance(mContext).onDestroy();
		super.onDestroy();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
