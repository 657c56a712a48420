/*
 * Lists policies by policy number, with the date ranges of the compulsory and commercial cover, in
 * the shared three-line insurance row.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.PolicyVO;

import java.util.List;

/**
 * 保单列表
 */
public class AdapterPolicy extends AdapterBase<PolicyVO> {

	public AdapterPolicy(Context context, List<PolicyVO> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_insurance_text, parent, false);
		}
		PolicyVO vo = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText("保单号：" + vo.getId());
		((TextView) convertView.findViewById(R.id.tv_line1)).setText("交强险：" + vo.getJqStartDate() + "-" + vo.getJqEndDate());
		((TextView) convertView.findViewById(R.id.tv_line2)).setText("商业险：" + vo.getSyStartDate() + "-" + vo.getSyEndDate());
		return convertView;
	}
}
