/*
 * Shows one shop: a square image banner, name, rating and score, an address found by reverse
 * geocoding, a call button and a paged list of its goods. onCreate reads storeId from the intent
 * and, only when it is present, builds the views and starts two independent requests. loadData
 * fills vo and then calls initData, which sets the header fields and starts the address lookup.
 * loadProducts appends each page to list and rebuilds the adapter and footer; the footer's "load
 * more" link raises page and calls loadProducts again.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterStoreProducts;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.Goods;
import cn.velnorex.mobile.owner.model.StoreVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.ArithUtil;
import cn.velnorex.mobile.owner.util.GeoCoderUtil;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.NavigationUtil;
import cn.velnorex.mobile.owner.util.PhonePopUtils;
import cn.velnorex.mobile.owner.util.ScreenUtils;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.widget.ADCommonView;
import cn.velnorex.mobile.owner.widget.MyListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @filename ActivityStoreDetails
 * @function 详细
 */
public class ActivityStoreDetails extends Container implements View.OnClickListener {

	private static final String TAG = "ActivityStoreDetails";
	
	/**
	 * Shop id from the "storeId" intent extra; used as "id" for the shop request and as "orgId"
	 * for the goods request.
	 */
	private String storeId;

	private TextView tv_name,tv_score, tv_address;
	private RatingBar rb_level;
	private LinearLayout ll_advertis;

	/**
	 * Holds every loaded page in order, so list index matches the item position used on click.
	 */
	private List<Goods> list  = new ArrayList<Goods>();
	private MyListView listview;
	private AdapterStoreProducts adapter;
	private View moreView;
	// 设置加载
	private int page = 1;
	/**
	 * Total goods count reported by the server; compared with list.size() to decide whether more
	 * pages remain.
	 */
	private int total = 0;

	/**
	 * Filled only when the shop request succeeds. The call button and initData depend on it.
	 */
	private StoreVO vo;
	
	private NavigationUtil navigationUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_store_details);

		MyActivityManager.getInstance().addActivity(this); // 保证应用完全退出

		Intent in = getIntent();
		storeId = in.getStringExtra("storeId");
		
		// With a blank id nothing is initialised, which leaves navigationUtil null for onDestroy.
		if(StringUtil.isBlank(storeId)) {
			showErrorMsg("数据参数不全");
		}
		else
		{
			navigationUtil = NavigationUtil.getInstance(this);
	
			initTitleView();	// 标题
			initView();			// 详细
			loadData();			// 加载数据
			loadProducts();		// 套餐列表
		}
	}
	
	/********************************* UI布局 *************************************/

	/**
	 * 标题栏
	 */
	private void initTitleView() {
		View titleOut = this.findViewById(R.id.title_out);
		((TextView) titleOut.findViewById(R.id.tv_header)).setText("详情");
		View backbtn = titleOut.findViewById(R.id.backBtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * 详情
	 */
	private void initView() {
		ll_advertis = (LinearLayout) findViewById(R.id.advertis);
		ViewGroup.LayoutParams linearParams = ll_advertis.getLayoutParams(); // 取控件当前的布局参数
		// Height is set to the screen width, so the image banner is square.
		linearParams.height = ScreenUtils.getScreenWidth(mContext); // 控件的高设为屏幕宽度
		ll_advertis.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
		
		tv_name = (TextView) textView(R.id.tv_name);
		rb_level = (RatingBar) findViewById(R.id.rb_level);
		tv_score = (TextView) textView(R.id.tv_score);
		tv_address = (TextView) textView(R.id.tv_address);

		findViewById(R.id.ib_call).setOnClickListener(this);

		listview = (MyListView) findViewById(R.id.listview);
	}
	
	/********************************* 后台数据 *************************************/

	private void loadData() {
		String url = "https://app.carservice.example/shopapp/Apporg/getOrgById.json";
		
		RequestParams params = new RequestParams();
		params.add("id", storeId);
		
		HttpUtil.get(url, params, new HttpUtil.RequestListener(){
			@Override
			public void success(String response) {
				try {
					JSONObject jsobj = new JSONObject(response); 
					JSONObject result = jsobj.getJSONObject("obj");
					
					JSONArray imglist = result.getJSONArray("UsrImglist");
					List<String> imgPaths = new ArrayList<String>();
					for(int i=0;i< imglist.length();i++)
					{
						// Each image path is prefixed with the server host to form an absolute
						// URL; a missing "imgPath" becomes "" via optString.
						imgPaths.add("https://app.carservice.example" + imglist.getJSONObject(i).optString("imgPath"));
					}
					ADCommonView adView = new ADCommonView(mContext, imgPaths);
					ll_advertis.addView(adView);
					
					// The nested "org" value is read as a JSON string and converted to StoreVO
					// before initData reads it.
					vo = GsonUtil.getInstance().convertJsonStringToObject(result.getString("org"), StoreVO.class);
					
					initData();
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("商户数据有误");
				}
			}

			@Override
			public void failed(Throwable error) {
				showErrorMsg("服务繁忙，请稍候再试");
			}
		});
	}
	
	private void loadProducts() {
		String url = "https://app.carservice.example/shopapp/goGoodSell/getGoodSellByOrgId.json";
		
		RequestParams params = new RequestParams();
		params.add("orgId", storeId);
		params.add("pageSize", "3");
		// pageSize is fixed at 3, so page n asks for goods 3(n-1)+1 to 3n.
		params.add("page", page + "");
		
		HttpUtil.get(url, params, new HttpUtil.RequestListener(){
			@Override
			public void success(String response) {
				try {
					JSONObject jsobj = new JSONObject(response); 
					JSONObject result = jsobj.getJSONObject("obj");

					// The server's page and total replace local values only when both keys are
					// present.
					if(result.has("page") && result.has("total")){
						page = result.getInt("page");
						total = result.getInt("total");
					}
					
					if(result.has("rows")){
						String str = result.getString("rows");
						Gson gson = new Gson();
						List<Goods> datas = (List<Goods>)gson.fromJson(str, new TypeToken<List<Goods>>(){}.getType());
						// Pages accumulate; nothing clears list, so each load adds rows after the
						// earlier ones.
						list.addAll(datas);
					}
					// Removes the old footer so that adding it again below does not stack a second
					// copy.
					if(moreView != null)
						listview.removeFooterView(moreView);
					if(list.size() > 0)
					{
						// With total 7 and 3 per page: after page 1, 3 < 7 shows "load more";
						// after page 3, 7 < 7 is false and the footer shows "no more". With an
						// empty list no footer or adapter is set.
						listview.addFooterView(obtainFooterView(list.size() < total));
						// A new adapter is built over the same list after each page, which
						// refreshes the whole list.
						adapter = new AdapterStoreProducts(mContext, list);
						listview.setAdapter(adapter);
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
								Log.d(TAG, "onItemClick" + position);
								Goods itemClickVO = (Goods) list.get(position);

								ActivityStoreDetails.this.mContext.startActivity(new Intent(ActivityStoreDetails.this.mContext, 
										ActivityProductDetails.class).putExtra("goodsId", itemClickVO.getId()));
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("套餐数据有误");
				}
			}

			@Override
			public void failed(Throwable error) {
				// Undoes the page++ from the footer click, so the next tap requests the same page
				// again.
				if (page > 1) {
					page--;
				}
				showErrorMsg("服务繁忙，请稍候再试");
			}
		});
	}
	
	/**
	 * 加载更多界面
	 */
	private View obtainFooterView(boolean isHasMore) {
		// The single footer view is inflated once and reused; only its text, colour and click
		// listener change.
		if(moreView == null) {
			moreView = View.inflate(mContext, R.layout.view_loadmore, null);
		}
		TextView tv = (TextView)moreView.findViewById(R.id.textview);
		if(isHasMore){
			tv.setText("加载更多...");
			tv.setTextColor(getResources().getColor(R.color.black));
			tv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Increments before the request; failed rolls it back if the request fails.
					page++;
					loadProducts();
				}
			});
		} else {
			tv.setText("没有更多了");
			tv.setTextColor(getResources().getColor(R.color.gray));
			tv.setOnClickListener(null);
		}
		return moreView;
	}
	
	/**
	 * 数据
	 */
	private void initData() {
		tv_name.setText(vo.getName());
		// Disabled so the rating bar only displays the score and cannot be changed by touch.
		rb_level.setEnabled(false);
		rb_level.setRating(vo.getScore());
		// Score text uses one fraction digit plus the "分" suffix.
		tv_score.setText(ArithUtil.formatFractionDigits(vo.getScore(), 1) + "分");

		// 逆地址异步解析
		tv_address.setText("定位中...");
		GeoCoderUtil gcUtil = GeoCoderUtil.getInstance(mContext);
		gcUtil.setGeoCodeResultListener(new GeoCoderUtil.OnGeoCodeResultListener(){
			@Override
			public void onGeoCodeResult(GeoCodeResult result) {
			}
			@Override
			public void onReverseGeoCodeResult(final ReverseGeoCodeResult result) {
				// The geocoded address replaces the placeholder text. A tap on it navigates to the
				// shop's stored coordinates with that address as the label.
				tv_address.setText(result.getAddress());
				tv_address.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						navigationUtil.navigate(null, null,
								null, String.valueOf(vo.getLatitude()), 
								String.valueOf(vo.getLongitude()), 
								result.getAddress());
					}
				});
			}
		});
		// Lookup uses the shop's coordinates from vo; the result arrives later through the
		// listener above.
		gcUtil.getReverseGeoCoderResult(new LatLng(vo.getLatitude(), vo.getLongitude()));
	}

	/********************************** 业务活动 ***************************************/
	
	/**
	 * 事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_call: // 拨号
			// The button is ignored until the shop request has filled vo.
			if (vo == null) {
				break;
			}
			final String phoneNumber = vo.getPhone();
			if(StringUtil.isBlank(phoneNumber)) {
				showErrorMsg("抱歉，该商家暂未设置联系电话");
			} else {
				String[] items = { "分享免费电话", "系统电话" };
				AlertUtils.selectAlert(mContext, items, "拨打电话", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Choice 0 opens the in-app call popup with spaces and hyphens removed;
						// choice 1 passes the number unchanged to the system dialer.
						if (which == 0) {
							Log.d(TAG, "跳转到分享免费电话拨号界面");
							// 网络电话，号码去掉空格和横线
							new PhonePopUtils().showPopWindow(ActivityStoreDetails.this, ll_advertis, vo.getName(), phoneNumber.replaceAll(" ", "").replaceAll("-", ""), null);
						} else if (which == 1) {
							Log.d(TAG, "跳转到系统拨号界面");
							// 系统拨号界面
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
							startActivity(intent);
						}
					}
				});
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// 缺少 storeId 时未初始化
		if (navigationUtil != null) {
			navigationUtil.onDestroy();
		}
		super.onDestroy();
	}
}
