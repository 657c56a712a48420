/*
 * A goods-category screen that fetches every category in one request and keeps the full flat list
 * in list. It derives the row list Pidlist from list through
 * GoodsCategoryVOHelper.getAllGoodsList. Each row shows a title and an image, plus a grid of the
 * categories that GoodsCategoryVOHelper.getGoodsList returns for that row from the full list.
 * Tapping a grid cell or the row's header opens ActivityPublishGoods with the chosen category and
 * MARK_CATEGORY.
 */
package cn.velnorex.mobile.owner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityPublishGoods;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.GoodsCategoryVO;
import cn.velnorex.mobile.owner.model.GoodsCategoryVOHelper;
import cn.velnorex.mobile.owner.util.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类列表
 * 
 */
public class FragmentGoodsCategoryList extends AbstractFragment {
	/**
	 * 全部分类列表
	 */
	private List<GoodsCategoryVO> list = new ArrayList<GoodsCategoryVO>();
	
	/**
	 * 标题列表
	 */
	private List<GoodsCategoryVO> Pidlist = new ArrayList<GoodsCategoryVO>();

	/**
	 * 标题列表 ListView适配器
	 */
	private MyListAdapter lvadapter;
	/**
	 * LOG TAG
	 */
	private static final String TAG = "ActivityGoodsCategoryList";
	/**
	 * 标题列表 ,内容列表 ListView
	 */
	private ListView lv;

	/**
	 * Root view inflated in onCreateView and returned as the fragment's view.
	 */
	private View newsLayout;

	private boolean isonActivityResult;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		newsLayout = inflater.inflate(R.layout.activity_goods_category_list,
				container, false);
		return newsLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isonActivityResult = false;
		initView();
		// Must follow initView, because the success callback calls notifyDataSetChanged on the
		// adapter created there.
		loadData();
	}

	/**
	 * 初始化界面，设置相关属性
	 */
	private void initView() {
		fragment.findViewById(R.id.title).setVisibility(View.GONE);
		lv = (ListView) fragment.findViewById(R.id.lv_goods_category);
		

		lvadapter = new MyListAdapter();
		lv.setAdapter(lvadapter);
	}

	/**
	 * 加载商品分类数据
	 */
	private void loadData() {
		showProgress("加载中...");
		String url = "https://app.carowner.example/shopapp/category/categoryList";
		RequestParams params = new RequestParams();
		// Page 1 with page size 5000 asks for every category at once, so the row grouping sees the
		// whole set.
		params.add("pageSize", "5000");
		params.add("page", "1");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			
			@Override
			public void success(String response) {
				// The progress indicator is dismissed before parsing, so a JSON error cannot leave
				// it showing; such errors are only printed.
				disShowProgress();
				
				JSONObject result;
				try {
					result = new JSONObject(response);
					// A response without "obj" leaves both lists and the screen unchanged.
					if (result.has("obj")) {
						String rows = result.getJSONObject("obj").getString("rows");
						Gson gson = new Gson();
						// The TypeToken subclass keeps the generic List type, so Gson builds
						// GoodsCategoryVO elements.
						List<GoodsCategoryVO> datas = gson.fromJson(rows, new TypeToken<List<GoodsCategoryVO>>(){}.getType());
						// list is refilled before Pidlist is derived, because the helper reads the
						// fresh full list.
						list.clear();
						list.addAll(datas);
						
			    		List<GoodsCategoryVO> Pidlisttemp = GoodsCategoryVOHelper.getAllGoodsList(list);
			    		Pidlist.clear();
			    		Pidlist.addAll(Pidlisttemp);
						lvadapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				// On a request failure the lists stay as they were and the network-unavailable
				// message is shown.
				showErrorMsg(getResources().getString(R.string.network_unavailable));
			}
		});
		
	}

	/**
	 * 商品分类 适配器
	 * 
	 */
	private class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Rows come from the derived Pidlist, not from the full list.
			return Pidlist != null ? Pidlist.size() : 0;

		}

		@Override
		public Object getItem(int position) {
			return Pidlist.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Item item = null;
			// View-holder reuse: the child views are found only when a row is first inflated, then
			// read back from the tag.
			if (convertView == null) {
				item = new Item();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_goods_category_list, null);
				item.tv_title = (TextView) convertView
						.findViewById(R.id.tv_category_title);

				item.iv_title = (ImageView) convertView
						.findViewById(R.id.iv_category_title);
				item.ll_goods = (LinearLayout) convertView
						.findViewById(R.id.ll_goods);
				item.gv = (GridView) convertView.findViewById(R.id.gv_category);

				convertView.setTag(item);
			} else {
				item = (Item) convertView.getTag();
			}
			
			final GoodsCategoryVO vo = Pidlist.get(position);
			item.tv_title.setText((vo.getCatName()));
			
			// The child categories are recomputed from the full list on every bind, so each row
			// always matches the latest data.
			final List<GoodsCategoryVO> gvlist = GoodsCategoryVOHelper.getGoodsList(vo, list);
			
			// picturePath is appended to the server host. When it is blank, any pending load is
			// cancelled and the image cleared, so a recycled row cannot show the previous row's
			// picture.
			if (!StringUtil.isBlank(vo.getPicturePath())) {
				ImageLoader.getInstance().displayImage(
						"https://app.carowner.example" + vo.getPicturePath(), item.iv_title);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(item.iv_title);
				item.iv_title.setImageDrawable(null);
			}

			// A new grid adapter is set on each bind because recycled rows belong to different
			// categories.
			item.gv.setAdapter(new MyGridviewAdapter(gvlist));
			
			item.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					startActivity(new Intent(mContext,
							 ActivityPublishGoods.class).putExtra("GoodsCategoryVO",
							gvlist.get(position)).putExtra("mark", ActivityPublishGoods.MARK_CATEGORY));
				}
				
			});
			
			item.ll_goods.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The header opens the publish screen with the row's own category rather than
					// a child category.
					startActivity(new Intent(mContext,
							 ActivityPublishGoods.class).putExtra("GoodsCategoryVO",
							vo).putExtra("mark", ActivityPublishGoods.MARK_CATEGORY));
				}
			});
			return convertView;
		}

		/**
		 * Adapter 视图布局
		 * 
		 */
		private class Item {

			private TextView tv_title;
			/**
			 * 分类图片
			 */
			private ImageView iv_title;
			private LinearLayout ll_goods;
			private GridView gv;

		}

	}
	
	/**
	 * Adapter for a row's grid, showing only each category's name.
	 */
	private class MyGridviewAdapter extends BaseAdapter{
		private List<GoodsCategoryVO> gvlist = new ArrayList<GoodsCategoryVO>();
		
		public MyGridviewAdapter(List<GoodsCategoryVO> gvlist){
			// Replaces the initial empty list; a null argument makes getCount return 0.
			this.gvlist = gvlist;
		}

		@Override
		public int getCount() {
			return gvlist != null ? gvlist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return gvlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Item item = null;
			if (convertView==null) {
				item = new Item();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_goods_category, null);
				item.tv_title = (TextView) convertView.findViewById(R.id.tv_item_more_title);
				convertView.setTag(item);
			}else {
				item = (Item) convertView.getTag();
			}
			
			// Cell text is the category name at this grid position.
			GoodsCategoryVO vo = gvlist.get(position);
			item.tv_title.setText(vo.getCatName());
			
			return convertView;
		}
		
		private class Item {
			private TextView tv_title;
		}
		
	}

}
