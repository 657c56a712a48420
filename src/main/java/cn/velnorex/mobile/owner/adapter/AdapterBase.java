/*
 * Holds the list, context and inflater used by the list adapters, and answers count, item and id
 * from the list.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，子类只需实现getView
 */
public abstract class AdapterBase<T> extends BaseAdapter {

	protected List<T> mData;
	protected Context mContext;
	protected LayoutInflater mInflater;

	public AdapterBase(List<T> data, Context context) {
		this.mData = data;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the ListView shows nothing instead of throwing.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is also used as its id.
		return position;
	}
}
