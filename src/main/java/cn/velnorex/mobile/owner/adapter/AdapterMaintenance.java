/*
 * Shows each maintenance category as a label ending in a colon, above a grid of its child
 * services. Rows are recycled through the holder, and every bind gives the grid a new
 * AdapterGVMaintenance over that category's child list. Because of this, a reused row never keeps
 * the previous category's entries.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.MantenanceChildVo;
import cn.velnorex.mobile.owner.model.MantenanceVo;
import cn.velnorex.mobile.owner.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class AdapterMaintenance extends AdapterBase<MantenanceVo> {

	private Context context;
	private ListView listview;
	private List<MantenanceVo> data = new ArrayList<MantenanceVo>();

	public AdapterMaintenance(List<MantenanceVo> data, Context context,
			ListView listview) {
		super(data, context);
		this.context = context;
		// Holds the same list that is passed to the base class; getView reads rows from it by
		// position.
		this.data = data;
		this.listview = listview;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_text_with_gridview,
					null);
			holder.gv = (MyGridView) convertView
					.findViewById(R.id.gv_maintenance_types);
			holder.type = (TextView) convertView
					.findViewById(R.id.tv_maintenance_type);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MantenanceVo vo = data.get(position);
		List<MantenanceChildVo> datas = vo.getServiceSamalls();
		holder.type.setText(vo.getName() + ":");
		holder.gv.setAdapter(new AdapterGVMaintenance(datas, mContext,
				holder.gv));

		return convertView;
	}

	private static final class ViewHolder {
		TextView type;
		MyGridView gv;
	}

	private void datachange() {
		this.notifyDataSetChanged();
	}
}
