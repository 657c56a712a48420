// Working replacement for the handmark pull-to-refresh library (no registry serves it): a GridView between the labels.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {
	public PullToRefreshGridView(Context context) {
		this(context, null);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only numColumns is taken from XML, default 2; handmark hands every attribute to its
		// grid.
		getRefreshableView().setNumColumns(attrs == null ? 2
				: attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "numColumns", 2));
	}

	GridView createRefreshableView(Context context) {
		return new GridView(context);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		getRefreshableView().setOnItemClickListener(l);
	}
}
