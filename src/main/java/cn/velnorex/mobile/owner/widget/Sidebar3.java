/*
 * Vertical index of 27 labels, # then A to Z, spread evenly over the view's height; touching a
 * label scrolls the attached list to the first row of that section. The list's adapter, or the
 * adapter inside a header wrapper, must implement SectionIndexer, and it receives the label
 * character itself as the section number.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 字母索引条：按下某个字母时，列表跳到该字母分组的第一行（列表适配器需实现SectionIndexer）
 */
public class Sidebar3 extends View {
	private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;

	public Sidebar3(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each label gets one 27th of the height and is drawn on the bottom line of its slot.
		float h = getHeight() / (float) LETTERS.length();
		for (int i = 0; i < LETTERS.length(); i++) {
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, h * (i + 1), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps the touch height to a label: at a height of 540, y = 100 gives 100 / 540 * 27 = 5,
		// which is E.
		int i = (int) (event.getY() / getHeight() * LETTERS.length());
		ListAdapter adapter = listView == null ? null : listView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SectionIndexer && i >= 0 && i < LETTERS.length()) {
			int position = ((SectionIndexer) adapter).getPositionForSection(LETTERS.charAt(i));
			if (position >= 0) {
				// Header rows come before adapter positions in the list, so their count is added
				// back.
				listView.setSelection(position + listView.getHeaderViewsCount());
			}
		}
		// Every event is consumed, so move events keep arriving while the finger slides over the
		// bar.
		return true;
	}
}
