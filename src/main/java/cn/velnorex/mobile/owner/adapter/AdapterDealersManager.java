/*
 * Binds dealer statement rows, each showing the organisation name, the summed price and the
 * commission from one DoorAccountPrice. It reads items from its own reference to the list given to
 * the constructor, which is the same list passed to AdapterBase. Child views are cached in a
 * holder stored in the row's tag, so recycled rows skip the lookups. The stored context and
 * pull-to-refresh list are kept, but getView does not use them.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.DoorAccountPrice;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 经销商对账单
 *
 */
public class AdapterDealersManager extends AdapterBase<DoorAccountPrice> {
	private static final String TAG = "AdapterDealersManager";
	private List<DoorAccountPrice> data = new ArrayList<DoorAccountPrice>();
	private Context context;
	private PullToRefreshListView listview;

	public AdapterDealersManager(List<DoorAccountPrice> data, Context context,
			PullToRefreshListView listview) {
		super(data, context);
		this.context = context;
		// Same list object as the base class holds, so changes the caller makes to it show up here
		// on the next bind.
		this.data = data;
		this.listview = listview;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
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
		// Position indexes straight into the list, so the list must not be null when rows are
		// bound.
		DoorAccountPrice vo = data.get(position);
		holder.name.setText(vo.getOrgName());
		// Appending an empty string hands setText text, so a numeric total is never taken for a
		// resource id.
		holder.money.setText(vo.getPriceSum()+"");
		holder.tc.setText(vo.getCommission()+"");
		
		return convertView;
	}

	private static final class ViewHolder {
		TextView name,money,tc;
	}
}
