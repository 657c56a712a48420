/*
 * Shows address suggestions, each with its address and city, in a row layout the caller chooses.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.SuggestionSearchVO;

import java.util.List;

/**
 * 地址联想结果：地址与所在城市
 */
public class AdapterSuggestionSearch extends AdapterBase<SuggestionSearchVO> {

	/**
	 * Caller-supplied row layout, which must contain tv_address and tv_city.
	 */
	private int resource;

	public AdapterSuggestionSearch(Context context, int resource, List<SuggestionSearchVO> list) {
		super(list, context);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with attachToRoot false applies the row XML's layout parameters,
			// while the list itself attaches the row.
			convertView = mInflater.inflate(resource, parent, false);
		}
		SuggestionSearchVO vo = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_address)).setText(vo.getAddress());
		((TextView) convertView.findViewById(R.id.tv_city)).setText(vo.getCity());
		return convertView;
	}
}
