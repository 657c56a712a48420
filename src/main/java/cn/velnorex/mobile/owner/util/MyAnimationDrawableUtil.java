/*
 * Plays an animation-list resource frame by frame without inflating an AnimationDrawable. It
 * parses the XML into (drawable id, duration) pairs, then a self-reposting Runnable sets one frame
 * and schedules the next on the ImageView. Looping lists restart from frame zero; oneshot lists
 * stop after the last frame and run onComplete.
 */
package cn.velnorex.mobile.owner.util;

import android.content.res.XmlResourceParser;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐帧动画：自行读取animation-list的帧，每次只加载一帧图片；ImageView离开窗口后动画不再继续
 */
public class MyAnimationDrawableUtil {

	private static final String NS = "http://schemas.android.com/apk/res/android";

	/** onStart在第一帧前执行，onComplete在oneshot动画播完后执行，均可为null */
	public static void animateRawManuallyFromXML(int resourceId, final ImageView imageView, Runnable onStart,
			final Runnable onComplete) throws Exception {
		final List<int[]> frames = new ArrayList<int[]>();
		boolean oneshot = false;
		XmlResourceParser parser = imageView.getResources().getXml(resourceId);
		try {
			// Attributes are read in the android namespace; a missing drawable gives 0 and a
			// missing duration gives 100 ms.
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				if ("animation-list".equals(parser.getName())) {
					oneshot = parser.getAttributeBooleanValue(NS, "oneshot", false);
				} else if ("item".equals(parser.getName())) {
					frames.add(new int[] { parser.getAttributeResourceValue(NS, "drawable", 0),
							parser.getAttributeIntValue(NS, "duration", 100) });
				}
			}
		} finally {
			parser.close();
		}
		// An empty list returns before onStart, so neither callback runs.
		if (frames.isEmpty()) {
			return;
		}
		final boolean once = oneshot;
		if (onStart != null) {
			onStart.run();
		}
		new Runnable() {
			private int index;

			@Override
			public void run() {
				// The end check comes before the next frame is fetched, so onComplete runs one
				// frame duration after the last frame appears, for example 100 ms for a frame with
				// no duration set.
				if (index == frames.size()) {
					if (once) {
						if (onComplete != null) {
							onComplete.run();
						}
						return;
					}
					index = 0;
				}
				int[] frame = frames.get(index++);
				imageView.setImageResource(frame[0]);
				imageView.postDelayed(this, frame[1]);
			}
		}.run();
	}
}
