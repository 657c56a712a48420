/*
 * Shows a car's maintenance history as two swipeable pages, each a ViewMaintenanceHistoryList for
 * the carId taken from the intent, with two tab labels and a sliding underline cursor. onCreate
 * runs its setup in a fixed order. InitImageView first computes the cursor offset and width.
 * initViewPager then attaches the adapter to the still-empty viewsList. initView adds the tab
 * listeners and both pages and notifies the adapter, and finally the first page loads. Each page
 * change animates the cursor, recolors the tabs and asks the selected page to load its data.
 * Without a carId the screen shows an error and goes back.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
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
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdPagerAdpater;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.widget.ViewMaintenanceHistoryList;

import java.util.ArrayList;

public class ActivityMaintenanceHistoryList extends Container implements
		View.OnClickListener {

	private static final String TAG = "ActivityMaintenanceHistoryList";

	private ViewPager viewPager;
	private ArrayList<View> viewsList = new ArrayList<View>();
	private PagerAdapter pagerAdapter;
	private ImageView cursor;
	private boolean[] positionValue = new boolean[3];
	private int bmpW;
	private int offset = 0;
	/**
	 * The page index the cursor currently sits under. PageChangeListener reads it as the
	 * animation's starting point before overwriting it.
	 */
	public int currIndex = 0;
	private ArrayList<View> tabs = new ArrayList<View>();
	private String carId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenance_historylist);
		MyActivityManager.getInstance().addActivity(this);
		carId = getIntent().getStringExtra("carId");
		// Returns early so that no views, pager or listeners are set up for a missing carId.
		if (carId==null){
			showErrorMsg("车辆数据有误");
			onBackPressed();
			return;
		}
		for (int i = 0; i < positionValue.length; i++) {
			positionValue[i] = false;
		}
		offset = 0;
		initTitle();
		InitImageView();
		initViewPager();
		initView();
		loadDatas(currIndex);
	}

	private void initTitle() {
		((TextView) findViewById(R.id.tv_header)).setText("历史记录");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityMaintenanceHistoryList.this.onBackPressed();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy()");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		Log.d(TAG, "onStart()");
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common:
			AlertUtils.alert("正在建设中...敬请期待！", ActivityMaintenanceHistoryList.this.mContext);
			break;
		}
	}

	private void initView() {
		tabs.add(textView(R.id.tab_1));
		tabs.add(textView(R.id.tab_2));
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setOnClickListener(new MyOnClickListener(i));
		}
		// Each page's index in viewsList matches its third constructor argument, 0 and 1.
		// loadDatas casts by index, so viewsList may hold only ViewMaintenanceHistoryList
		// instances.
		viewsList.add(new ViewMaintenanceHistoryList(mContext, carId, 0));
		viewsList.add(new ViewMaintenanceHistoryList(mContext, carId, 1));
		// The adapter must be notified because the pages were added after it was attached in
		// initViewPager.
		pagerAdapter.notifyDataSetChanged();
	}

	private void loadDatas(int pageIndex) {
		((ViewMaintenanceHistoryList) viewsList.get(pageIndex)).loadDatas();
	}

	private void InitImageView() {
		offset = 0;
		currIndex = 0;
		cursor = imageView(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),R.drawable.tab_selected_line).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centers the cursor within half the screen, one half per tab. For example, a screen width
		// of 1080 and a bitmap width of 200 give (540 - 200) / 2 = 170.
		offset = (screenW / 2 - bmpW) / 2; // 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 选择一开始启动后时候的图片位置
	}

	private void initViewPager() {
		// Clearing must happen before initView, which appends both pages to this same list that
		// the adapter wraps.
		viewsList.clear();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new AdPagerAdpater(mContext, viewsList);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currIndex);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * The distance between the cursor positions of adjacent tabs. With offset 170 and bmpW 200
		 * it is 540, half the screen. These field initializers run when initViewPager constructs
		 * the listener, which is after InitImageView has set offset and bmpW.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				// Slides from the previous tab's position back to the first tab. From page 1 with
				// one = 540, this moves from x 540 to 0.
				animation = new TranslateAnimation(currIndex * one, 0, 0, 0);
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one * position,0, 0);
				} else {
					animation = new TranslateAnimation(currIndex * one,
							one * position, 0, 0);
				}
				break;
			case 2:
			case 3:
			case 4:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one * position,0, 0);
				} else {
					animation = new TranslateAnimation(currIndex * one,
							one * position, 0, 0);
				}
				break;
			}
			// currIndex is updated only after the animation is built, so the next change starts
			// from this page.
			currIndex = position;
			// setFillAfter keeps the cursor at its end position after the 300 ms slide instead of
			// snapping back.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
			changeTxtColor(position);
			Log.i("onPageSelected", "切换页面加载订单列表选项卡：" + position);
			// Every selection reloads that page's data, including when the user returns to a page
			// already visited.
			loadDatas(position);
		}

		private void changeTxtColor(int pageIndex) {
			// Colors the selected tab blue and all others opaque black (0xFF000000).
			for (int i = 0; i < tabs.size(); i++) {
				if (i == pageIndex) {
					((TextView) tabs.get(i))
							.setTextColor(getResources().getColor(
									R.color.blue));
				} else {
					((TextView) tabs.get(i)).setTextColor(0xFF000000);
				}
			}
		}
	}
}
