/*
 * Lists insurance messages, one row per InsuranceVO, showing the name, insurer, date and amount.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.InsuranceVO;

import java.util.List;

/**
 * 消息列表：姓名、保险公司、日期、金额
 */
public class AdapterMessage extends AdapterBase<InsuranceVO> {

	public AdapterMessage(Context context, List<InsuranceVO> list, ListView listView) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// item_insurance_user must contain tv_title, tv_item_user_company, tv_time and
			// tv_item_user_money, since each is looked up and cast to TextView on every bind.
			convertView = mInflater.inflate(R.layout.item_insurance_user, parent, false);
		}
		InsuranceVO vo = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(vo.getName());
		((TextView) convertView.findViewById(R.id.tv_item_user_company)).setText(vo.getCompany());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(vo.getDate());
		((TextView) convertView.findViewById(R.id.tv_item_user_money)).setText(vo.getPrice());
		return convertView;
	}
}
