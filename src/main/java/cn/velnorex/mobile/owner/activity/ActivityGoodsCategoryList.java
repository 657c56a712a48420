/*
 * Fetches the goods category list from the server, keeps the full response in one list and a
 * derived set of rows in another, and shows each row with a grid of the categories that
 * GoodsCategoryVOHelper.getGoodsList picks for it. Without the isMore extra, tapping a row or a
 * grid cell returns that single GoodsCategoryVO as the activity result and closes the screen. With
 * isMore, taps toggle a select flag and collect the categories in morelist, and the header's right
 * button returns that list. The optional type extra narrows the request.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.GoodsCategoryVO;
import cn.velnorex.mobile.owner.model.GoodsCategoryVOHelper;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.widget.MyGridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGoodsCategoryList extends Container {
	private static final String TAG = "ActivityGoodsCategoryList";
	private ListView lv;
	private MyListAdapter lvadapter ;
	/**
	 * Every category from the last response; getView reads it again to build each row's grid, so
	 * it must stay filled after Pidlist is derived from it.
	 */
	private List<GoodsCategoryVO> list = new ArrayList<GoodsCategoryVO>();
	/**
	 * Rows of the outer list, rebuilt from list by GoodsCategoryVOHelper.getAllGoodsList after
	 * each successful load; both adapters' row counts come from here.
	 */
	private List<GoodsCategoryVO> Pidlist = new ArrayList<GoodsCategoryVO>();
	
	/**
	 * Sent as the "type" request parameter; the default -1 means the parameter is left out.
	 */
	private int type = -1;	//类型
	/**
	 * Taken from the launching intent: false gives single-pick mode, true gives multi-pick mode
	 * with the confirm button in the header.
	 */
	private boolean isMore = false;
	/**
	 * Categories picked in multi-pick mode, in tap order; a second tap on the same category
	 * removes it again.
	 */
	private List<GoodsCategoryVO> morelist = new ArrayList<GoodsCategoryVO>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_category_list);
		MyActivityManager.getInstance().addActivity(this);
		type  = getIntent().getIntExtra("type", -1);
		isMore = getIntent().getBooleanExtra("isMore", false);
		((TextView) findViewById(R.id.tv_header)).setText("更多分类");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {  
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});   
		if(isMore){
			((TextView) findViewById(R.id.tv_right)).setText("完成");
			((TextView) findViewById(R.id.tv_right)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Returns the picks only when at least one is chosen; otherwise an error
					// message is shown and the screen stays open.
					if(morelist!=null&&morelist.size()>0){
						Intent intent = new Intent();
						intent.putExtra("GoodsCategoryVOs", (Serializable)morelist);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}else{
						showErrorMsg("请选择相关类型");
					}
				}
			});
		}
		// initView must run before loadData because the success callback calls
		// notifyDataSetChanged on lvadapter.
		initView();
		loadData();
		
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lv_goods_category);
		lvadapter = new MyListAdapter();
		lv.setAdapter(lvadapter);
		
	}

	private void loadData() {
		showProgress("加载中...");
		String url = "https://api.carshop.example/shopapp/category/categoryList";
		RequestParams params = new RequestParams();
		// A single request for page 1 with pageSize 5000 is relied on to bring back the whole
		// list, so there is no paging code.
		params.add("pageSize", 5000+"");
		params.add("page",1+"");
		if(type!=-1){
			params.add("type", type+"");
		}
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					// A response without "obj" leaves both lists unchanged; a JSONException is
					// logged and reported like a failed request.
					if(result.has("obj")){
						JSONObject json = result.getJSONObject("obj");
						// rows is read as a string and handed to Gson, which turns it into a list
						// of GoodsCategoryVO objects.
						String rows = json.getString("rows");
						Gson gson = new Gson();
						List<GoodsCategoryVO> datas = gson.fromJson(rows,
								new TypeToken<List<GoodsCategoryVO>>() {
								}.getType());
						
						// Clearing before adding keeps a repeated load from duplicating entries;
						// Pidlist is then derived from the fresh list before the adapter is told
						// to redraw.
						list.clear();
						list.addAll(datas);
						List<GoodsCategoryVO> Pidlisttemp = GoodsCategoryVOHelper.getAllGoodsList(list);
						Pidlist.clear();
						Pidlist.addAll(Pidlisttemp);
						lvadapter.notifyDataSetChanged();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showE404();
				}
			}
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
		
	}

	private class MyListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return Pidlist!=null?Pidlist.size():0;
		}

		@Override
		public Object getItem(int position) {
			return Pidlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through the Item holder, so every bind resets the title, background,
		 * image, grid adapter and both click listeners for the current position; skipping any of
		 * them would leave data from an earlier row on screen.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Item item = null;
			if(convertView ==null){
				item = new Item(); 
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_category_list, null);
				item.tv_title = (TextView) convertView.findViewById(R.id.tv_category_title);
				item.iv_title = (ImageView) convertView.findViewById(R.id.iv_category_title);
				item.ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_goods);
				item.gv = (MyGridView) convertView.findViewById(R.id.gv_category);
				convertView.setTag(item);
			}else{
				item = (Item) convertView.getTag();
			}
			final GoodsCategoryVO vo = Pidlist.get(position);
			item.tv_title.setText(vo.getCatName());
			// Any select value other than 0 colors the row blue, while grid cells turn blue only
			// for the value 1.
			if(vo.getSelect() == 0){
				item.ll_goods.setBackground(mContext.getResources().getDrawable(R.drawable.setting_list_item));
			}else{
				item.ll_goods.setBackground(mContext.getResources().getDrawable(R.color.blue));
			}
			final List<GoodsCategoryVO> gvlist = GoodsCategoryVOHelper.getGoodsList(vo,list);
			if(!StringUtil.isBlank(vo.getPicturePath())){
				ImageLoader.getInstance().displayImage("https://api.carshop.example" + vo.getPicturePath(), item.iv_title);
			}else{
				// Cancelling the pending load keeps an image requested for an earlier row from
				// landing in this recycled view after it has been cleared.
				ImageLoader.getInstance().cancelDisplayTask(item.iv_title);
				item.iv_title.setImageDrawable(null);
			}
			// A new grid adapter is built on every bind over the categories getGoodsList returns
			// for this row.
			final MyGridviewAdapter a = new MyGridviewAdapter(gvlist);
			item.gv.setAdapter(a);
			item.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					GoodsCategoryVO v = gvlist.get(position);
					if(!isMore){
						Intent intent = new Intent();
						intent.putExtra("GoodsCategoryVO", v);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}else{
						// The select flag drives the cell color and morelist mirrors it; only this
						// row's grid is refreshed.
						if(v.getSelect()==1){
							v.setSelect(0);
							morelist.remove(v);
						}else{
							v.setSelect(1);
							morelist.add(v);
						}
						a.notifyDataSetChanged();
					}
				}
			});
			item.ll_goods.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isMore){
						Intent intent = new Intent();
						intent.putExtra("GoodsCategoryVO", vo);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}else{
						if(vo.getSelect()==1){
							vo.setSelect(0);
							morelist.remove(vo);
						}else{
							vo.setSelect(1);
							morelist.add(vo);
						}
						// Refreshing the outer adapter rebinds every visible row, which also
						// rebuilds their grids.
						notifyDataSetChanged();
					}
	
				}
			});
			return convertView;
		}
		
		private class Item{
			private TextView tv_title;
			private ImageView iv_title;
			private LinearLayout ll_goods;
			private MyGridView gv;
		}
	}
	
	/**
	 * Shows one row's child categories; it keeps the list passed in rather than copying it, so
	 * select changes made by the click handler show on its next refresh.
	 */
	private class  MyGridviewAdapter extends BaseAdapter{
		private List<GoodsCategoryVO> gvlist = new ArrayList<GoodsCategoryVO>();
		public MyGridviewAdapter (List<GoodsCategoryVO> gvlist){
			this.gvlist = gvlist;
		}
		@Override
		public int getCount() {
			return gvlist!=null?gvlist.size():0;
		}

		@Override
		public Object getItem(int position) {
			return gvlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Item item = null;
			if(convertView == null){
				item = new Item();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_category, null);
				item.tv_title = (TextView) convertView.findViewById(R.id.tv_item_more_title);
				item.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
				convertView.setTag(item);
			}else{
				item = (Item) convertView.getTag();
			}
			GoodsCategoryVO vo = gvlist.get(position);
			item.tv_title.setText(vo.getCatName());
			if(vo.getSelect()==1){
				item.ll_item.setBackground(mContext.getResources().getDrawable(R.color.blue));
			}else{
				item.ll_item.setBackground(mContext.getResources().getDrawable(R.drawable.setting_list_bg));
			}
			return convertView;
		}
		
		private class Item{
			private TextView tv_title;
			private LinearLayout ll_item;
		}
		
	}
	
	
	
	
}
