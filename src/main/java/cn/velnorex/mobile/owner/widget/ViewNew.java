/*
 * Shows a list of news items from the view_new layout, with an empty-data label in place of the
 * list when there are no items, and opens a detail screen when a row is tapped. loadDatas installs
 * a new AdapterNew on each call and switches which of the two views is visible. The click listener
 * reads tags from the tapped row: an Integer type on tv_time and the item object on tv_title. It
 * serialises the item to JSON with GsonUtil and starts ActivityNewDetail with the JSON and the
 * type as extras.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityNewDetail;
import cn.velnorex.mobile.owner.adapter.AdapterNew;
import cn.velnorex.mobile.owner.model.NewMarketVO;
import cn.velnorex.mobile.owner.model.NewSaleVO;
import cn.velnorex.mobile.owner.model.NewVO;
import cn.velnorex.mobile.owner.util.GsonUtil;

import java.util.List;

public class ViewNew extends LinearLayout {
	private Context mContext;
	private ListView lv_new;
	private TextView tv_not_data;

	public ViewNew(Context context) {
		super(context);
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_new, null);
		lv_new = (ListView) view.findViewById(R.id.lv_new);
		// Field initializers run before the constructor body, so myOnItemClickListener is already
		// assigned here.
		lv_new.setOnItemClickListener(myOnItemClickListener);
		tv_not_data = (TextView) view.findViewById(R.id.tv_not_data);
		addView(view);
	}

	/**
	 * 加载参数列表数据
	 * 
	 * @param list
	 */
	public void loadDatas(List<NewVO> list,int newType) {
		// list must be non-null, because size() is called on it. Each call replaces the previous
		// adapter.
		lv_new.setAdapter(new AdapterNew(mContext,list,lv_new,newType));
        if(list.size()>0){
            tv_not_data.setVisibility(View.GONE);
            lv_new.setVisibility(View.VISIBLE);
        }else{
            tv_not_data.setVisibility(View.VISIBLE);
            lv_new.setVisibility(View.GONE);
        }
	}
	
	private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView tv_data = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_type = (TextView) view.findViewById(R.id.tv_time);
			// The tag must be an Integer; a missing tag would throw NullPointerException on
			// unboxing.
			int new_type = (Integer) tv_type.getTag();
			Log.i("ViewNew", "选择资讯类型:"+new_type);
			String data = "";
			// Type 0 expects a NewMarketVO tag and type 1 a NewSaleVO tag; any other object throws
			// ClassCastException. For other types nothing is serialised and the detail screen
			// starts with the initial value of data.
			if(new_type==0){
				NewMarketVO vo = (NewMarketVO) tv_data.getTag();
				data = GsonUtil.getInstance().convertObjectToJsonString(vo);
			}
			if(new_type==1){
				NewSaleVO vo = (NewSaleVO) tv_data.getTag();
				data = GsonUtil.getInstance().convertObjectToJsonString(vo);
			}
			Log.i("ViewNew", "进入资讯详情页面:"+data);
			Intent intent = new Intent(mContext,ActivityNewDetail.class);
			intent.putExtra("dataStr", data);
			intent.putExtra("new_type", new_type);
			mContext.startActivity(intent);
		}
	};

}
