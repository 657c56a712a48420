/*
 * Shows scan results, each a string map, as a "title：name" line above that entry's description.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.ecar.R;

import java.util.List;
import java.util.Map;

/**
 * 扫描详情：故障码（name）及其说明（desc）
 */
public class AdapterCarStatus extends AdapterBase<Map<String, String>> {

	public AdapterCarStatus(Context context, List<Map<String, String>> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_car_status, parent, false);
		}
		Map<String, String> data = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(data.get("title") + "：" + data.get("name"));
		((TextView) convertView.findViewById(R.id.tv_desc)).setText(data.get("desc"));
		return convertView;
	}
}
