/*
 * Shows a self-advancing banner of notice images with a row of indicator dots beneath it. The
 * constructor inflates the layout, attaches an adapter over viewsList, requests the notice list
 * from the server, and schedules a Timer whose task posts page changes to mHandler every 3500 ms.
 * The HTTP success handler either shows a server message as a toast or rebuilds one page and one
 * dot for each comma-separated image path of the first notice. The page-change listener highlights
 * the matching dot and stores the position in currentPage, which the timer task advances.
 * Detaching cancels the timer and pending posts; attaching again starts a new timer.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.NoticePagerAdpater;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.NoticeServiceVO;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 自定义View，轮播显示通知图片.
 */
public class NoticeServiceImageView extends LinearLayout {

	private static final String TAG = "NoticeServiceImageView";

	private Context mContext = null;

	private Handler mHandler = null;
	private ViewPager mViewPager = null;
	private PagerAdapter mPagerAdapter = null;
	private Timer timerBanner = null;

	private LinearLayout ll_icon = null;
	private TextView tv_loading = null;

	private List<View> viewsList = new ArrayList<View>();

	private List<View> icons = new ArrayList<View>();
	private final int PERIOD = 3500;
	private int currentPage = 0;

	/**
	 * AD Load图片的HTTP链接Response监听.
	 */
	private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {

		@Override
		public void success(String response) {
			try {
				// The payload is the "body" object; a "result" key carries a message for the user,
				// and a "results" key carries the notice array.
				String result = (new JSONObject(response)).getJSONObject("body").toString();
				JSONObject jsonNotice;
				jsonNotice = new JSONObject(result);
				if (jsonNotice.has("result")) {
					Toast.makeText(mContext, jsonNotice.getString("result"), Toast.LENGTH_SHORT).show();
				} else if (jsonNotice.has("results")) {
					tv_loading.setVisibility(View.GONE);
					String datas = jsonNotice.getString("results");
					Gson gson = new Gson();
					List<NoticeServiceVO> noticeServiceVOs = gson.fromJson(datas, new TypeToken<List<NoticeServiceVO>>() {
					}.getType());
					// Only the first notice is used; an empty array makes get(0) throw, which the
					// catch below prints and ignores, after the loading text is already hidden.
					NoticeServiceVO noticeServiceVO = noticeServiceVOs.get(0);
					createADImageView(noticeServiceVO);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void failed(Throwable error) {

		}

		/**
		 * 创建AD Layout.
		 */
		private void createADImageView(NoticeServiceVO noticeServiceVO) throws Exception {
			try {
				// Pages, dots and both lists are cleared first, so a repeated response replaces
				// the banner instead of appending to it.
				NoticeServiceImageView.this.mViewPager.removeAllViews();
				NoticeServiceImageView.this.ll_icon.removeAllViews();
				NoticeServiceImageView.this.icons.clear();
				NoticeServiceImageView.this.viewsList.clear();
				// Each comma-separated path becomes one page; e.g. "a.jpg,b.jpg" yields two pages
				// and two dots.
				String[] list = noticeServiceVO.getFilePath().split(",");
				for (int i = 0; i < list.length; i++) {
					ImageView ivIcon = new ImageView(mContext);
					// The first dot starts highlighted, matching page 0 shown after rebuilding.
					if (i == 0) {
						ivIcon.setBackgroundResource(R.drawable.activity_main_new_tab_curr);
					} else {
						ivIcon.setBackgroundResource(R.drawable.activity_main_new_tab);
					}
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					lp.setMargins(5, 2, 5, 2);
					ll_icon.addView(ivIcon, lp);
					icons.add(ivIcon);
					ImageView iv = new ImageView(mContext);
					// Every page carries the same notice object as its tag.
					iv.setTag(noticeServiceVO);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					String app = "http://mobile.noticehost.example";
					// Each path is appended directly to the fixed host prefix, so it must begin
					// with its own separator.
					String imageUrl = app + list[i];
					ImageLoader.getInstance().displayImage(imageUrl, iv);
					viewsList.add(iv);
					mPagerAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	public NoticeServiceImageView(Context context) throws Exception {
		super(context);
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_ad_layout, null);
		mViewPager = (ViewPager) view.findViewById(R.id.ad_viewpager);
		ll_icon = (LinearLayout) view.findViewById(R.id.ll_icon);
		tv_loading = (TextView) view.findViewById(R.id.tv_loading);
		tv_loading.setText("正在加载图片...");
		tv_loading.setVisibility(View.VISIBLE);
		addView(view);
		initViewPager();
		adLoad();
		mHandler = new Handler();
		timerBanner = new Timer();
		// The TimerTask runs on the Timer's thread, so it only posts to mHandler, which must be
		// set before scheduling. The first tick comes after PERIOD (3500 ms), then every 3500 ms.
		// timerTaskBanner is declared below but is already set, because field initializers run
		// before the constructor body.
		timerBanner.schedule(timerTaskBanner, PERIOD, PERIOD);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The timer is null only after a detach; the first attach relies on the timer the
		// constructor already started.
		if (timerBanner == null) {
			timerBanner = new Timer();
			// A new wrapper task is needed because a java.util.TimerTask that has been scheduled
			// cannot be scheduled again, and timerTaskBanner was scheduled on the cancelled timer.
			timerBanner.schedule(new TimerTask() {
				@Override
				public void run() {
					timerTaskBanner.run();
				}
			}, PERIOD, PERIOD);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (timerBanner != null) {
			timerBanner.cancel();
			timerBanner = null;
		}
		// Drops page changes already posted but not yet run, so none touches the pager after
		// detach.
		mHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	/** 自动滚动图片 */
	private TimerTask timerTaskBanner = new TimerTask() {

		@Override
		public void run() {
			// TimerTask.run executes on the Timer thread, so the page change is handed to
			// mHandler, whose looper belongs to the thread that built the view.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// When currentPage reaches the page count the banner jumps back to page 0;
						// otherwise it moves one page on, with smooth scrolling.
						if (currentPage == viewsList.size()) {
							mViewPager.setCurrentItem(0, true);
							currentPage = 0;
						} else {
							mViewPager.setCurrentItem(currentPage + 1, true);
							currentPage++;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
		}

	};

	/**
	 * ViewPager监听.
	 */
	ViewPager.OnPageChangeListener PageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Only the dot at the selected index gets the highlighted drawable; the rest are
			// reset.
			for (int i = 0; i < icons.size(); i++) {
				if (position == (i)) {
					icons.get(i).setBackgroundResource(R.drawable.activity_main_new_tab_curr);
				} else {
					icons.get(i).setBackgroundResource(R.drawable.activity_main_new_tab);
				}
			}
			// Keeps the timer task's counter in step with manual swipes, so auto-scrolling
			// continues from the page the user chose.
			currentPage = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * 初始化广告滚动图片.
	 */
	private void initViewPager() throws Exception {
		// The adapter must be set before adLoad, because the response handler calls
		// notifyDataSetChanged on it.
		mPagerAdapter = new NoticePagerAdpater(mContext, viewsList);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(PageChangeListener);
	}

	/**
	 * 从服务器获取通知图片.
	 */
	private void adLoad() throws Exception {
		// Both ids come from stored preferences and are sent as query parameters; the response
		// arrives in requestListener.
		String agentId = UtilPreference.getStringValue(mContext, "agentId");
		String mId = UtilPreference.getStringValue(mContext, "memberId");
		RequestParams params = new RequestParams();
		params.add("agentId", agentId);
		params.add("mId", mId);
		HttpUtil.get("http://mobile.noticehost.example/appQService.do", params, requestListener);
	}

}
