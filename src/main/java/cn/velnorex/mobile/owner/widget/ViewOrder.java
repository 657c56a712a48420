/*
 * Wraps the ListView of the view_order layout, which loadDatas fills with store orders through
 * AdapterOrder. Tapping a row starts ActivityOrderDetail. The order id passed to it is the String
 * tag of the row's tv_code view.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityOrderDetail;
import cn.velnorex.mobile.owner.adapter.AdapterOrder;
import cn.velnorex.mobile.owner.model.StoreOrderVO;

import java.util.List;

public class ViewOrder extends LinearLayout {
	private Context mContext;
	private ListView lv_order;

	public ViewOrder(Context context) {
		super(context);
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_order, null);
		lv_order = (ListView) view.findViewById(R.id.lv_order);
		lv_order.setOnItemClickListener(myOnItemClickListener);
		addView(view);
	}

	/**
	 * 加载参数列表数据
	 * 
	 * @param list
	 */
	public void loadDatas(List<StoreOrderVO> list) {
		// Each call replaces the adapter. There is no empty-data view, so an empty list leaves a
		// blank ListView.
		lv_order.setAdapter(new AdapterOrder(mContext,list));
	}
	
	private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(mContext,ActivityOrderDetail.class);
			TextView tv_oId = (TextView) view.findViewById(R.id.tv_code);
			// A tag of any other type throws ClassCastException. A null tag is passed on as a null
			// extra.
			String orderId = (String) tv_oId.getTag();
			intent.putExtra("orderId", orderId);
			mContext.startActivity(intent);
		}
		
	};

}
