/*
 * Shows one shop product: onCreate takes a goods id from the intent, and loadData fetches the
 * product and its banner images. setData then fills the variant grid, name, sales and distance,
 * and initWebView loads the product's article page. Three tabs switch panels through setUI. The
 * comment tab loads reviews ten at a time with pull-up paging, sharing the page, total and list
 * fields between the pull listener and the request callbacks. Picking a variant writes its price,
 * name, id and stock into the shared Goods object, which the order button passes on.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterGoodsComment;
import cn.velnorex.mobile.owner.adapter.AdapterPublishType;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.Goods;
import cn.velnorex.mobile.owner.model.GoodsCommentVO;
import cn.velnorex.mobile.owner.model.LocationVO;
import cn.velnorex.mobile.owner.model.PublishGoodsTypeVO;
import cn.velnorex.mobile.owner.util.LocationUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.ScreenUtils;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.widget.ADCommonView;
import cn.velnorex.mobile.owner.widget.MyGridView;
import cn.velnorex.mobile.owner.widget.UIHelper;
import cn.velnorex.mobile.owner.widget.WebViewView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城 - 商品详情
 */
public class ActivityProductDetails extends Container implements View.OnClickListener {

	private static final String TAG = "ActivityProductDetails";

	/**
	 * Required; when blank, onCreate shows an error and leaves before any view setup or request.
	 */
	private String goodsId;// 传入的商品Id
	/**
	 * Null until loadData's response parses; setCurrVO later overwrites fields on it with the
	 * selected variant's values.
	 */
	private Goods vo;// 商品对象，包含所有商品信息
	private PublishGoodsTypeVO currvo;// 当前选中的商品类型
	private PullToRefreshListView listview;// 评论列表
	private AdapterGoodsComment adapter;
	/**
	 * One-based comment page; a response carrying both page and total overwrites it, and a failed
	 * pull-up load steps it back.
	 */
	private int page = 1;
	/**
	 * Comment count reported by the server; pull-up requests stop once list.size() reaches it.
	 */
	private int total = 0;
	/**
	 * Same list instance the comment adapter displays, so clearing or appending here plus
	 * notifyDataSetChanged updates the screen.
	 */
	private List<GoodsCommentVO> list = new ArrayList<GoodsCommentVO>();

	private AdapterPublishType adapterType;// 商品类型Adapter
	/**
	 * Variants shown in the grid; a status of 1 marks the selected one and 0 the others.
	 */
	private List<PublishGoodsTypeVO> listType = new ArrayList<PublishGoodsTypeVO>();
	private LinearLayout ll_advertis;// 广告部分视图
	/**
	 * Set only in initWebView and reused in the share text.
	 */
	private String detailsUrl;// 当前浏览网址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_product_details);
		MyActivityManager.getInstance().addActivity(this);

		((TextView) findViewById(R.id.tv_header)).setText("详情");
		findViewById(R.id.backBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}

				});

		// 必要参数检测
		goodsId = getIntent().getStringExtra("goodsId");
		// On a blank id, initView and loadData are both skipped, so no request is made.
		if (StringUtil.isBlank(goodsId)) {
			showErrorMsg("缺少必要参数");
			onBackPressed();
		} else {
			initView();
			loadData();
		}
	}

	@SuppressLint("NewApi")
	private void initWebView() {
		WebView webview = (WebView) findViewById(R.id.web_view);
		WebViewView webViewUtil = new WebViewView();
		webViewUtil.setWebView(webview);
		webViewUtil.setContext(mContext);
		webViewUtil.setJS(true);
		webViewUtil.setSelfAdaption();
		webViewUtil.setNoCache();
		webViewUtil.setProgress();
		webViewUtil.setSupportMultipleWindows(true);
		webViewUtil.setDatabaseEnabled(true);
		webViewUtil.setDomStorageEnabled(true);
		webViewUtil.setVerticalScrollBarEnabled(false);
		webViewUtil.setHorizontalScrollBarEnabled(false);
		webViewUtil.setDisplayZoomControls(false);

		// Reads vo's article id, so vo must already be set; loadData calls this only after
		// checking vo is non-null.
		detailsUrl = "https://app.shop.example/generate/article/"
				+ vo.getArticle().getId() + ".html";
		Log.d(TAG, "商品详情页面：" + detailsUrl);
		webViewUtil.openUrl(detailsUrl);
		webViewUtil.alarm404();
	}

	private void initView() {
		ll_advertis = (LinearLayout) findViewById(R.id.advertis);

		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll_advertis
				.getLayoutParams(); // 取广告视图当前的布局参数
		int screenWidth = ScreenUtils.getScreenWidth(mContext);
		// Makes the banner square, for example 1080 px wide screen gives a 1080 px tall banner.
		linearParams.height = screenWidth;// 广告区高度设为屏幕宽度
		ll_advertis.setLayoutParams(linearParams);

		// The tab, shop, share, score and order views all route to this activity's onClick.
		textView(R.id.tv_basic).setOnClickListener(this);
		textView(R.id.tv_detail).setOnClickListener(this);
		textView(R.id.tv_comment).setOnClickListener(this);
		textView(R.id.tv_goods_scores).setOnClickListener(this);
		findViewById(R.id.tv_enterShop).setOnClickListener(this);
		findViewById(R.id.tv_shareGoods).setOnClickListener(this);
		button(R.id.btn_ok).setOnClickListener(this);
	}

	private void loadData() {
		showProgress("正在加载...");
		String url = "https://app.shop.example/shopapp/goGoodSell/getGoodSell.json";
		RequestParams params = new RequestParams();
		params.add("id", goodsId);// 商品Id
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					// 获取商品广告图片视图
					JSONArray imglist = result.getJSONArray("usrImgList");
					List<String> imgPaths = new ArrayList<String>();
					for (int i = 0; i < imglist.length(); i++) {
						imgPaths.add("https://app.shop.example"
								+ imglist.getJSONObject(i).optString("imgPath"));
					}
					ADCommonView adView = new ADCommonView(mContext, imgPaths);
					ll_advertis.addView(adView);

					// 从"goodsSell"中获取
					String obj = result.getString("goodsSell");
					Gson gson = new Gson();
					vo = gson.fromJson(obj, new TypeToken<Goods>() {
					}.getType());

					// setData reports a null vo or an empty variant list and closes the screen
					// itself.
					setData();
					if (vo != null) {
						initWebView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("数据有误");
					onBackPressed();
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				// A network failure only shows a message and keeps the screen open, unlike a parse
				// failure.
				showErrorMsg("网络连接失败，请稍候再试！");
			}
		});
	}

	private void initCommentView() {
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new AdapterGoodsComment(mContext, list);
		listview.setAdapter(adapter);
		// Only pulling up from the end is enabled, and it is used to load the next page.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ILoadingLayout endLabels = listview.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("释放立即加载...");
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy(false, true)
						.setLastUpdatedLabel("更新于：" + label);
				// Nothing more to fetch, for example total 23 with 23 loaded; the message and the
				// end of the refresh indicator run after 1000 ms on the handler.
				if (list.size() >= total) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							showErrorMsg("没有更多了");
							listview.onRefreshComplete();
						}
					}, 1000);
				} else {
					// Advanced before the request; the failed callback decrements it so a later
					// pull retries the same page.
					page++;
					loadCommentData(false);
				}
			}
		});
	}

	private void reloadCommentData() {
		Log.d(TAG, "reloadCommentData()");
		// Resets to the first page and empties the list so reopening the comment tab does not
		// append duplicates.
		page = 1;
		list.clear();
		// The adapter is created lazily in initCommentView, so it is null before the first comment
		// load.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		loadCommentData(true);
	}

	private void loadCommentData(boolean showProgress) {
		// The first comment load builds the list view, adapter and pull listener.
		if (listview == null) {
			initCommentView();
		}
		String url = "https://app.shop.example/shopapp/Appreview/listPage.json";
		RequestParams params = new RequestParams();
		params.add("selId", goodsId);// 商品Id
		// Ten per page, so a total of 23 needs pages 1 to 3.
		params.add("pageSize", "10");// 每页容量
		params.add("page", page + "");// 页码
		if (showProgress) {
			showProgress("加载中...");
		}
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					// Server values replace the local page and total only when both keys are
					// present.
					if (result.has("page") && result.has("total")) {
						page = result.getInt("page");
						total = result.getInt("total");
					}
					if (result.has("rows")) {
						String str = result.getString("rows");
						Gson gson = new Gson();
						List<GoodsCommentVO> datas = gson
								.fromJson(
										str,
										new TypeToken<List<GoodsCommentVO>>() {
										}.getType());
						// Rows are appended, not replaced, which is how pull-up paging accumulates
						// earlier pages.
						list.addAll(datas);
						adapter.notifyDataSetChanged();
					}
					// Toggles between the empty-state text and the list.
					if (list.size() > 0) {
						textView(R.id.tv_nodata).setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
					} else {
						textView(R.id.tv_nodata).setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					}
					listview.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					listview.onRefreshComplete();
					showErrorMsg("数据有误");
				}
			}

			@Override
			public void failed(Throwable error) {
				showMsgAndDisProgress("网络连接失败，请稍候再试！");
				listview.onRefreshComplete();
				// Page 1 is never decremented, so a failed first load retries page 1.
				if (page > 1) {
					page--;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_basic:
			setUI(1);
			break;
		case R.id.tv_detail:
			setUI(2);
			break;
		case R.id.tv_comment:
			setUI(3);
			// Each tap on the comment tab reloads from page 1.
			reloadCommentData();
			break;
		case R.id.tv_enterShop:
			// Does nothing when the product or its store is absent.
			if (vo != null && vo.getOrg() != null) {
				startActivity(new Intent(mContext, ActivityStoreDetails.class)
						.putExtra("storeId", vo.getOrg().getId()));
			}
			break;
		case R.id.tv_shareGoods:
			String extra_text = vo.getName() + "，详情地址：" + detailsUrl;
			UIHelper.showShare(mContext, extra_text);
			break;
		case R.id.btn_ok:
			// Passes vo as last updated by setCurrVO, so the order carries the selected variant's
			// price, name, id and stock.
			startActivity(new Intent(mContext, ActivityOrder.class).putExtra(
					"data", vo));
			break;

		default:
			break;
		}
	}

	private void setData() {
		if (vo == null) {
			showErrorMsg("数据有误");
			onBackPressed();
		} else if (vo.getGoodslist() == null || vo.getGoodslist().size() == 0) {
			showErrorMsg("数据有误,无商品型号");
			onBackPressed();
		} else {
			MyGridView gv_goods = (MyGridView) findViewById(R.id.gv_goodslist);
			listType.clear();
			listType.addAll(vo.getGoodslist());
			adapterType = new AdapterPublishType(listType, mContext);
			gv_goods.setAdapter(adapterType);
			gv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 1 为选中，0 为未选中
					for (int i = 0; i < listType.size(); i++) {
						if (i == position) {
							listType.get(i).setStatus(1);
						} else {
							listType.get(i).setStatus(0);
						}
					}
					adapterType.notifyDataSetChanged();
					// Copies the tapped variant's values into vo and refreshes the shown price.
					setCurrVO(listType.get(position));
				}
			});
			// Preselects the first variant so vo holds a variant's values before any tap.
			listType.get(0).setStatus(1);// 设置默认选中
			adapterType.notifyDataSetChanged();

			// 设置默认选中类型
			setCurrVO(listType.get(0));

			textView(R.id.tv_goods_name).setText(vo.getName());// 名称
			textView(R.id.tv_monthSales)
					.setText(
							Html.fromHtml("销量<font color='#f6a202'>"
									+ vo.getSales() + "</font>件"));// 销量
			String address = "";
			if (vo.getOrg() != null) {
				address = vo.getOrg().getCity();
			}

			textView(R.id.tv_address).setText(address);
			textView(R.id.tv_distance).setText("定位中..");

			// Without a store, both coordinates fall back to 0.
			final double orgLatitude;
			final double orgLng;
			if (vo.getOrg() != null) {
				orgLatitude = vo.getOrg().getLatitude();
			} else {
				orgLatitude = 0;
			}
			if (vo.getOrg() != null) {
				orgLng = vo.getOrg().getLongitude();
			} else {
				orgLng = 0;
			}

			// Listener is registered before startLocation so the location result is delivered to
			// it.
			LocationUtil.getInstance(mContext).setLocationListener(
					new LocationUtil.OnLocationListener() {
						@Override
						public void onLocationResult(
								LocationVO locationResult) {
							LatLng myL = new LatLng(locationResult
									.getLatitude(), locationResult
									.getLontitude());
							LatLng shopL = new LatLng(orgLatitude, orgLng);
							double distance = DistanceUtil.getDistance(myL,
									shopL);
							// 小于1km 使用m，大于等于1km使用km单位
							Spanned result;
							// DistanceUtil returns metres; 1000 or more is rounded to whole km,
							// for example 2600 gives 3km, while 850.4 gives 850m.
							if (distance >= 1000) {
								result = Html
										.fromHtml("<font color='#f6a202'>"
												+ Math.round(distance / 1000)
												+ "</font>km");
							} else {
								result = Html
										.fromHtml("<font color='#f6a202'>"
												+ Math.round(distance)
												+ "</font>m");
							}
							textView(R.id.tv_distance).setText(result);
						}
					});
			LocationUtil.getInstance(mContext).startLocation(false);

			// The comment tab label shows vo's score count.
			textView(R.id.tv_comment).setText(
					"评论(" + vo.getScoreCount() + ")");
		}
	}

	/**
	 * Resets all three tabs to black and hides all three panels, then highlights one; values other
	 * than 1 to 3 leave every panel hidden.
	 */
	private void setUI(int i) {
		textView(R.id.tv_basic).setTextColor(
				mContext.getResources().getColor(R.color.black));
		textView(R.id.tv_detail).setTextColor(
				mContext.getResources().getColor(R.color.black));
		textView(R.id.tv_comment).setTextColor(
				mContext.getResources().getColor(R.color.black));
		findViewById(R.id.ll_basic_msg).setVisibility(View.GONE);
		findViewById(R.id.ll_detail_msg).setVisibility(View.GONE);
		findViewById(R.id.ll_comment_msg).setVisibility(View.GONE);
		switch (i) {
		case 1:
			textView(R.id.tv_basic).setTextColor(
					mContext.getResources().getColor(R.color.blue));
			findViewById(R.id.ll_basic_msg).setVisibility(View.VISIBLE);
			break;
		case 2:
			textView(R.id.tv_detail).setTextColor(
					mContext.getResources().getColor(R.color.blue));
			findViewById(R.id.ll_detail_msg).setVisibility(View.VISIBLE);
			break;
		case 3:
			textView(R.id.tv_comment).setTextColor(
					mContext.getResources().getColor(R.color.blue));
			findViewById(R.id.ll_comment_msg).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void setCurrVO(PublishGoodsTypeVO v) {
		// Any exception while copying, such as a variant whose getGoods() returns null, shows an
		// error and closes the screen.
		try {
			currvo = v;
			vo.setPrice(currvo.getPrice());
			vo.setName(currvo.getStName());
			vo.setSgsid(currvo.getId());
			vo.setStock(currvo.getGoods().getStock());// 设置库存
			// Read after the price update above, and shown in the score view.
			String scores = vo.getShowMoney();
			textView(R.id.tv_goods_scores).setText(scores);
		} catch (Exception e) {
			showErrorMsg("商品类型有误");
			onBackPressed();
		}
	}

}
