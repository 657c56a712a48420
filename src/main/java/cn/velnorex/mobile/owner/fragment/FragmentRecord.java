/*
 * Shows the vehicle insurance order list as three swipeable FragmentCarInsurance pages, with three
 * tab labels and a sliding underline cursor above them. onActivityCreated must run InitImageView
 * before initViewPager, because the page-change listener built there captures the cursor offset
 * and image width when it is constructed. initView then fills the tab and page lists that the
 * listener and the response handler index into. Selecting a page, by swipe or tab click, moves the
 * cursor, recolors the tabs and requests the orders again, and onResume does the same for the
 * current page.
 */
package cn.velnorex.mobile.owner.fragment;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.chat.adapter.AdapterChatPager;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.InsuranceRecordVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 车保险订单列表<br>
 */
public class FragmentRecord extends AbstractFragment {
	private final String TAG = "FragmentRecord";
	private ViewPager viewPager;  //对应的viewPager
	private ArrayList<Fragment> viewsList = new ArrayList<Fragment>();//将要分页显示的View装入数组中
	private PagerAdapter pagerAdapter; //PagerAdapter:标签滑动和切换viewPager.
	private boolean[] positionValue = new boolean[3];

	private ImageView cursor;//动画图片
	private int offset = 0;//动画图片偏移量
	/**
	 * Shared state: PageChangeListener sets it on each selection, onResume reloads it, and the
	 * response listener reads it when the reply arrives to pick which array and which page to
	 * fill.
	 */
	public int currIndex = 0;//当前页卡编号
	private int bmpW;//动画图片宽度
	private ArrayList<View> tabs = new ArrayList<View>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		return inflater.inflate(R.layout.fragment_record, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		for(int i=0;i<positionValue.length;i++){   //初始状态，positionValue均为false
			positionValue[i] = false;
		}
		offset = 0;
		InitImageView();	//初始化头标的动画效果
		initViewPager();	//初始化页卡内容区
		initView();
	}

	private void initView(){
		// Cleared first so that a repeated onActivityCreated, as when the view is recreated, does
		// not attach a second set of three tabs.
		tabs.clear();
		tabs.add(findTextViewById(R.id.tab_1));
		tabs.add(findTextViewById(R.id.tab_2));
		tabs.add(findTextViewById(R.id.tab_3));
		for(int i = 0 ; i < tabs.size() ; i ++){
			tabs.get(i).setOnClickListener(new MyOnClickListener(i));
		}
		viewsList.add(new FragmentCarInsurance(0));
		viewsList.add(new FragmentCarInsurance(1));
		viewsList.add(new FragmentCarInsurance(2));
		// The adapter was bound in initViewPager while viewsList was still empty, so it must be
		// told that the three pages now exist.
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * 加载订单列表数据<br>
	 * @param index
	 */
	private void loadDatas(int index){
		// The index argument is not sent. One request returns all three lists, and the listener
		// chooses among them by currIndex at reply time.
		String url = "https://service.example/insureapp/order/getByAllOfordList";
		RequestParams params = new RequestParams();
		params.add("USR_ID", UtilPreference.getStringValue(mContext, "userId"));
		HttpUtil.get(url, params, listener);
	}

	private List<InsuranceRecordVO> list = new ArrayList<InsuranceRecordVO>();
	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			try {
				JSONObject obj = new JSONObject(response);
				// The payload sits under the "obj" key, and a missing key throws into the catch
				// below.
				JSONObject result = obj.getJSONObject("obj");
				String results = null;

				// If currIndex is not 0, 1 or 2, results stays null and an empty list is shown.
				if (currIndex == 0) {
					results = result.getString("all");
				} else if (currIndex == 1) {
					results = result.getString("buy");
				} else if (currIndex == 2) {
					results = result.getString("notBuy");
				}

				// A blank value means the current page has no records, so an empty list is pushed.
				if(!StringUtil.isBlank(results)){
					Gson gson = new Gson();
					list = gson.fromJson(results, new TypeToken<List<InsuranceRecordVO>>() {}.getType());
				} else {
					list = new ArrayList<InsuranceRecordVO>();
				}

				doShowList(currIndex, list);
			} catch (Exception e) {
				Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
				showErrorMsg("数据有误");
			}
		}
		@Override
		public void failed(Throwable error) {
			error.printStackTrace();
			showErrorMsg("连接失败，请稍候再试");
		}
	};
	/**
	 * pageIndex must be 0 to 2 and initView must already have filled viewsList; the page is cast
	 * to FragmentCarInsurance and given the new list.
	 */
	private void doShowList(int pageIndex, List<InsuranceRecordVO> list){
		((FragmentCarInsurance)viewsList.get(pageIndex)).refreshDatas(list);
	}

	//头标点击监听
	public class MyOnClickListener implements View.OnClickListener{
		private int index = 0;
		public MyOnClickListener(int i){
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Changing the current item makes the ViewPager call onPageSelected, which moves the
			// cursor, recolors the tabs and loads data; clicking the tab already shown changes
			// nothing.
			viewPager.setCurrentItem(index);
		}
	};

	/**
	 * 本类功能：标题图片的ImageView<br>
	 */
	private void  InitImageView(){
		offset = 0;
		currIndex = 0;
		cursor = findImageViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tab_selected_line).getWidth();//获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 得到屏幕的宽度
		// Centers the underline within one third of the screen width; for a 1080 px screen and a
		// 120 px image, offset = (360 - 120) / 2 = 120.
		offset = (screenW / 3 - bmpW)/ 2; // 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0); //设置动画初始位置
		cursor.setImageMatrix(matrix);//将动画位置设置为初始位置
	}

	/**
	 * 本类功能：初始化ViewPager<br>
	 */
	private void initViewPager(){
		viewsList.clear();//因为在后期操作ViewPager的时候，会遇到来回切换的问题，需要清空viewsList中的内容
		viewPager = (ViewPager) fragment.findViewById(R.id.viewpager);
		pagerAdapter = new AdapterChatPager(getChildFragmentManager(), viewsList);
		viewPager.setAdapter(pagerAdapter);//绑定适配器,将ViewPager和PagerAdapter绑定在一起
		viewPager.setCurrentItem(currIndex);//设置起始位置
		// Created here, after InitImageView, so the listener's one and two fields see the computed
		// offset and bmpW.
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener{
		//页卡1 -> 页卡2 偏移量
		int one = offset * 2 + bmpW;
		//页卡1 -> 页卡3 偏移量
		int two = one * 2;

		@Override public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override public void onPageScrollStateChanged(int state) {}

		/**
		 * 本类功能：主要是实现滑动后的动画效果和加载列表数据<br>
		 * @param arg0
		 */
		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0){
			case 0:
				// Going back to the first page slides from the current tab's position, currIndex *
				// one, back to 0.
				animation = new TranslateAnimation(currIndex * one, 0, 0, 0);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				if (currIndex == 0){
					// With the example numbers, one = 120 * 2 + 120 = 360, so moving from page 0
					// to page 1 slides from 120 to 360, and selecting page 2 ends at 720.
					animation = new TranslateAnimation(offset, one * arg0, 0, 0);
				}else{
					animation = new TranslateAnimation(currIndex * one,one * arg0, 0, 0);
				}
				break;
			default:
				break;
			}
			// Updated before loadDatas so the reply is routed to the page just selected.
			currIndex = arg0;
			animation.setFillAfter(true);//图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);//开始动画
			changeTxtColor(arg0);
			Log.i("onPageSelected", "切换页面加载订单列表选项卡：" + arg0);

			loadDatas(arg0);
		}

		/**
		 * 本类功能：切换选项卡文字颜色，选中项为蓝色<br>
		 * @param index
		 */
		private void changeTxtColor(int index){
			for(int i = 0 ; i < tabs.size() ; i ++){
				if(i == index){
					((TextView)tabs.get(i)).setTextColor(getResources().getColor(R.color.blue));
				}else{
					((TextView)tabs.get(i)).setTextColor(Color.BLACK);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy()");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
		// Also performs the first load after creation, since onActivityCreated only builds views
		// and currIndex starts at 0.
		loadDatas(currIndex);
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
	public void onDestroyView() {
		super.onDestroyView();
	}
}
