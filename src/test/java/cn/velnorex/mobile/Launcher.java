/*
 * Walks the app screen by screen from its welcome activity, three times in name order: a first
 * start, then with an owner's and then an agent's sign-in written to preferences by remembered.
 * follow builds each activity, runs the main looper until that activity starts another, finishes
 * or eight seconds pass, and then builds the started intent's activity, stopping after ten
 * screens. Before moving on, show prints each screen's class and the texts collect finds in
 * visible views, and draws the decor view into a PNG under target/screens.
 */
package cn.velnorex.mobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.velnorex.mobile.owner.activity.ActivityWelcome;
import cn.velnorex.mobile.owner.util.UtilPreference;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test: surefire runs it only when asked, see README). Launches the LAUNCHER activity
 * against the server stand-in (first, and again where an owner and an agent signed in before), then follows each screen the app opens, printing its class and visible
 * texts and saving a PNG of it under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Launcher extends AppTest {

	/**
	 * The a_, b_ and c_ prefixes set the run order under NAME_ASCENDING, so the first start runs
	 * before the two with a remembered sign-in.
	 */
	@Test
	public void a_firstStart() throws Exception {
		follow("first");
	}

	/** Started again on a phone where an owner signed in before (the remembered sign-in). */
	@Test
	public void b_returningOwner() throws Exception {
		// Preferences are written before follow, so the welcome activity already finds them when
		// it is set up.
		remembered(true);
		follow("owner");
	}

	@Test
	public void c_returningAgent() throws Exception {
		remembered(false);
		follow("agent");
	}

	private static void remembered(boolean owner) {
		pref("userId", owner ? "1001" : "501");
		pref("channelId", owner ? "u1001" : "a501");
		pref("userName", owner ? "13800000001" : "agent");
		pref("password", "secret1");
		UtilPreference.saveBoolean(app(), "isCarUser", owner);
	}

	private static void follow(String run) throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		System.out.println("[start] " + run);
		Activity current = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
		for (int n = 1; current != null && n <= 10; n++) {
			Intent next = null;
			long end = System.currentTimeMillis() + 8000;
			// Also stops on a finishing activity, since it will start nothing more.
			while (next == null && System.currentTimeMillis() < end && !current.isFinishing()) {
				shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
				Thread.sleep(50);
				next = shadowOf(current).getNextStartedActivity();
			}
			// Covers an activity that was already finishing when set up, where the loop body never
			// ran and its started intent was never read.
			if (next == null) {
				next = shadowOf(current).getNextStartedActivity();
			}
			// The PNG is named after the run, the zero-padded step and the class, so the first
			// screen of the first run is first_01_ActivityWelcome.png.
			show(current, new File(dir, String.format("%s_%02d_%s.png", run, n, current.getClass().getSimpleName())));
			// The current screen is saved before this check, so the last screen of a walk also
			// gets its PNG; an intent without a component cannot be mapped to a class and ends the
			// walk.
			if (next == null || next.getComponent() == null) {
				break;
			}
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			current = Robolectric.buildActivity(cls, next).setup().get();
		}
	}

	private static void show(Activity a, File png) throws Exception {
		View root = a.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		System.out.println("[screen] " + a.getClass().getName() + " " + texts);
		// createBitmap rejects a zero width or height, so a view that was never laid out still
		// gets a 1×1 image.
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void collect(View v, List<String> texts) {
		// isShown is false when the view or any ancestor is hidden, so a hidden branch is skipped
		// whole.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			CharSequence hint = ((TextView) v).getHint();
			// An empty field reports its hint instead, in parentheses to tell it apart from typed
			// text.
			if (t != null && t.length() > 0) {
				texts.add(t.toString());
			} else if (hint != null) {
				texts.add("(" + hint + ")");
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
