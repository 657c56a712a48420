/*
 * Lists score history entries as rows, each with an amount, a progress bar and a date. Scores are
 * treated as hundredths: the amount shows score / 100 with two fraction digits. The bar shows
 * score / 100 against a maximum of the largest score / 100, so the largest entry fills its bar.
 * maxScore is computed from the whole list at construction and again on every
 * notifyDataSetChanged, so a changed list must be announced through that method to keep the bars
 * scaled. The first row is drawn in red and the rest in gray.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.ScoreHistoryVO;
import cn.velnorex.mobile.owner.util.ArithUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.widget.MyProgressBar;

import java.util.List;

/**
 * 适配器 用于展示收入和进度条进度
 * 
 */
public class AdapterInCome extends BaseAdapter {
	private List<ScoreHistoryVO> list;
	private LayoutInflater mInflater;
	private Context mContext;
	private int maxScore;

	// 初始化
	public AdapterInCome(Context context, List<ScoreHistoryVO> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		// Computes the bar scale before any row can be bound.
		initMaxScore();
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

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_income, null);
			holder.myProgressBar = (MyProgressBar) convertView
					.findViewById(R.id.myProgressBar);
			holder.money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ScoreHistoryVO scoreHistoryVO = list.get(position);
		// Uses integer division: a maximum score of 12345 gives a bar max of 123. If every score
		// is below 100, the max becomes 0.
		holder.myProgressBar.setMax(maxScore / 100);

		String moneyString = ArithUtil.formatFractionDigits((scoreHistoryVO
				.getScore() / 100.0F), 2);
		holder.money.setText(moneyString);
		int score = (int) scoreHistoryVO.getScore();
		// A score of 6000 gives progress 60 of 123, so the bar is about half full.
		holder.myProgressBar.setProgress(score / 100);

		// Position 0 gets a red amount and a red bar, so the list order decides which entry is
		// highlighted.
		if (position == 0) {
			holder.money.setTextColor(mContext.getResources().getColor(
					R.color.red));
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.progressbar_income_red);
			holder.myProgressBar.setProgressDrawable(drawable);
		} else {
			holder.money.setTextColor(mContext.getResources().getColor(
					R.color.gray));
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.progressbar_income);
			holder.myProgressBar.setProgressDrawable(drawable);
		}
		// Parses the score date as yyyyMMdd and reformats it as yyyy-MM-dd. When the conversion
		// returns null, the row shows a fixed error text instead.
		String timeString = StringUtil.getDate(StringUtil.getDate(
				scoreHistoryVO.getScoreDate(), "yyyyMMdd"), "yyyy-MM-dd");
		holder.time.setText(timeString == null ? "日期有误" : timeString);

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		initMaxScore();
		super.notifyDataSetChanged();
	}

	/**
	 * maxScore is reset to 0 and then grows here, so an empty list leaves the bar max at 0. A null
	 * list throws.
	 */
	private void initMaxScore() {
		maxScore = 0;
		for (ScoreHistoryVO scoreHistoryVO : list) {
			// The score is cut to an int before comparing, matching the int cast used for progress
			// in getView.
			int score = (int) scoreHistoryVO.getScore();
			if (score > maxScore) {
				maxScore = score;
			}
		}
	}

	private static final class ViewHolder {
		TextView money;
		MyProgressBar myProgressBar;
		TextView time;
	}

}
