/*
 * Binds RepairVO records to rows of the item_invoice_repair layout, reusing views through a
 * ViewHolder in each row's tag. Each row shows the creation time and a status label whose
 * background colour follows the status code. It also shows the category name with an optional
 * description, and the position with a distance in metres or kilometres. The message block appears
 * only for the price status, and the price view is always hidden.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.RepairVO;

import java.util.List;

public class AdapterInvoiceRepair extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<RepairVO> list;

	public AdapterInvoiceRepair(Context mApp, List<RepairVO> list) {
		this.mContext = mApp;
		mInflater = LayoutInflater.from(mApp);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return list == null ? null : list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return list == null ? 0 : i;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_invoice_repair, null);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.msg = convertView.findViewById(R.id.rl_msg);
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
			viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		RepairVO vo = list.get(i);
		viewHolder.tv_time.setText(vo.getCreateTime());

		// A null status becomes -1 before the lookup, so a null Integer is never unboxed; a code
		// missing from STATUS_MAP shows the fallback label.
		int code = -1;

		if (vo.getStatus() != null) {
			code = vo.getStatus();
		}
		String status = RepairVO.STATUS_MAP.get(code);
		viewHolder.tv_status.setText(status == null ? "未知状态" : status);
		// Both optional blocks are hidden first because rows are recycled; only the price branch
		// shows the message block again.
		viewHolder.msg.setVisibility(View.GONE);
		viewHolder.tv_price.setVisibility(View.GONE);
		// Evaluate and finished share orange, repair and accept share green, price gets blue, and
		// any code not listed falls through to red.
		if (code == RepairVO.STATUS.EVALUATE.getCode()) {
			viewHolder.tv_status.setBackgroundResource(R.drawable.rectangle_radius_bg_orangle);
		} else if (code == RepairVO.STATUS.FINISHED.getCode()) {
			viewHolder.tv_status.setBackgroundResource(R.drawable.rectangle_radius_bg_orangle);

		} else if (code == RepairVO.STATUS.PRICE.getCode()) {
			viewHolder.tv_status.setBackgroundResource(R.drawable.rectangle_radius_bg_blue);
			// Concatenating with "" turns the total into the string that setText shows.
			viewHolder.tv_msg.setText(vo.getTotality() + "");
			viewHolder.msg.setVisibility(View.VISIBLE);

		} else if (code == RepairVO.STATUS.REPAIR.getCode() || code == RepairVO.STATUS.ACCEPT.getCode()) {
			viewHolder.tv_status.setBackgroundResource(R.drawable.rectangle_radius_bg_green);

		} else {
			viewHolder.tv_status.setBackgroundResource(R.drawable.rectangle_radius_bg_red);
		}
		viewHolder.tv_user_name.setText(vo.getmId());
		// getCategory() is dereferenced in both branches, so each record needs a category;
		// category "A" with description "B" shows "A (B)".
		if (vo.getDepict() == null)
			viewHolder.tv_name.setText(vo.getCategory().getCatName());
		else
			viewHolder.tv_name.setText(vo.getCategory().getCatName() + " (" + vo.getDepict() + ")");
		String ranges = "";
		// Distances strictly above 1000 are rounded to whole kilometres, so 2500 gives "3km" and
		// 1400 gives "1km". A distance of 1000 or less is rounded to metres, so 999.6 gives
		// "1000m".
		if (vo.getRanges() > 1000.0) {
			ranges = Math.round(vo.getRanges() / 1000.0) + "km";
		} else {
			ranges = Math.round(vo.getRanges()) + "m";
		}
		viewHolder.tv_content.setText(vo.getPosition() + " (距我" + ranges + ")");

		return convertView;
	}

	private static final class ViewHolder {
		TextView tv_time;
		View msg;
		TextView tv_msg;
		TextView tv_status;
		TextView tv_user_name;
		TextView tv_name;

		TextView tv_content;
		TextView tv_price;
	}
}
