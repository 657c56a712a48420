/*
 * Binds an address list grouped by header so that a letter appears only on the first row of each
 * group.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.AddressInfo;

import java.util.List;

/**
 * 省市区列表，按首字母分组，每组第一行显示字母
 */
public class AdapterAddressSelect extends AdapterBase<AddressInfo> {

	public AdapterAddressSelect(List<AddressInfo> data, Context context, ListView listView) {
		super(data, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated without a parent and reused when the list hands one back, so every
		// field is set again on each call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_address_select, null);
		}
		AddressInfo vo = mData.get(position);
		TextView letter = (TextView) convertView.findViewById(R.id.tv_letter);
		// Assumes the data is ordered by header. For example, headers A, A, B show the letter on
		// rows 0 and 2; an unordered list would show the same letter more than once. A null header
		// throws here.
		boolean first = position == 0 || !vo.getHeader().equals(mData.get(position - 1).getHeader());
		letter.setVisibility(first ? View.VISIBLE : View.GONE);
		letter.setText(vo.getHeader());
		((TextView) convertView.findViewById(R.id.tv_name)).setText(vo.getName());
		return convertView;
	}
}
