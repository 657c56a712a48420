/*
 * Shows pairs from two parallel string lists, key and value, as two-text rows whose icon is
 * hidden. The key list sets the row count and entry n of both lists fills row n, so the value list
 * must be at least as long as the key list.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.ecar.R;

import java.util.List;

/**
 * 实时扫码的数据adapter
 * 
 * 
 */
public class AdaterRealtimeScan extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * A shared field reassigned on each getView call; it holds only the holder of the row being
	 * bound.
	 */
	private ViewHolder mViewHolder = null;

	private List<String> key = null;
	private List<String> value = null;

	public AdaterRealtimeScan(Context context, List<String> key,
			List<String> value) {
		super();
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.key = key;
		this.value = value;
	}

	@Override
	public int getCount() {
		return key == null ? 0 : key.size();
	}

	@Override
	public Object getItem(int position) {
		return key == null ? null : key.get(position);
	}

	@Override
	public long getItemId(int position) {
		return key == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mLayoutInflater
					.inflate(R.layout.item_scan_entry, null);
			mViewHolder.key = (TextView) convertView.findViewById(R.id.text1);
			mViewHolder.value = (TextView) convertView.findViewById(R.id.text2);
			mViewHolder.icon = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// A null key or value skips setText, leaving the text a reused row showed for its previous
		// position.
		String _key = key.get(position);
		String _value = value.get(position);
		if (_key != null) {
			mViewHolder.key.setText(_key);
		}
		if (_value != null) {
			mViewHolder.value.setText(_value);
		}
		// Hidden on every bind, so no row of this adapter ever shows the layout's image.
		mViewHolder.icon.setVisibility(View.GONE);

		return convertView;
	}

	private static final class ViewHolder {
		TextView key;
		TextView value;
		ImageView icon;
	}

}
