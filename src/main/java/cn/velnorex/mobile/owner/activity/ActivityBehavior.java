/*
 * Hosts two driving-data views stacked in one FrameLayout, per-trip data for a day and monthly
 * statistics. Two tab labels switch between them by visibility. Both views load when the screen is
 * created: today's date for per-trip and the current yyyy-MM month for monthly. Switching tabs
 * therefore does not reload anything.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.widget.ViewEachBehavior;
import cn.velnorex.mobile.owner.widget.ViewMonthBehavior;

/**
 * 驾驶数据：每次行程（按天）与月度统计两页
 */
public class ActivityBehavior extends Container implements View.OnClickListener {

	private View viewEach, viewMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabs);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("驾驶数据");
		ViewEachBehavior each = new ViewEachBehavior(this, this);
		ViewMonthBehavior month = new ViewMonthBehavior(this, this);
		viewEach = each;
		viewMonth = month;
		FrameLayout content = (FrameLayout) findViewById(R.id.realtabcontent);
		content.addView(each);
		content.addView(month);
		textView(R.id.tv_tab_1).setText("每次行程");
		textView(R.id.tv_tab_2).setText("月度统计");
		textView(R.id.tv_tab_1).setOnClickListener(this);
		textView(R.id.tv_tab_2).setOnClickListener(this);
		// Selecting the first tab here makes per-trip the visible view at start.
		onClick(textView(R.id.tv_tab_1));
		each.loadData(StringUtil.getCurrentDate());
		month.loadData(StringUtil.getCurrentDate("yyyy-MM"));
	}

	@Override
	public void onClick(View v) {
		// Any view other than tv_tab_1 selects the monthly page.
		boolean each = v.getId() == R.id.tv_tab_1;
		viewEach.setVisibility(each ? View.VISIBLE : View.GONE);
		viewMonth.setVisibility(each ? View.GONE : View.VISIBLE);
		textView(R.id.tv_tab_1).setSelected(each);
		textView(R.id.tv_tab_2).setSelected(!each);
	}
}
