/*
 * Lists cars under service in the shared three-line insurance row: plate number as the title, with
 * owner and phone lines below it.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;

import java.util.List;

/**
 * 服务中的车辆列表
 */
public class AdapterInsuranceCar extends AdapterBase<CarDrivingLicenceVO> {

	public AdapterInsuranceCar(Context context, List<CarDrivingLicenceVO> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_insurance_text, parent, false);
		}
		CarDrivingLicenceVO vo = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(vo.getCarNumber());
		((TextView) convertView.findViewById(R.id.tv_line1)).setText("车主：" + vo.getOwner());
		((TextView) convertView.findViewById(R.id.tv_line2)).setText("电话：" + vo.getPhone());
		return convertView;
	}
}
