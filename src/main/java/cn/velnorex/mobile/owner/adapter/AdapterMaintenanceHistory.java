/*
 * Shows maintenance and booking records as a project line plus an info line combining update time,
 * handler and mileage.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.MaintenanceHistoryVO;
import cn.velnorex.mobile.owner.util.StringUtil;

import java.util.List;

/**
 * 保养/预约记录：项目(备注)、时间、接单人、里程
 */
public class AdapterMaintenanceHistory extends AdapterBase<MaintenanceHistoryVO> {

	public AdapterMaintenanceHistory(List<MaintenanceHistoryVO> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_maintenance_history, parent, false);
		}
		MaintenanceHistoryVO vo = mData.get(position);
		// Project text is the sId converted by StringUtil.valueOf, with the remark appended in
		// parentheses only when it is not blank: sId "A1" with remark "oil" gives "A1(oil)", while
		// a blank remark leaves "A1".
		String project = StringUtil.valueOf(vo.getsId());
		if (!StringUtil.isBlank(vo.getRemark())) {
			project += "(" + vo.getRemark() + ")";
		}
		((TextView) convertView.findViewById(R.id.tv_project)).setText(project);
		((TextView) convertView.findViewById(R.id.tv_info)).setText(StringUtil.valueOf(vo.getUpdateTime()) + "  "
				+ StringUtil.valueOf(vo.getAuthor()) + "  " + vo.getMileage() + "公里");
		return convertView;
	}
}
