/*
 * Binds per-car statement rows, each showing the plate number, the price, the paid price and the
 * update time of one DoorAccountCarPrice. Items are read from the list reference kept here, which
 * is the same object passed to AdapterBase. Child views are looked up once per inflated row and
 * reused through a holder kept in the row's tag. The stored context and list view are kept, but
 * getView does not use them.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.DoorAccountCarPrice;

import java.util.ArrayList;
import java.util.List;

public class AdapterDoorManager extends AdapterBase<DoorAccountCarPrice> {
	private static final String TAG = "AdapterStoreManager";
	private List<DoorAccountCarPrice> data = new ArrayList<DoorAccountCarPrice>();
	private Context context;
	private ListView listview;

	public AdapterDoorManager(List<DoorAccountCarPrice> data, Context context,
			ListView listview) {
		super(data, context);
		this.context = context;
		// Shares the caller's list, so items the caller adds appear once the adapter is notified.
		this.data = data;
		this.listview = listview;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_door_manager, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_door_chepai);
			holder.money = (TextView) convertView
					.findViewById(R.id.tv_door_money);
			holder.money_sj = (TextView) convertView
					.findViewById(R.id.tv_door_money_sj);
			holder.date = (TextView) convertView.findViewById(R.id.tv_door_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DoorAccountCarPrice vo = data.get(position);
		holder.name.setText(vo.getCarNumber());
		// Prices are turned into text by string concatenation, so setText shows the number instead
		// of treating it as a resource id.
		holder.money.setText(vo.getPrice()+"");
		holder.money_sj.setText(vo.getPlayPrice()+"");
		holder.date.setText(vo.getUpdateTime());

		return convertView;
	}

	private static final class ViewHolder {
		TextView name, money, money_sj, date;
	}
}
