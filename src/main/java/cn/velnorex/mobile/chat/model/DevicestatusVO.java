/*
 * Gives the chat module its own type for the owner device-status model; the superclass parses the
 * JSON.
 */
package cn.velnorex.mobile.chat.model;

import org.json.JSONObject;

/** 车辆定位与状态：chat模块的名字，内容同 owner.model.DevicestatusVO */
public class DevicestatusVO extends cn.velnorex.mobile.owner.model.DevicestatusVO {
	private static final long serialVersionUID = 1L;

	public DevicestatusVO(JSONObject json) {
		super(json);
	}
}
