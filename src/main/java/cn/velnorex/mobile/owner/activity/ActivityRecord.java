/*
 * Shows the user's insurance records in three swipeable tabs, each a FragmentCarInsurance built
 * with its tab index. Tab clicks move the ViewPager. Selecting a page slides the cursor image
 * under the tab, recolours the tab labels and requests the records again, and onResume does the
 * same for the current tab. The shared response listener picks the all, buy or notBuy array from
 * the server's obj according to currIndex and hands the parsed list to the fragment at that index,
 * so currIndex is the state that ties the pager, the cursor and the data together.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import cn.velnorex.mobile.chat.adapter.AdapterChatPager;
import cn.velnorex.mobile.owner.fragment.FragmentCarInsurance;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.InsuranceRecordVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityRecord extends FragmentActivity 
{	
	private final String TAG = "ActivityRecord";
	// ----------------------------定义变量--------------------------------//
	private Context mContext;
	private boolean[] positionValue = new boolean[3];
	private ArrayList<Fragment> viewsList = new ArrayList<Fragment>();
	private List<InsuranceRecordVO> list = new ArrayList<InsuranceRecordVO>();

	// ----------------------------------------------//
	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;

	// ----------------------------------------------//
	private int offset = 0;
	/**
	 * Index of the selected tab; the cursor animation reads it as the previous position, and the
	 * response listener reads it to pick which list to show.
	 */
	public int currIndex = 0;
	private ImageView cursor;
	/**
	 * Width in pixels of the cursor bitmap, combined with offset to size one tab step.
	 */
	private int bmpW;

	// ---------------------------------------------//
	private ArrayList<View> tabs = new ArrayList<View>();

	// ---------------------------------------------//
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_record);
		TextView tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText("保险记录");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
		for (int i = 0; i < positionValue.length; i++) 
		{
			positionValue[i] = false;
		}
		offset = 0;
		// InitImageView must run before initViewPager, because PageChangeListener computes its
		// step sizes from offset and bmpW when it is constructed there.
		InitImageView();
		initViewPager();
		initView();
	}

	// --------初始化控件-----------------------------------//
	private void initView() 
	{
		tabs.add(findViewById(R.id.tab_1));
		tabs.add(findViewById(R.id.tab_2));
		tabs.add(findViewById(R.id.tab_3));
		for (int i = 0; i < tabs.size(); i++) 
		{
			tabs.get(i).setOnClickListener(new MyOnClickListener(i));
		}
		
		// The fragments are added after the adapter was built from viewsList, so
		// notifyDataSetChanged lets the pager show them; initViewPager's clear() runs first, so
		// they are not added twice.
		viewsList.add(new FragmentCarInsurance(0));
		viewsList.add(new FragmentCarInsurance(1));
		viewsList.add(new FragmentCarInsurance(2));
		pagerAdapter.notifyDataSetChanged();
	}
	/**
	 * 加载数据
	 */
	private void loadDatas(int pageIndex) 
	{
		// pageIndex is not used; the listener decides which list is shown from currIndex when the
		// response arrives.
		String url = "https://mobile.autopay.example/insureapp/order/getByAllOfordList";
		RequestParams params = new RequestParams();
		params.add("USR_ID", "ycyb");
		params.add("THIRD_UID", UtilPreference.getStringValue(mContext, "userId"));
		HttpUtil.get(url, params, listener );
	}
	/**
	 * 保险记录请求回调，按当前选项卡取出对应列表
	 */
	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() 
	{
		@Override
		public void success(String response) 
		{
			try 
			{
				// A missing obj or a missing tab key throws and lands in the catch, which only
				// shows a toast.
				JSONObject result = new JSONObject(response).getJSONObject("obj");
				String results = null;
				if (currIndex == 0) 
				{
					results = result.getString("all");
				} 
				else if (currIndex == 1) 
				{
					results = result.getString("buy");
				} 
				else if (currIndex == 2) 
				{
					results = result.getString("notBuy");
				}
				// Starts from an empty list so that a blank array string still clears the fragment
				// instead of leaving old rows.
				list = new ArrayList<InsuranceRecordVO>();
				if (!StringUtil.isBlank(results)) 
				{
					Gson gson = new Gson();
					list = gson.fromJson(results, new TypeToken<List<InsuranceRecordVO>>() 
					{}.getType());
				}
				doShowList(currIndex,list);
			} 
			catch (Exception e) 
			{
				Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
				showErrorMsg("数据有误");
			}
		}
		@Override
		public void failed(Throwable error) 
		{
			error.printStackTrace();
			showErrorMsg("连接失败，请稍候再试");
		}
	};
	/**
	 * @Description 显示数据到列表
	 */
	private void doShowList(int pageIndex, List<InsuranceRecordVO> list) 
	{
		// pageIndex must be 0 to 2, matching the three fragments added in initView.
		FragmentCarInsurance fragment = (FragmentCarInsurance) viewsList.get(pageIndex);
		fragment.refreshDatas(list);
	}
	/**
	 * 显示错误提示
	 */
	protected void showErrorMsg(String message) 
	{
		ToastUtil.showS(mContext, message);
	}

	/**
	 * Each tab view gets its own instance holding its position; clicking changes the pager item,
	 * and onPageSelected does the rest.
	 */
	public class MyOnClickListener implements View.OnClickListener 
	{
		private int index = 0;

		public MyOnClickListener(int i) 
		{
			index = i;
		}

		@Override
		public void onClick(View v) 
		{
			viewPager.setCurrentItem(index);
		}
	};

	private void InitImageView() 
	{
		offset = 0;
		currIndex = 0;
		cursor = (ImageView) findViewById(R.id.cursor);
		// The cursor bitmap is decoded only to measure its width.
		bmpW = BitmapFactory.decodeResource(getResources(),R.drawable.tab_selected_line).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the cursor within the first third of the screen: for a 1080-pixel screen and a
		// 120-pixel bitmap, offset is (360 - 120) / 2 = 120.
		offset = (screenW / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	private void initViewPager() 
	{
		viewsList.clear();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new AdapterChatPager(getSupportFragmentManager(), viewsList);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currIndex);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener 
	{
		/**
		 * One tab step: offset * 2 + bmpW equals a third of the screen width (120 * 2 + 120 = 360
		 * in the example above); the value is fixed when the listener is created.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;

		@Override
		public void onPageScrolled(int pageIndex, float percent, int pixelValue) 
		{
		}

		@Override
		public void onPageScrollStateChanged(int arg0) 
		{
		}

		@Override
		public void onPageSelected(int pageIndex) 
		{
			Animation animation = null;
			switch (pageIndex) 
			{
				case 0 :
					// Animations start from the old tab's position, so currIndex is updated only
					// after they are built; returning from tab 2 with one = 360 slides from 720 to
					// 0.
					animation = new TranslateAnimation(currIndex * one, 0, 0, 0);
					break;
				case 1 :
				case 2 :
				case 3 :
				case 4 :
					if (currIndex == 0) 
					{
						// Leaving tab 0 starts from offset, e.g. moving to tab 2 slides from 120
						// to 720.
						animation = new TranslateAnimation(offset, pageIndex* one, 0, 0);
					} 
					else 
					{
						animation = new TranslateAnimation(currIndex * one,pageIndex * one, 0, 0);
					}
					break;
			}
			currIndex = pageIndex;
			// setFillAfter keeps the cursor at its end position after the 300 ms animation instead
			// of snapping back.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
			changeTxtColor(pageIndex);
			Log.i("onPageSelected", "切换页面加载订单列表选项卡："+pageIndex);
			// Each page change fetches the records again, and the response is routed by the
			// currIndex just updated.
			loadDatas(pageIndex);
		}
		/**
		 * @Description 设置tab(textview颜色) 根据当前被选中设置颜色
		 */
		private void changeTxtColor(int pageIndex) 
		{
			for (int i = 0; i < tabs.size(); i++) 
			{
				// Tab views are cast to TextView, so tab_1 to tab_3 must be TextViews in the
				// layout.
				if (i == pageIndex) 
				{
					((TextView) tabs.get(i)).setTextColor(getResources().getColor(R.color.blue));
				}
				else 
				{
					((TextView) tabs.get(i)).setTextColor(Color.BLACK);
				}
			}
		}
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		Log.i(TAG, "onDestroy()");
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		Log.d(TAG, "onResume()");
		// Reloads the current tab each time the activity comes to the foreground, including its
		// first showing, when currIndex is 0.
		loadDatas(currIndex);
	}

	@Override
	public void onPause() 
	{
		super.onPause();
	}

	@Override
	public void onStart() 
	{
		Log.d(TAG, "onStart()");
		super.onStart();
	}
}
