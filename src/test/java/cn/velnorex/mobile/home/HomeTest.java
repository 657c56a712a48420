/*
 * Robolectric tests that drive the owner and agent home activities against the inherited test
 * server and preferences. Each test seeds a signed-in user into preferences, starts the activity,
 * waits for server-loaded data, and then taps tabs or grid cells and checks the next started
 * intent. Grid taps are built as raw touch events, so the grid's own gesture handling decides
 * between a click and a long press. The per-user layout preference, keyed by user name, records
 * which home modules show and in what order. Tests read and seed that preference directly.
 */
package cn.velnorex.mobile.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.chat.activity.ActivityCarLife;
import cn.velnorex.mobile.owner.activity.ActivityBehavior;
import cn.velnorex.mobile.owner.activity.ActivityCarManager;
import cn.velnorex.mobile.owner.activity.ActivityCarSearch;
import cn.velnorex.mobile.owner.activity.ActivityCarTrace;
import cn.velnorex.mobile.owner.activity.ActivityHPMore;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityHomeAgent;
import cn.velnorex.mobile.owner.activity.ActivityNavigator;
import cn.velnorex.mobile.owner.activity.ActivityNotice;
import cn.velnorex.mobile.owner.activity.ActivityRefuel;
import cn.velnorex.mobile.owner.activity.ActivityRegulation;
import cn.velnorex.mobile.owner.activity.ActivityScoreDetails;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.DraggableGridViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two home screens with their tab bars, the owner's home page and its module grid, and ActivityHPMore. */
public class HomeTest extends AppTest {

	/**
	 * Tab container ids in bar order. assertTabs indexes this array by tag position, so it handles
	 * at most four tags.
	 */
	private static final int[] TABS = { R.id.rl_tab_0, R.id.rl_tab_1, R.id.rl_tab_2, R.id.rl_tab_3 };

	/**
	 * Seeds the preferences the home screens read for a signed-in user. The owner flag is true for
	 * a car owner and false for an agent. The user name also forms the key of the layout
	 * preference that the tests check.
	 */
	private static void signedIn(boolean owner) {
		pref("userId", "1001");
		pref("userName", "13800000001");
		pref("isBandObd", "1");
		UtilPreference.saveBoolean(app(), "isCarUser", owner);
	}

	/**
	 * Clicks each tab in turn and checks that only the fragment whose tag matches that tab is
	 * visible, while every other tag is either absent or hidden. The tag is the assertion message,
	 * so a failure names the fragment.
	 */
	private static void assertTabs(FragmentActivity home, String... tags) {
		for (int i = 0; i < tags.length; i++) {
			click(home, TABS[i]);
			for (String tag : tags) {
				Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
				assertEquals(tag, tag.equals(tags[i]), f != null && f.isVisible());
			}
		}
	}

	private static DraggableGridViewPager grid(FragmentActivity home) {
		return (DraggableGridViewPager) home.findViewById(R.id.gv_homepage);
	}

	/**
	 * Builds a single-pointer event at (x, y) in the view's own coordinates with zero meta state
	 * and dispatches it. It then recycles the event, because obtained events come from a shared
	 * pool.
	 */
	private static void touch(View v, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A tap (or a long press) on the grid's cell at index. */
	private static void tap(DraggableGridViewPager grid, int index, boolean longPress) {
		View cell = grid.getChildAt(index);
		// Centre of the cell in grid coordinates. getLeft and getTop are relative to the parent,
		// which is the grid itself.
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		touch(grid, MotionEvent.ACTION_DOWN, x, y);
		if (longPress) {
			// Advances the main looper past the long-press timeout, plus 100 ms of slack, so the
			// grid's pending long-press callback runs before the up event. Without this the
			// down/up pair reads as a plain tap.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		}
		touch(grid, MotionEvent.ACTION_UP, x, y);
		// Runs whatever the up event posted, such as click handling or an activity start, before
		// the caller inspects state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ownerHomeShowsCarScoreAndModulesAndTabsSwitch() throws Exception {
		signedIn(true);
		ActivityHome home = start(ActivityHome.class);
		// Both the two-entry car spinner and the score dial text arrive from the server after
		// start, so the test waits for them before asserting.
		waitFor(() -> ((Spinner) home.findViewById(R.id.spinner_car_status)).getCount() == 2);
		waitFor(() -> ((TextView) home.findViewById(R.id.tv_dial_1)).getText().length() > 0);
		assertEquals("粤B12345", ((Spinner) home.findViewById(R.id.spinner_car_status)).getSelectedItem());
		assertEquals("50积分", ((TextView) home.findViewById(R.id.tv_dial_1)).getText().toString());
		// By now the layout preference for this user holds eight module ids. Grid cell 0 shows the
		// first of them.
		assertEquals("1:2:3:4:6:7:8:9", pref("homepage_layout_13800000001"));
		assertEquals("我的汽车", ((TextView) grid(home).getChildAt(0).findViewById(R.id.tv_item_homepage_title)).getText().toString());
		assertTabs(home, "homepage", "car", "insurance", "mine");
	}

	@Test
	public void scoreDetailsOpenWhenTheScoreFailedToLoad() throws Exception {
		signedIn(true);
		pref("carId", "1561");
		// the server answers nothing but 404, so no score arrives
		System.setProperty("ecar.server", server.url() + "/down");
		try {
			ActivityHome home = start(ActivityHome.class);
			waitToast("服务器无法访问，请稍后再试！");
			// The details button still opens the score screen even though the score never loaded.
			click(home, R.id.details);
			assertEquals(ActivityScoreDetails.class.getName(), next(home).getComponent().getClassName());
		} finally {
			System.setProperty("ecar.server", server.url());
		}
	}

	@Test
	public void eachModuleOpensItsScreen() throws Exception {
		signedIn(true);
		ActivityHome home = start(ActivityHome.class);
		waitFor(() -> ((Spinner) home.findViewById(R.id.spinner_car_status)).getCount() == 2);
		// Waiting for carId ensures a current car is chosen before the first module tap, which
		// depends on it.
		waitFor(() -> "1561".equals(pref("carId")));
		// the current car has no OBD device bound: "my car" asks first
		tap(grid(home), 0, false);
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(ActivityCarManager.class.getName(), next(home).getComponent().getClassName());
		// Index i matches grid cell i in the default layout. Slot 0 is null because the first
		// module was already checked above through the confirmation dialog.
		Class<?>[] screens = { null, ActivityBehavior.class, ActivityCarLife.class, ActivityCarTrace.class,
				ActivityNavigator.class, ActivityRefuel.class, ActivityNotice.class, ActivityHPMore.class };
		for (int i = 1; i < screens.length; i++) {
			tap(grid(home), i, false);
			assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
		}
	}

	@Test
	public void moduleIsRemovedFromTheHomePage() throws Exception {
		signedIn(true);
		ActivityHome home = start(ActivityHome.class);
		// A long press puts the grid into edit mode, which shows the remove badge. Clicking the
		// badge on cell 1 drops id 2 from the layout, leaving seven ids.
		tap(grid(home), 1, true);
		View badge = grid(home).getChildAt(1).findViewById(R.id.iv_item_homepage);
		assertEquals(View.VISIBLE, badge.getVisibility());
		click(badge);
		assertEquals("1:3:4:6:7:8:9", pref("homepage_layout_13800000001"));
		// the "more" module can't be removed
		tap(grid(home), 6, true);
		assertEquals(View.GONE, grid(home).getChildAt(6).findViewById(R.id.iv_item_homepage).getVisibility());
	}

	@Test
	public void moreAddsViolationsToTheHomePageAndOpensIt() throws Exception {
		signedIn(true);
		// Seeds the default eight-id layout, so the more screen lists only the single module that
		// is not on it.
		pref("homepage_layout_13800000001", "1:2:3:4:6:7:8:9");
		ActivityHPMore more = start(ActivityHPMore.class);
		GridView gv = (GridView) more.findViewById(R.id.gridview_more);
		shadowOf(gv).populateItems();
		assertEquals(1, gv.getCount());
		shadowOf(gv).performItemClick(0);
		assertEquals(ActivityRegulation.class.getName(), next(more).getComponent().getClassName());
		// Calls the long-click listener directly to enter edit mode. It then repopulates the grid
		// so the add icon appears on the redrawn child.
		gv.getOnItemLongClickListener().onItemLongClick(gv, gv.getChildAt(0), 0, 0);
		shadowOf(gv).populateItems();
		click(gv.getChildAt(0).findViewById(R.id.iv_item_more));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		// Confirming inserts id 5 before the trailing 9, so the more module stays last, and the
		// more grid becomes empty.
		assertEquals("1:2:3:4:6:7:8:5:9", pref("homepage_layout_13800000001"));
		assertEquals(0, gv.getCount());
	}

	@Test
	public void moreRefusesANinthModule() throws Exception {
		signedIn(true);
		// With nine ids already in the layout, nothing is offered and the screen stays open rather
		// than finishing.
		pref("homepage_layout_13800000001", "1:2:3:4:6:7:8:5:9");
		ActivityHPMore more = start(ActivityHPMore.class);
		assertEquals(0, ((GridView) more.findViewById(R.id.gridview_more)).getCount());
		assertFalse(more.isFinishing());
	}

	@Test
	public void agentHomeTabsSwitchAndEntriesOpen() throws Exception {
		signedIn(false);
		// The type and role name select the agent's view. The agent home hides the fourth tab, so
		// assertTabs gets only three tags.
		pref("TYPE", "2");
		pref("ROLE_NAME", "门店管理");
		ActivityHomeAgent home = start(ActivityHomeAgent.class);
		assertEquals(View.GONE, home.findViewById(R.id.rl_tab_3).getVisibility());
		assertTabs(home, "homepageagent", "insurancerecord", "mineagent");
		click(home, R.id.rl_tab_0);
		click(home, R.id.tv_search);
		Intent search = next(home);
		assertEquals(ActivityCarSearch.class.getName(), search.getComponent().getClassName());
		// After the search screen is started, the agent home tab fragment is still the visible
		// one.
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("homepageagent").isVisible());
	}
}
