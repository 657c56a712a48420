/*
 * Lists alarm records, showing each record's longitude, latitude, reason and time, and opens a map
 * screen for that position when the address text is tapped. The adapter holds its list directly
 * instead of going through the shared base class, and it treats a null list as empty. The click
 * handler reads the coordinates back from the row's own text views, so the values shown are the
 * values passed on.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityLookAddress;
import cn.velnorex.mobile.owner.model.WarnVO;
import cn.velnorex.mobile.owner.util.StringUtil;

import java.util.List;

public class AdapterAlarm extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	List<WarnVO> warnVOs;

	public AdapterAlarm(Context mContext, List<WarnVO> warnVOs) {
		this.mContext = mContext;
		this.warnVOs = warnVOs;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Returning zero for a null list keeps the list view from asking for rows. getItem and
		// getItemId also guard the null case.
		return warnVOs == null ? 0 : warnVOs.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return warnVOs == null ? null : warnVOs.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		return warnVOs == null ? 0 : paramInt;
	}

	@Override
	public View getView(int paramInt, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_alarm_detail, null);
			holder.address = (TextView) convertView
					.findViewById(R.id.alarm_address);
			holder.lon = (TextView) convertView.findViewById(R.id.tv_lon);
			holder.lat = (TextView) convertView.findViewById(R.id.tv_lat);
			holder.content = (TextView) convertView
					.findViewById(R.id.alarm_content);
			holder.times = (TextView) convertView.findViewById(R.id.alarm_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (warnVOs != null && warnVOs.get(paramInt) != null) {
			WarnVO warnVO = warnVOs.get(paramInt);
			holder.lon.setText(StringUtil.valueOf(warnVO.getLon()));
			holder.lat.setText(StringUtil.valueOf(warnVO.getLat()));
			holder.content.setText("原因:" + warnVO.getWarnTips());

			String date = warnVO.getWarnTime();
			holder.times.setText(date);
			// The listener is attached on every bind and replaces the one set for the row's
			// previous record. It finds tv_lon and tv_lat through the address view's parent, so
			// all three views must sit under that parent in the layout. It passes the coordinates
			// as strings, together with a fixed title.
			holder.address.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					View parent = (View) v.getParent();
					TextView tv_lon = (TextView) parent
							.findViewById(R.id.tv_lon);
					TextView tv_lat = (TextView) parent
							.findViewById(R.id.tv_lat);
					String lon = tv_lon.getText().toString();
					String lat = tv_lat.getText().toString();
					Intent intent = new Intent(mContext,
							ActivityLookAddress.class);
					intent.putExtra("lon", lon);
					intent.putExtra("lat", lat);
					intent.putExtra("title", "告警地址");
					mContext.startActivity(intent);

				}
			});
		}

		return convertView;
	}

	private static final class ViewHolder {
		TextView address;// 地址
		TextView lon;// 经度
		TextView lat;// 纬度
		TextView content;// 详细
		TextView times;// 时间

	}
}
