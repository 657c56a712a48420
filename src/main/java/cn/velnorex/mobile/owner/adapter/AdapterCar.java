/*
 * Shows each car's plate number in one text view, and the owner and phone in another.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;
import cn.velnorex.mobile.owner.util.StringUtil;

import java.util.List;

/**
 * 客户车辆：车牌、车主和电话
 */
public class AdapterCar extends AdapterBase<CarDrivingLicenceVO> {

	public AdapterCar(Context context, List<CarDrivingLicenceVO> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but without attaching keeps the row's layout params from
			// its XML.
			convertView = mInflater.inflate(R.layout.item_car, parent, false);
		}
		CarDrivingLicenceVO vo = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_car_number)).setText(vo.getCarNumber());
		((TextView) convertView.findViewById(R.id.tv_owner)).setText(StringUtil.valueOf(vo.getOwner()) + "  "
				+ StringUtil.valueOf(vo.getPhone()));
		return convertView;
	}
}
