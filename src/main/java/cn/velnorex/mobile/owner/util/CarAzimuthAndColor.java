/*
 * Picks the map marker drawable for a vehicle from its status string: the run icon only for
 * exactly "启动", the stop icon for anything else, including a null status.
 */
package cn.velnorex.mobile.owner.util;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.DevicestatusVO;

/**
 * 地图上车辆的图标：启动为绿色，其他（熄火等）为灰色
 */
public class CarAzimuthAndColor {

	private final DevicestatusVO vo;

	public CarAzimuthAndColor(DevicestatusVO vo) {
		this.vo = vo;
	}

	public int getIcon() {
		return "启动".equals(vo.getStatus()) ? R.drawable.car_azimuth_run : R.drawable.car_azimuth_stop;
	}
}
