/*
 * Adapts a JSON array of driving-behaviour entries directly, with no model class, showing each
 * entry's "name" and "value" side by side.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnorex.ecar.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 驾驶行为的一项数据：每个值为 {"name":..., "value":...}
 */
public class BehaviorItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private JSONArray values;

	public BehaviorItemAdapter(Context context, JSONArray values) {
		mInflater = LayoutInflater.from(context);
		this.values = values;
	}

	@Override
	public int getCount() {
		// A null array counts as zero rows, so getView is never asked to read from it.
		return values == null ? 0 : values.length();
	}

	@Override
	public Object getItem(int position) {
		// optJSONObject returns null rather than throwing when the element is missing or is not an
		// object.
		return values.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_behavior_value, parent, false);
		}
		JSONObject vo = values.optJSONObject(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(vo.optString("name"));
		((TextView) convertView.findViewById(R.id.tv_value)).setText(vo.optString("value"));
		return convertView;
	}
}
