/*
 * Renders saved addresses as list rows with name, phone, a full address line and a check box that
 * marks the default entry. Views are cached in a ViewHolder kept in each row's tag, so recycled
 * rows skip the lookups.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.AddressVO;

import java.util.ArrayList;
import java.util.List;

public class AdapterAddress extends AdapterBase<AddressVO> {

	private static final String TAG = "AdapterAddress";
	private List<AddressVO> data = new ArrayList<AddressVO>();
	private Context context;
	private ListView listview;

	public AdapterAddress(List<AddressVO> datas, Context context,
			ListView listview) {
		super(datas, context);
		this.context = context;
		this.data = datas;
		this.listview = listview;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_address, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_addresslist_name);
			holder.phone = (TextView) convertView
					.findViewById(R.id.tv_addresslist_phone);
			holder.address = (TextView) convertView
					.findViewById(R.id.tv_addresslist_address);
			holder.cb = (CheckBox) convertView
					.findViewById(R.id.cb_item_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddressVO vo = data.get(position);

		// The check box is set in both branches because a recycled row may still hold the checked
		// state of the address it showed before. Only isDef equal to 1 marks the default.
		if (1 == vo.getIsDef()) {
			holder.cb.setChecked(true);
		} else {
			holder.cb.setChecked(false);
		}

		holder.name.setText(vo.getName());
		holder.phone.setText(vo.getPhone());
		// Province, city, region and street are joined with no separator. For example, parts A, B,
		// C and D produce ABCD.
		String address = vo.getProvince() + vo.getCity() + vo.getRegion()
				+ vo.getAddress();
		holder.address.setText(address);
		return convertView;
	}

	private static final class ViewHolder {
		TextView name;
		TextView phone;
		TextView address;
		CheckBox cb;
	}

}
