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
 * 字母索引条：按下某个字母，列表跳到该字母的分组（列表适配器需实现SectionIndexer）
 */
public class Sidebar3 extends View {

	private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;

	public Sidebar3(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() / (float) LETTERS.length();
		paint.setTextSize(h * 0.8f);
		for (int i = 0; i < LETTERS.length(); i++) {
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, h * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int i = Math.max(0, Math.min(LETTERS.length() - 1, (int) (event.getY() * LETTERS.length() / getHeight())));
		ListAdapter adapter = listView == null ? null : listView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SectionIndexer) {
			Object[] sections = ((SectionIndexer) adapter).getSections();
			for (int s = 0; s < sections.length; s++) {
				if (LETTERS.substring(i, i + 1).equals(String.valueOf(sections[s]))) {
					listView.setSelection(((SectionIndexer) adapter).getPositionForSection(s));
				}
			}
		}
		return true;
	}
}
