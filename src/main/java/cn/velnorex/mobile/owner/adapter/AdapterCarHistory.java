/*
 * Feeds a grid with previously used vehicles and shows only each entry's plate number in a single
 * text view per cell. Cells are inflated once and reused through a ViewHolder held in the view's
 * tag.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;
import cn.velnorex.mobile.owner.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class AdapterCarHistory extends AdapterBase<CarDrivingLicenceVO> {

	/**
	 * Points to the same list passed to the superclass, and getView reads entries from it by
	 * position.
	 */
	private List<CarDrivingLicenceVO> data = new ArrayList<CarDrivingLicenceVO>();
	private Context context;
	private MyGridView gv;

	public AdapterCarHistory(List<CarDrivingLicenceVO> datas, Context context,
			MyGridView gv) {
		super(datas, context);
		this.context = context;
		this.data = datas;
		this.gv = gv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh inflation looks up the text view. A recycled cell gets the view back from
		// its tag.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_car_history, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_history_chepai);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarDrivingLicenceVO vo = data.get(position);
		holder.name.setText(vo.getCarNumber());
		return convertView;
	}

	private static final class ViewHolder {
		TextView name;
	}

}
