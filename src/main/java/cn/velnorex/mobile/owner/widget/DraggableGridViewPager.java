/*
 * Grid of adapter views in three columns that supports tap, long press and drag to reorder. The
 * adapter's views are laid out row by row into equal cells, and any data set change rebuilds them.
 * A touch records the cell under the finger and schedules a long-press check. If the long press is
 * accepted, the cell follows the finger, the group intercepts further touches and draws that cell
 * on top, and on release the grid is rebuilt and the listener receives the start and drop cells.
 * The grid never reorders the adapter itself.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖动排序的宫格：点击、长按；长按被接受后可拖到别的格子，松手时回调 onRearrange(原位置, 新位置)
 */
public class DraggableGridViewPager extends ViewGroup {

	public interface OnRearrangeListener {
		void onRearrange(int oldIndex, int newIndex);
	}

	private static final int COL_COUNT = 3;
	private ListAdapter mAdapter;
	private AdapterView.OnItemClickListener onItemClickListener;
	private AdapterView.OnItemLongClickListener onItemLongClickListener;
	private OnRearrangeListener onRearrangeListener;
	/**
	 * Platform distance a finger may travel before a touch counts as movement, which cancels the
	 * pending long press.
	 */
	private final int touchSlop;
	private float downX, downY;
	/**
	 * Cell under the current touch, or -1 when the touch began outside any cell or the long press
	 * was refused.
	 */
	private int downIndex = -1;
	private boolean moved, dragging;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	/**
	 * Runs after the long-press timeout unless the finger moved or the touch ended first. With no
	 * long-click listener the drag always starts; otherwise the listener's return value decides,
	 * and it receives null as the parent view.
	 */
	private final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			if (downIndex < 0 || moved) {
				return;
			}
			View child = getChildAt(downIndex);
			boolean accepted = onItemLongClickListener == null
					|| onItemLongClickListener.onItemLongClick(null, child, downIndex, mAdapter.getItemId(downIndex));
			if (accepted) {
				dragging = true;
				invalidate();
				// Keeps an enclosing scrolling parent from taking over the gesture while the cell
				// is dragged.
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			} else {
				downIndex = -1;
			}
		}
	};

	public DraggableGridViewPager(Context context) {
		this(context, null);
	}

	public DraggableGridViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Required for getChildDrawingOrder to be consulted, which is what lifts the dragged cell
		// above the others.
		setChildrenDrawingOrderEnabled(true);
	}

	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered so that its changes no longer rebuild this grid.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(observer);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillViews();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	public void setOnRearrangeListener(OnRearrangeListener listener) {
		onRearrangeListener = listener;
	}

	/** 按适配器重建格子，原有视图按位置复用 */
	private void fillViews() {
		// Old children are passed back to getView by position as the reusable view; translation is
		// reset because a dragged child would otherwise keep its offset.
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			old.add(getChildAt(i));
		}
		removeAllViews();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
			child.setTranslationX(0);
			child.setTranslationY(0);
			addView(child);
		}
	}

	/**
	 * Rounds the child count up to whole rows, at least one: 7 children give (7 + 2) / 3 = 3 rows,
	 * and none gives 1.
	 */
	private int rowCount() {
		return Math.max(1, (getChildCount() + COL_COUNT - 1) / COL_COUNT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = width / COL_COUNT;
		// Without an exact height the cells are square: a width of 300 with 7 children gives cells
		// of 100 and a height of 300.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: cell * rowCount();
		int cellHeight = height / rowCount();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = (r - l) / COL_COUNT;
		int cellHeight = (b - t) / rowCount();
		for (int i = 0; i < getChildCount(); i++) {
			int x = (i % COL_COUNT) * cell, y = (i / COL_COUNT) * cellHeight;
			getChildAt(i).layout(x, y, x + cell, y + cellHeight);
		}
	}

	/** 坐标所在格子的位置，没有则-1 */
	private int indexAt(float x, float y) {
		if (getChildCount() == 0 || x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
			return -1;
		}
		// Cell size uses integer division, so a point in the leftover strip past the last column
		// would compute column 3, and the clamp keeps it in column 2. A point in an empty slot of
		// the last row returns -1.
		int col = (int) (x / (getWidth() / COL_COUNT));
		int row = (int) (y / (getHeight() / rowCount()));
		int index = row * COL_COUNT + Math.min(col, COL_COUNT - 1);
		return index < getChildCount() ? index : -1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a drag has started, every further event goes to this group instead of its children.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downIndex = indexAt(downX, downY);
			moved = false;
			dragging = false;
			if (downIndex >= 0) {
				// A long press is only scheduled on a real cell.
				postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				View child = getChildAt(downIndex);
				if (child != null) {
					child.setTranslationX(ev.getX() - downX);
					child.setTranslationY(ev.getY() - downY);
				}
			} else if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
				// Moving past the slop before the long press fires turns the touch into a plain
				// move, with no long press and no click.
				moved = true;
				removeCallbacks(longPress);
			}
			return true;
		case MotionEvent.ACTION_UP:
			removeCallbacks(longPress);
			if (dragging) {
				int target = indexAt(ev.getX(), ev.getY());
				int from = downIndex;
				// The drag ends and the grid is rebuilt before the listener runs; dropping on the
				// start cell or outside the grid reports nothing.
				endDrag();
				if (target >= 0 && target != from && onRearrangeListener != null) {
					onRearrangeListener.onRearrange(from, target);
				}
			} else if (!moved && downIndex >= 0 && downIndex == indexAt(ev.getX(), ev.getY()) && onItemClickListener != null) {
				// A click needs no movement past the slop and a release over the same cell the
				// touch started on.
				onItemClickListener.onItemClick(null, getChildAt(downIndex), downIndex, mAdapter.getItemId(downIndex));
			}
			downIndex = -1;
			return true;
		case MotionEvent.ACTION_CANCEL:
			// Cancellation drops the pending long press and any drag without reporting a
			// rearrange.
			removeCallbacks(longPress);
			endDrag();
			downIndex = -1;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 拖动中的格子最后画，盖在其他格子上 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		if (!dragging || downIndex < 0 || downIndex >= childCount) {
			return i;
		}
		// The dragged child is drawn last and the others shift up to fill its slot: with 4
		// children and cell 1 dragged, the order is 0, 2, 3, 1.
		return i == childCount - 1 ? downIndex : (i >= downIndex ? i + 1 : i);
	}

	private void endDrag() {
		// Only a real drag resets the grid; a plain tap leaves the children as they are.
		if (dragging) {
			dragging = false;
			fillViews();
		}
	}
}
