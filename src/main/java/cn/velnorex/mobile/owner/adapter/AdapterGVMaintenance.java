/*
 * Fills a grid of maintenance item types with one text cell per element, and lets a tap flip an
 * element between selected and unselected. Selection is kept in each element's state string: "1"
 * paints the cell blue, and any other value paints it white. The grid's click listener is attached
 * from getView, so it exists only after at least one cell has been bound. Each tap rewrites the
 * state on the shared list and calls notifyDataSetChanged, so every visible cell is rebound with
 * its new color.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.MantenanceChildVo;
import cn.velnorex.mobile.owner.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器 保养项类型GridView
 */
public class AdapterGVMaintenance extends AdapterBase<MantenanceChildVo> {
	private Context context;
	private List<MantenanceChildVo> data = new ArrayList<MantenanceChildVo>();
	private MyGridView gridview;

	public AdapterGVMaintenance(List<MantenanceChildVo> list, Context context,
			MyGridView gridview) {
		super(list, context);
		this.context = context;
		// Keeps the caller's list itself, so state changes made by taps are visible to whoever
		// passed it in.
		this.data = list;
		this.gridview = gridview;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_maintenance_type,
					null);

			holder.type = (TextView) convertView.findViewById(R.id.tv_types);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MantenanceChildVo mantenanceChildVo = data.get(position);
		holder.type.setText(mantenanceChildVo.getName());

		// The background is set in both branches so a recycled cell never keeps the color of its
		// previous element.
		if ("1".equals(mantenanceChildVo.getState())) {
			holder.type.setBackgroundColor(mContext.getResources().getColor(R.color.blue));
		} else {
			holder.type.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition,
					long itemId) {

				// Toggle rule: "1" becomes "0", and any other value, including null, becomes "1".
				if ("1".equals(data.get(itemPosition).getState())) {
					data.get(itemPosition).setState("0");
				} else {
					data.get(itemPosition).setState("1");
				}

				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	private static final class ViewHolder {

		TextView type;

	}
}
