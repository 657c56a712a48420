// Working replacement for the handmark pull-to-refresh library (no registry serves it): a ListView whose first row
// (position 0, not clickable as an item) is the start label.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		removeView(head.text);
		FrameLayout row = new FrameLayout(context);
		row.addView(head.text);
		getRefreshableView().addHeaderView(row, null, false);
	}

	ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		getRefreshableView().setOnItemClickListener(l);
	}
}
