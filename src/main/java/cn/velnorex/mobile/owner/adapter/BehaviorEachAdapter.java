/*
 * Fills one row per BehaviorEachReportVO with the period's start and end times, a set of figures
 * passed straight from the VO getters, and three labelled lines for mileage, fuel used and fuel
 * cost. Times go through StringUtil.getTime, and the mileage label depends on StringUtil.getFloat.
 * Rows reuse views through a ViewHolder kept in the view tag.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.BehaviorEachReportVO;
import cn.velnorex.mobile.owner.util.StringUtil;

import java.util.List;

/**
 * 驾驶报告 各个时段的驾驶行为Adapter
 * 
 * 
 */

public class BehaviorEachAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<BehaviorEachReportVO> list;

	public BehaviorEachAdapter(Context context,
			List<BehaviorEachReportVO> list) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_each_behavior, null);
			holder.behavior_time = (TextView) convertView.findViewById(R.id.behavior_time);
			holder.onway_val = (TextView) convertView.findViewById(R.id.onway_val);
			holder.delay_val = (TextView) convertView.findViewById(R.id.delay_val);
			holder.useoil_val = (TextView) convertView.findViewById(R.id.useoil_val);
			holder.avg_speed_val = (TextView) convertView.findViewById(R.id.avg_speed_val);
			holder.high_speed_val = (TextView) convertView
					.findViewById(R.id.high_speed_val);
			holder.tv_driver_mileage = (TextView) convertView
					.findViewById(R.id.tv_driver_mileage);
			holder.tv_use_oil = (TextView) convertView.findViewById(R.id.tv_use_oil);
			holder.tv_oil_money = (TextView) convertView.findViewById(R.id.tv_oil_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With a null or empty list nothing is bound and the inflated row is returned as it is.
		if (list != null && list.size() > 0) {
			BehaviorEachReportVO vo = list.get(position);
			String startTime = StringUtil.getTime(vo.getStartTime());
			String endTime = StringUtil.getTime(vo.getEndTime());
			// Joins the two formatted times with a double em dash, giving "start——end" on a single
			// line.
			String time = startTime + "——" + endTime;
			holder.behavior_time.setText(time);
			holder.onway_val.setText(vo.getFeetime());
			holder.delay_val.setText(vo.getIdleTime());
			holder.useoil_val.setText(vo.getAvgOil());
			holder.avg_speed_val.setText(vo.getAvgSpeed());
			holder.high_speed_val.setText(vo.getMaxSpeed());
			// 行驶里程
			if(StringUtil.getFloat(vo.getDriverMile()) >= 1){
				holder.tv_driver_mileage.setText("行驶里程\n" + vo.getDriverMile() + "公里");
			}else{
				holder.tv_driver_mileage.setText("行驶里程\n" + "小于1公里");
			}
			// 耗油量
			holder.tv_use_oil.setText("耗油量\n" + vo.getOil() + "升");
			//油费金额
			holder.tv_oil_money.setText("油费金额\n" + vo.getOilFee() + "元");
		}

		return convertView;
	}
	private static final class ViewHolder {
		TextView behavior_time;
		TextView onway_val;
		TextView delay_val;
		TextView useoil_val;
		TextView avg_speed_val;
		TextView high_speed_val;
		TextView tv_driver_mileage;
		TextView tv_use_oil;
		TextView tv_oil_money;
	}

}
