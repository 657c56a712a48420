/*
 * Shows the member's orders in five tabs, each a ViewOrder page inside a ViewPager. Picking a tab
 * by tap or swipe slides the cursor image under it, recolors the tab labels and fetches that tab's
 * orders from the server, filtered by status, then hands the parsed list to that tab's page.
 * currIndex is shared by the page listener, loadDatas and onResume. onCreate must call
 * InitImageView before initViewPager, because PageChangeListener reads offset and bmpW when it is
 * built, and initViewPager before initView, which fills the list the adapter wraps and calls
 * pagerAdapter.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.StoreOrderVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.ViewOrder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMyOrderList extends Container{
	private final String TAG="ActivityMyOrderList";
	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	private LinearLayout view_datas;
	private LinearLayout view_loading;
	
	private ArrayList<View> viewsList = new ArrayList<View>();
	private TextView tv_not_data;
	private String userId;
	private String memberId;
	private int offset = 0;
	public int currIndex = 0;
	private int bmpW;
	private ImageView cursor;
	private ArrayList<View> tabs=new ArrayList<View>();
	private boolean firstLoadDatas=false;//初次listview 数据加载 (主要用于初次加载数据后通知加载数据)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_myorder_list);
		MyActivityManager.getInstance().addActivity(this);
		userId=UtilPreference.getStringValue(mContext, "userId");
		memberId = UtilPreference.getStringValue(mContext, "memberId");
		// Tab to open first, taken from the caller's intent; it defaults to 0, the unfiltered tab.
		currIndex = getIntent().getIntExtra("currIndex", 0);
		InitImageView();
		initViewPager();
		initView();
		// The flag is true only when opening on a non-zero tab. setCurrentItem then fires
		// onPageSelected, and the flag stops that call from sending a request; onResume's
		// loadDatas(currIndex) does the first load and clears the flag.
		firstLoadDatas= (currIndex != 0);
		viewPager.setCurrentItem(currIndex);
	}
	private void initView(){
		textView(R.id.tv_header).setText("我的订单");
		view_datas = (LinearLayout) findViewById(R.id.view_datas);
		view_loading =(LinearLayout) findViewById(R.id.view_loading);
		tv_not_data=(TextView) findViewById(R.id.tv_not_data);
		tabs.add(findViewById(R.id.tab_1));
		tabs.add(findViewById(R.id.tab_2));
		tabs.add(findViewById(R.id.tab_3));
		tabs.add(findViewById(R.id.tab_4));
		tabs.add(findViewById(R.id.tab_5));
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setOnClickListener(new MyOnClickListener(i));
		}
		viewsList.add(new ViewOrder(mContext));
		viewsList.add(new ViewOrder(mContext));
		viewsList.add(new ViewOrder(mContext));
		viewsList.add(new ViewOrder(mContext));
		viewsList.add(new ViewOrder(mContext));
		pagerAdapter.notifyDataSetChanged();
	}
	/**
	 * Resets the first-load flag so later tab changes fetch again, shows the loading view, then
	 * requests one page of up to 100 orders. Tab 0 sends no orderStatus; any other tab sends its
	 * own index as the status, so tab 3 sends orderStatus "3".
	 */
	private void loadDatas(final int pageIndex) {
		firstLoadDatas=false;
		viewSwitch(view_loading,view_datas,1);
		tv_not_data.setVisibility(View.GONE);
		final String url = "https://shop.example/shopapp/appOrder/getMemberOrderList";
		RequestParams params = new RequestParams();
		String status=StringUtil.valueOf(pageIndex);
		if (pageIndex!= 0) {
			params.add("orderStatus", status);
		}
		params.add("memberId",memberId);
		params.add("page", "1");
		params.add("rows", "100");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				// A reply can arrive after the user has moved to another tab, so the shared
				// loading and empty views change only if this tab is still current. A late reply
				// for tab 2 still fills page 2.
				if (pageIndex == currIndex) viewSwitch(view_loading,view_datas,2);
				try {
					JSONObject obj = new JSONObject(response).getJSONObject("obj");
					JSONArray datas = obj.getJSONArray("rows");
					// An empty rows array still passes an empty list, so the page drops orders
					// shown before and the "no data" text appears.
					if (datas != null && datas.length()>0) {
						Log.d(TAG, "隐藏“暂时没有数据”");
						if (pageIndex == currIndex) tv_not_data.setVisibility(View.GONE);
						// The rows array is read again as a JSON string so Gson can map it to a
						// StoreOrderVO list.
						String results = obj.getString("rows");
						Gson gson = new Gson();
						List<StoreOrderVO> list = gson.fromJson(results,new TypeToken<List<StoreOrderVO>>() {}.getType());
						doShowList(pageIndex,list);
					}else {
						Log.d(TAG, "显示“暂时没有数据");
						List<StoreOrderVO> list = new ArrayList<StoreOrderVO>();
						doShowList(pageIndex,list);
						if (pageIndex == currIndex) tv_not_data.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// Any parse error lands here, such as a reply with no "obj" or "rows"; the
					// page keeps what it showed before.
					Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
					showErrorMsg("数据解析失败！");
				}
			}

			@Override
			public void failed(Throwable error) {
				// Unlike success, failure switches the views whatever tab is current.
				viewSwitch(view_loading,view_datas,3);
				showE404();
			}
		});
	}
	/**
	 * pageIndex is the tab index and picks the matching ViewOrder, so only 0 to 4 are valid.
	 */
	private void doShowList(int pageIndex,List<StoreOrderVO> list){
		((ViewOrder)viewsList.get(pageIndex)).loadDatas(list);
	}
	private void InitImageView() {
		offset = 0;
		cursor = (ImageView) imageView(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),R.drawable.tab_selected_line).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		// Margin that centers the cursor bitmap within one fifth of the screen. A 1080 px screen
		// with a 100 px bitmap gives (216 - 100) / 2 = 58.
		offset = (screenW / 5 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置游标图片的初始偏移
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.removeAllViews();
		// The adapter keeps this same list rather than a copy. Pages added to it later in initView
		// show up after notifyDataSetChanged.
		viewsList.clear();
		pagerAdapter =new MyPagerAdapter(mContext, viewsList);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	public void comeBack(View v) {
		onBackPressed();
	}

	// 头标点击监听
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	};

	// 卡片适配器
	class MyPagerAdapter extends PagerAdapter {
		private List<View> views = null;
		private Context mContext = null;

		public MyPagerAdapter(Context mContext, List<View> views) {
			this.mContext = mContext;
			this.views = views;
		}

		public int getCount() {
			return views.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * With only one page, that page is kept in the container instead of removed.
		 */
		public void destroyItem(View container, int position, Object object) {
			if(getCount()>1){
				((ViewPager) container).removeView(views.get(position));
			}
		}

		/**
		 * The page view itself is the key this returns, and isViewFromObject matches it by
		 * identity.
		 */
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		/**
		 * POSITION_NONE makes the pager drop and rebuild every page on each notifyDataSetChanged.
		 */
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	// ViewPager的监听器
	class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance between tab centers, worked out once when the listener is built. With offset 58
		 * and bitmap 100, this is 2 * 58 + 100 = 216.
		 */
		int one = offset * 2 + bmpW; // 页卡1 -> 页卡2 偏移量
		int two = one * 2; // 页卡1 -> 页卡3 偏移量

		public void onPageScrollStateChanged(int arg0) {}

		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		/**
		 * The cursor slides from the old tab, currIndex * one, to the new tab, arg0 * one. Going
		 * from tab 1 to tab 3 with one = 216 moves it from 216 to 648. Leaving tab 0 starts at
		 * offset.
		 */
		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
			case 0:
				animation = new TranslateAnimation(currIndex *one, 0, 0, 0);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset,one * arg0, 0, 0);

				} else {
					animation = new TranslateAnimation(currIndex *one,one * arg0, 0, 0);
				}

				break;
			default:
				break;
			}
			// This is updated only after the animation is built, because the old value is where
			// the slide starts.
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
			changeTxtColor(arg0);
			// Skipped only for the first jump set up in onCreate.
			if (!firstLoadDatas) {
				Log.i("onPageSelected", "切换页面加载订单列表选项卡："+arg0);
				loadDatas(arg0);
			}
		}
		/**
		 * Treats every tab view as a TextView. The selected tab turns blue and the others turn
		 * black.
		 */
		private void changeTxtColor(int pageIndex) {
			for (int i = 0; i < tabs.size(); i++) {
				if (i == pageIndex) {
					((TextView) tabs.get(i)).setTextColor(getResources().getColor(R.color.blue));
				} else {
					((TextView) tabs.get(i)).setTextColor(Color.BLACK);
				}
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the current tab each time the screen comes to the front, so the orders are fresh
		// after returning from another screen.
		loadDatas(currIndex);
	}
	/**
	 * Lets outside code reload the tab that is showing now.
	 */
	public void updateList() {
		loadDatas(currIndex);
	}
}
