/*
 * Renders a JSONArray of driving-behaviour groups, each a JSONObject with a "name" title and a
 * "values" array. Every row shows the title, an icon chosen by row position, and a nested
 * MyListView whose rows come from a new BehaviorItemAdapter built over that group's values.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.widget.MyListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驾驶行为分析适配器
 */
public class BehaviorAdapter extends BaseAdapter {
	
	private final String TAG = "BehaviorAdapter";
	
	private LayoutInflater mInflater;
	private Context context;
	private JSONArray list;
	
	/**
	 * Indexed directly by row position, so it covers rows 0 to 2 only; position 3 falls outside
	 * the array.
	 */
	private static final int[] icons = new int[] {
		R.drawable.behavior_icon_1,
		R.drawable.behavior_icon_2,
		R.drawable.behavior_icon_3
	};
	
	public BehaviorAdapter(Context context, JSONArray list) {
		super();
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.length();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return list == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_behavior, null);
			holder.title = (TextView) convertView.findViewById(R.id.behavior_title);
			holder.icon = (ImageView) convertView.findViewById(R.id.behavior_icon);
			holder.lvItem = (MyListView) convertView.findViewById(R.id.lvBehavior);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			if(list != null){
				// JSONArray.get throws JSONException instead of returning null for a missing
				// index, so this check passes for every present value, and opt then reads the same
				// entry.
				if(list.get(position) != null){
					JSONObject vo = (JSONObject) list.opt(position);
					String title = vo.getString("name");
					holder.title.setText(title);
					int icon = icons[position];
					holder.icon.setBackgroundResource(icon);
					// A fresh nested adapter is built on every bind, so a recycled row drops the
					// previous group's items.
					BehaviorItemAdapter adapter = new BehaviorItemAdapter(context, vo.getJSONArray("values"));
					holder.lvItem.setAdapter(adapter);
				}
			}
		} catch (JSONException e) {
			// A missing "name" or "values" key lands here, and the row is returned with whatever
			// was set before the failing call.
			Log.e(TAG, "getView() Exception: " + e.getMessage());
		}
		return convertView;
	}
	private static final class ViewHolder {
		TextView title;
		ImageView icon;
		MyListView lvItem;
	}
}
