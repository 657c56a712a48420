/*
 * Lists alarm types, each with a name, an id text and two check boxes for SMS and phone alerts.
 * getView sets the boxes from the element's "1" flags, and the adapter itself is the click
 * listener for every box. onClick tells the two boxes apart by view id and passes the box's
 * grandparent view and its new checked state to the OnAlarmItemCheckedChanged callback. The
 * adapter never writes the new state back into the list, so unless the callback owner updates the
 * data, a redraw shows the old state again.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.SettingAlarmVO;

import java.util.List;

/**
 * 设置报警 适配器
 * 
 */
public class AdapterSettingAlarm extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater mInflater;
	List<SettingAlarmVO> alarmList;
	private OnAlarmItemCheckedChanged onItemCheckedChanged;

	public AdapterSettingAlarm(Context context, List<SettingAlarmVO> alarmList,
			OnAlarmItemCheckedChanged onItemCheckedChanged) {
		this.alarmList = alarmList;
		this.onItemCheckedChanged = onItemCheckedChanged;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return alarmList == null ? 0 : alarmList.size();
	}

	@Override
	public Object getItem(int position) {
		return alarmList == null ? null : alarmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return alarmList == null ? 0 : position;
	}

	private static final class ViewHolder {
		TextView name;
		TextView value;

		CheckBox cb_sms;
		CheckBox cb_tel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_setting_alarm, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_setting_alarm_name);
			holder.value = (TextView) convertView
					.findViewById(R.id.tv_setting_alarm_value);

			holder.cb_sms = (CheckBox) convertView
					.findViewById(R.id.cb_alarm_sms);
			holder.cb_tel = (CheckBox) convertView
					.findViewById(R.id.cb_alarm_tel);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (alarmList != null && alarmList.get(position) != null) {
			SettingAlarmVO vo = alarmList.get(position);
			holder.name.setText(vo.getWarnName());
			holder.value.setText(vo.getWarnId());

			// Only the exact string "1" counts as on; any other value leaves the box unchecked.
			boolean isChecked = ((vo.getIsSetMsg().equals("1")) ? true : false);
			holder.cb_sms.setChecked(isChecked);

			// One listener serves all rows, so onClick finds the row from the view tree rather
			// than from a position.
			holder.cb_sms.setOnClickListener(AdapterSettingAlarm.this);

			boolean isTel = ((vo.getIsSetPhone().equals("1")) ? true : false);
			holder.cb_tel.setChecked(isTel);

			holder.cb_tel.setOnClickListener(AdapterSettingAlarm.this);

		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The view two levels up from the check box is what the callback receives, so it can find
		// the row's other fields inside it.
		View view = (View) v.getParent();
		view = (View) view.getParent();
		switch (v.getId()) {
		case R.id.cb_alarm_sms: // 短信
			// The checked state already reflects this click, because CheckBox toggles itself
			// before its click listeners run.
			boolean isChecked = ((CheckBox) v).isChecked();
			onItemCheckedChanged.onSMSClick(view, isChecked);
			break;
		case R.id.cb_alarm_tel: // 电话
			isChecked = ((CheckBox) v).isChecked();
			onItemCheckedChanged.onTelClick(view, isChecked);
			break;
		}

	}

	public interface OnAlarmItemCheckedChanged {
		void onSMSClick(View view, boolean flag);

		void onTelClick(View view, boolean flag);
	}

}
