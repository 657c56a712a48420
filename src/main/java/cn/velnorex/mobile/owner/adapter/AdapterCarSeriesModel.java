/*
 * Binds grouped car brand, series or model entries into rows of a caller-chosen layout, showing a
 * group's header text only on the first row of that group.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.CarModelSeriesVO;
import cn.velnorex.mobile.owner.util.StringUtil;

import java.util.List;

/**
 * 车品牌/车系/车型列表，同一分组的第一行显示分组标题
 */
public class AdapterCarSeriesModel extends AdapterBase<CarModelSeriesVO> {
	/**
	 * Row layout resource from the caller; it must contain tv_header_group and tv_text, which
	 * getView looks up.
	 */
	private final int layout;

	public AdapterCarSeriesModel(Context context, int layout, List<CarModelSeriesVO> list) {
		super(list, context);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(layout, parent, false);
		}
		CarModelSeriesVO vo = mData.get(position);
		String header = vo.getHeader();
		// A row opens a group when it is row 0 or its header differs from the previous row's;
		// headers A, A, B mark rows 0 and 2, so the list must be sorted by header.
		boolean first = position == 0 || !header.equals(mData.get(position - 1).getHeader());
		TextView tv_header = (TextView) convertView.findViewById(R.id.tv_header_group);
		tv_header.setText(header);
		// Visibility is set on every bind because a recycled row may still carry the other state;
		// a blank header stays hidden even on a group's first row.
		tv_header.setVisibility(first && !StringUtil.isBlank(header) ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.tv_text)).setText(vo.getText());
		return convertView;
	}
}
