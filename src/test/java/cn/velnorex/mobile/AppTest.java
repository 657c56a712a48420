package cn.velnorex.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import cn.velnorex.mobile.owner.util.UtilPreference;
import ecar.stub.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: the server stand-in with the shipped data, and helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StubServer(new File("stubs/server/data"), 0);
		System.setProperty("ecar.server", server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Lets the answers still on their way reach this test's screens; else they land on the next test's looper. */
	@After
	public void settle() throws Exception {
		java.lang.reflect.Field client = cn.velnorex.mobile.owner.http.HttpUtil.class.getDeclaredField("client");
		client.setAccessible(true);
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor)
				((com.loopj.android.http.AsyncHttpClient) client.get(null)).getThreadPool();
		waitFor(() -> pool.getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static final java.io.PrintStream out = System.out;

	/** From now on keeps what the server stand-in prints: each request with its parameters. */
	protected static StringBuffer requests() {
		StringBuffer log = new StringBuffer();
		System.setOut(new java.io.PrintStream(out, true) {
			@Override
			public void println(String s) {
				log.append(s).append('\n');
				super.println(s);
			}
		});
		return log;
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static void pref(String key, String value) {
		UtilPreference.saveString(app(), key, value);
	}

	protected static String pref(String key) {
		return UtilPreference.getStringValue(app(), key);
	}

	/** Runs the main looper until the condition holds (network answers arrive from other threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app(), cls));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		return c.setup().get();
	}

	/** Waits for the activity to start another one and returns that intent. */
	protected static Intent next(final Activity a) throws Exception {
		final Intent[] out = new Intent[1];
		waitFor(() -> (out[0] = shadowOf(a).getNextStartedActivity()) != null);
		return out[0];
	}

	protected static void waitToast(final String text) throws Exception {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	protected static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
