/*
 * Shows traffic violation records in three lines: the description, the time with the place, and
 * the points deducted with the fine.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.ViolationRegulationVO;

import java.util.List;

/**
 * 违章记录：行为、时间地点、扣分和罚款
 */
public class AdapterRegulation extends AdapterBase<ViolationRegulationVO> {

	public AdapterRegulation(Context context, List<ViolationRegulationVO> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_regulation, parent, false);
		}
		ViolationRegulationVO vo = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_detail)).setText(vo.getDetail());
		((TextView) convertView.findViewById(R.id.tv_address)).setText(vo.getTime() + "  " + vo.getAddress());
		((TextView) convertView.findViewById(R.id.tv_degree)).setText("扣" + vo.getDegree() + "分  罚款" + vo.getCount() + "元");
		return convertView;
	}
}
