/*
 * Shows daily score history in the platform's two-line list row, with the date reformatted for
 * display and the stored score divided by 100.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import cn.velnorex.mobile.owner.model.ScoreHistoryVO;
import cn.velnorex.mobile.owner.util.ArithUtil;
import cn.velnorex.mobile.owner.util.StringUtil;

/**
 * 每日积分：日期与当日积分
 */
public class AdapterScore extends AdapterBase<ScoreHistoryVO> {

	public AdapterScore(Context context, List<ScoreHistoryVO> list) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		ScoreHistoryVO vo = mData.get(position);
		// Parses the raw value as yyyyMMdd, then formats it as yyyy-MM-dd; when that yields null,
		// the next line falls back to the raw string.
		String date = StringUtil.getDate(StringUtil.getDate(vo.getScoreDate(), "yyyyMMdd"), "yyyy-MM-dd");
		((TextView) convertView.findViewById(android.R.id.text1)).setText(date == null ? vo.getScoreDate() : date);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(ArithUtil.formatFractionDigits(vo.getScore() / 100.0, 2));
		return convertView;
	}
}
