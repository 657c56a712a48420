// Working replacement for the handmark pull-to-refresh library (no registry serves it): the refreshable view between
// a start and an end label row; tapping a row (or setRefreshing()) stands for the pull and calls the listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the handmark library, nothing here tracks touches or scrolling; refresh() and
 * onRefreshComplete() only flip the refreshing flag and rewrite both label texts.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode { BOTH, PULL_FROM_END }

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T view;
	final Label head, foot;
	private Mode mode;
	private OnRefreshListener<T> listener;
	private OnRefreshListener2<T> listener2;
	private boolean refreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		view = createRefreshableView(context);
		head = new Label(context, "下拉刷新", false);
		foot = new Label(context, "上拉加载更多", true);
		addView(head.text);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(foot.text);
		setMode(null);
	}

	abstract T createRefreshableView(Context context);

	public T getRefreshableView() {
		return view;
	}

	/** null = pull from start only. */
	public void setMode(Mode m) {
		mode = m;
		head.text.setVisibility(m == Mode.PULL_FROM_END ? GONE : VISIBLE);
		foot.text.setVisibility(m == null ? GONE : VISIBLE);
	}

	public void setOnRefreshListener(OnRefreshListener<T> l) {
		listener = l;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> l) {
		listener2 = l;
	}

	public void setRefreshing() {
		refresh(mode == Mode.PULL_FROM_END);
	}

	void refresh(boolean fromEnd) {
		if (refreshing || (fromEnd ? mode == null : mode == Mode.PULL_FROM_END)) return;
		refreshing = true;
		head.show();
		foot.show();
		if (listener2 != null) {
			if (fromEnd) listener2.onPullUpToRefresh(this);
			else listener2.onPullDownToRefresh(this);
		} else if (listener != null) listener.onRefresh(this);
	}

	public void onRefreshComplete() {
		refreshing = false;
		head.show();
		foot.show();
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	public ILoadingLayout getLoadingLayoutProxy(final boolean start, final boolean end) {
		return new ILoadingLayout() {
			public void setLastUpdatedLabel(CharSequence s) {
				if (start) head.setLastUpdatedLabel(s);
				if (end) foot.setLastUpdatedLabel(s);
			}

			public void setPullLabel(CharSequence s) {
				if (start) head.setPullLabel(s);
				if (end) foot.setPullLabel(s);
			}

			public void setRefreshingLabel(CharSequence s) {
				if (start) head.setRefreshingLabel(s);
				if (end) foot.setRefreshingLabel(s);
			}

			// Ignored, as in each Label; the handmark library shows this text once a pull passes
			// the point where letting go starts a refresh.
			public void setReleaseLabel(CharSequence s) {
			}
		};
	}

	class Label implements ILoadingLayout, OnClickListener {
		final TextView text;
		private final boolean end;
		private CharSequence pull, busy = "正在加载...", updated;

		Label(Context c, CharSequence p, boolean e) {
			text = new TextView(c);
			text.setGravity(Gravity.CENTER);
			text.setPadding(0, 20, 0, 20);
			text.setOnClickListener(this);
			pull = p;
			end = e;
			show();
		}

		void show() {
			text.setText(refreshing ? busy : updated == null ? pull : pull + "\n" + updated);
		}

		public void setLastUpdatedLabel(CharSequence s) {
			updated = s;
			show();
		}

		public void setPullLabel(CharSequence s) {
			pull = s;
			show();
		}

		public void setRefreshingLabel(CharSequence s) {
			busy = s;
			show();
		}

		/** No drag here, so there is no release state to label. */
		public void setReleaseLabel(CharSequence s) {
		}

		public void onClick(View v) {
			refresh(end);
		}
	}
}
