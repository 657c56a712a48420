/*
 * Lists the user's cars by plate number, with a second line naming the bound OBD device or saying
 * that none is bound.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.CarUserVO;
import cn.velnorex.mobile.owner.util.StringUtil;

import java.util.List;

/**
 * 我的车辆：车牌和绑定的OBD设备
 */
public class AdapterCarUser extends AdapterBase<CarUserVO> {

	public AdapterCarUser(Context context, List<CarUserVO> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_car_user, parent, false);
		}
		CarUserVO vo = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_chepai)).setText(vo.getChepai());
		((TextView) convertView.findViewById(R.id.tv_device)).setText(StringUtil.isBlank(vo.getDeviceId())
				? "未绑定OBD设备" : "OBD设备：" + vo.getDeviceId());
		return convertView;
	}
}
