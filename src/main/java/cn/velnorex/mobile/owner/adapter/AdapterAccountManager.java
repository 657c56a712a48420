/*
 * Binds a list of DoorAccountVO entries to rows that show each entry's user name and phone number.
 * Rows are inflated once and then reused through a ViewHolder kept in the row's tag.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.DoorAccountVO;

import java.util.ArrayList;
import java.util.List;

public class AdapterAccountManager extends AdapterBase<DoorAccountVO> {

	private static final String TAG = "AdapterStoreManager";
	/**
	 * Holds the same list reference that the constructor hands to the superclass, and getView
	 * reads rows from it by position.
	 */
	private List<DoorAccountVO> data = new ArrayList<DoorAccountVO>();
	private Context context;
	private ListView listview;

	public AdapterAccountManager(List<DoorAccountVO> datas, Context context,
			ListView listview) {
		super(datas, context);
		this.context = context;
		this.data = datas;
		this.listview = listview;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no row is free for reuse, so the layout is inflated and its two
		// text views are looked up once and cached in the tag.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_account_manager,
					null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_account_name);
			holder.zhanghao = (TextView) convertView
					.findViewById(R.id.tv_account_phone);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DoorAccountVO vo = data.get(position);
		holder.name.setText(vo.getUSERNAME());
		holder.zhanghao.setText(vo.getPHONE());
		return convertView;
	}

	private static final class ViewHolder {
		TextView name;
		TextView zhanghao;
	}

}
