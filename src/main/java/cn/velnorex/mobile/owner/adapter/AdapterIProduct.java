/*
 * Lists the insurance products of a policy, each row showing the product name, its dictionary text
 * and the value labelled as maximum payout.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.IProductVO;

import java.util.List;

/**
 * 保单的险种列表
 */
public class AdapterIProduct extends AdapterBase<IProductVO> {

	public AdapterIProduct(Context context, List<IProductVO> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Same three-line row layout as AdapterInsuranceCar and AdapterPolicy: a title slot
			// plus tv_line1 and tv_line2.
			convertView = mInflater.inflate(R.layout.item_insurance_text, parent, false);
		}
		IProductVO vo = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(vo.getName());
		((TextView) convertView.findViewById(R.id.tv_line1)).setText(vo.getDicTxt());
		((TextView) convertView.findViewById(R.id.tv_line2)).setText("最高赔付额：" + vo.getDeductible());
		return convertView;
	}
}
