/*
 * Binds employee statement rows from DoorAccountPrice items. It shows the user's name, the summed
 * price and the commission for each. It reuses the dealer row layout and its view ids, so the same
 * three text fields carry employee data. Items come from the list reference kept here, which is
 * the same object handed to AdapterBase. Child views are cached in a holder stored in each row's
 * tag.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.DoorAccountPrice;

import java.util.ArrayList;
import java.util.List;

/**
 * 员工对账单
 * 
 */
public class AdapterEmployeManager extends AdapterBase<DoorAccountPrice> {
	private static final String TAG = "AdapterDealersManager";
	private List<DoorAccountPrice> data = new ArrayList<DoorAccountPrice>();
	private Context context;
	private ListView listview;

	public AdapterEmployeManager(List<DoorAccountPrice> data, Context context,
			ListView listview) {
		super(data, context);
		this.context = context;
		this.data = data;
		this.listview = listview;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The dealer row layout is reused, so its name field holds the employee's name here.
			convertView = mInflater.inflate(R.layout.item_dealers_manager, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_dealers_name);
			holder.money = (TextView) convertView
					.findViewById(R.id.tv_dealers_money);
			holder.tc = (TextView) convertView.findViewById(R.id.tv_dealers_tc);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DoorAccountPrice vo = data.get(position);
		// Unlike the dealer statement, this row shows the user name instead of the organisation
		// name.
		holder.name.setText(vo.getUsrName());
		holder.money.setText(vo.getPriceSum()+"");
		holder.tc.setText(vo.getCommission()+"");

		return convertView;
	}

	private static final class ViewHolder {
		TextView name,money,tc;
	}
}
