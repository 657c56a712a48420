/*
 * Lists score changes by date, with a signed amount; it starts empty and shows records once
 * setData supplies a list.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.ScoreHistoryVO;

import java.util.ArrayList;

/**
 * 积分记录：日期与积分变化
 */
public class AdapterScoreList extends AdapterBase<ScoreHistoryVO> {

	public AdapterScoreList(Context context) {
		// Starts with an empty list, so getView has a list to read before any data arrives.
		super(new ArrayList<ScoreHistoryVO>(), context);
	}

	public void setData(ArrayList<ScoreHistoryVO> data) {
		// Replaces the list reference, so the adapter reads the caller's list from now on and sees
		// that list's later changes on the next redraw.
		mData = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_score_list, null);
		}
		ScoreHistoryVO vo = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(vo.getScoreDate());
		((TextView) convertView.findViewById(R.id.tv_score)).setText((vo.getScore() > 0 ? "+" : "") + vo.getScore());
		return convertView;
	}
}
