/*
 * Feeds a login-name drop-down with every saved account, whatever has been typed, so row positions
 * always match indexes in the history list. The filter it hands out never narrows anything: a
 * filtering pass reports the whole list and then asks for a redraw. Items are the username
 * strings, so a text view that takes a chosen item receives plain text rather than a record.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.List;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.LoginHistoryVO;

/**
 * 登录历史下拉提示：始终列出全部账号，位置与登录界面的列表一致
 */
public class AdapterLoginHistory extends BaseAdapter implements Filterable {

	private final Context mContext;
	private final int resource;
	private final List<LoginHistoryVO> list;

	public AdapterLoginHistory(Context context, int resource, List<LoginHistoryVO> list) {
		this.mContext = context;
		this.resource = resource;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so no other method is called with a position to index.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the username rather than the whole record, so a chosen suggestion is plain text.
		return list.get(position).getUsername();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(resource, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_username)).setText(list.get(position).getUsername());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// The constraint is ignored: typing "ab" with three saved accounts still yields
				// all 3, and the count is read from getCount.
				results.values = list;
				results.count = getCount();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Redraws after every pass so the drop-down keeps showing the complete list.
				notifyDataSetChanged();
			}
		};
	}
}
