/*
 * Hosts a three-page ViewPager of FragmentCarInsurance children, with three clickable tabs and a
 * sliding cursor line under them, and fills the selected page with insurance records fetched for
 * the current user. onActivityCreated must run InitImageView, then initViewPager, then initView:
 * the cursor metrics feed the page listener, the adapter must exist before pages are added, and
 * initViewPager clears the page list that initView fills. Selecting a page (by swipe or tab click)
 * moves the cursor, recolors the tabs, updates currIndex and sends a request. The response holds
 * all three lists, and the listener uses currIndex at arrival time to pick one and hand it to the
 * matching child page.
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

public class FragmentInsuranceRecord extends AbstractFragment implements
		View.OnClickListener {
	private final String TAG = FragmentInsuranceRecord.class.getSimpleName();
	private ArrayList<Fragment> viewsList = new ArrayList<Fragment>();
	private PagerAdapter pagerAdapter;
	private ImageView cursor;
	private ViewPager viewPager;
	private boolean[] positionValue = new boolean[3];

	private List<InsuranceRecordVO> list = new ArrayList<InsuranceRecordVO>();
	/**
	 * Pixel width of the tab_selected_line drawable, read in InitImageView and used for the cursor
	 * step size.
	 */
	private int bmpW;
	/**
	 * Left margin that centers the cursor line inside the first third of the screen width.
	 */
	private int offset = 0;
	/**
	 * Index of the selected page, 0 to 2; written by onPageSelected and read by the response
	 * listener to choose the JSON key and the target page.
	 */
	public int currIndex = 0;

	private ArrayList<View> tabs = new ArrayList<View>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		return inflater.inflate(R.layout.fragment_record, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		for (int i = 0; i < positionValue.length; i++) {
			positionValue[i] = false;
		}
		offset = 0;
		// InitImageView must come first because PageChangeListener, created inside initViewPager,
		// computes its step size from offset and bmpW when it is constructed.
		InitImageView();
		initViewPager();
		initView();
	}

	private void initView() {
		tabs.clear();
		tabs.add(findTextViewById(R.id.tab_1));
		tabs.add(findTextViewById(R.id.tab_2));
		tabs.add(findTextViewById(R.id.tab_3));
		for (int i = 0; i < tabs.size(); i++) {
			// Each tab listener holds its own index, so tab i selects page i.
			tabs.get(i).setOnClickListener(new MyOnClickListener(i));
		}
		// Page order must match the tab order and the JSON keys chosen in success, because
		// doShowList casts viewsList.get(currIndex) to FragmentCarInsurance.
		viewsList.add(new FragmentCarInsurance(0));
		viewsList.add(new FragmentCarInsurance(1));
		viewsList.add(new FragmentCarInsurance(2));
		pagerAdapter.notifyDataSetChanged();
	}

	private void loadDatas(int pageIndex) {
		String url = "https://app.carowner.example/insureapp/order/getByAllOfordList";

		RequestParams params = new RequestParams();
		// The request carries only the user id stored in preferences; the server returns every
		// category in one response.
		params.add("USR_ID", UtilPreference.getStringValue(mContext, "userId"));

		HttpUtil.get(url, params, listener);
	}

	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {

		@Override
		public void success(String response) {
			try {
				// The response must be a JSON object with an "obj" object; a missing key throws,
				// lands in the catch below and shows the data-error message.
				JSONObject result = new JSONObject(response).getJSONObject("obj");

				String results = null;
				// Page 0 reads "all", page 1 "buy" and page 2 "notBuy".
				if (currIndex == 0) {
					results = result.getString("all");
				} else if (currIndex == 1) {
					results = result.getString("buy");
				} else if (currIndex == 2) {
					results = result.getString("notBuy");
				}

				// A blank value shows an empty list.
				if (!StringUtil.isBlank(results)) {
					Gson gson = new Gson();
					// Gson parses the JSON array text into InsuranceRecordVO objects and replaces
					// the list field.
					list = gson.fromJson(results,
							new TypeToken<List<InsuranceRecordVO>>() {
							}.getType());
				} else {
					list = new ArrayList<InsuranceRecordVO>();
				}
				doShowList(currIndex, list);
			} catch (Exception e) {
				// Any exception here, including one thrown by the child's refreshDatas, is logged
				// and reported as bad data.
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
	 * pageIndex must be a valid index into viewsList, or get throws IndexOutOfBoundsException.
	 */
	private void doShowList(int pageIndex, List<InsuranceRecordVO> list) {
		((FragmentCarInsurance) viewsList.get(pageIndex)).refreshDatas(list);
	}

	private void InitImageView() {
		offset = 0;
		currIndex = 0;
		cursor = findImageViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_selected_line).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenW = dm.widthPixels;
		// Integer arithmetic, for example a 1080 px screen and a 200 px line give (360 - 200) / 2
		// = 80; a line wider than a third of the screen makes offset negative.
		offset = (screenW / 3 - bmpW) / 2;

		Matrix matrix = new Matrix();
		// Shifts the cursor image right by offset so the line starts centered under the first tab.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	private void initViewPager() {
		viewsList.clear();
		viewPager = (ViewPager) fragment.findViewById(R.id.viewpager);

		// The child fragment manager is used because the pages are nested inside this fragment.
		pagerAdapter = new AdapterChatPager(getChildFragmentManager(), viewsList);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currIndex);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance between the starts of neighbouring tabs, for example 80 * 2 + 200 = 360 px; it
		 * is fixed when the listener is built, so later changes to offset or bmpW are not picked
		 * up.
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
		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
			case 0:
				// Slides the cursor from the previous tab's position back to x = 0, for example
				// from 360 when leaving page 1.
				animation = new TranslateAnimation(currIndex * one, 0, 0, 0);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				if (currIndex == 0) {
					// From page 0 the animation starts at offset, for example from 80 to 360 when
					// selecting page 1.
					animation = new TranslateAnimation(offset, one * arg0, 0, 0);
				} else {
					// Between non-zero pages it moves by whole steps, for example from 360 to 720
					// when going from page 1 to page 2.
					animation = new TranslateAnimation(currIndex * one, one
							* arg0, 0, 0);
				}
				break;
			}
			// currIndex must be updated before loadDatas, because the response listener reads it
			// to decide which list and which page to fill.
			currIndex = arg0;
			// fillAfter keeps the cursor at its end position after the 300 ms animation, rather
			// than snapping back.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
			changeTxtColor(arg0);
			Log.i("onPageSelected", "切换页面加载订单列表选项卡：" + arg0);
			loadDatas(arg0);
		}

		/**
		 * The selected tab is shown in the blue color resource and all the others in black; each
		 * tab view must be a TextView.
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

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			// ViewPager reports onPageSelected only when the page actually changes, so clicking
			// the current tab sends no request.
			viewPager.setCurrentItem(index);
		}
	}

	@Override
	public void onClick(View v) {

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
		// Reloads the current page each time the fragment resumes; the child pages already exist
		// because onActivityCreated runs before onResume.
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
