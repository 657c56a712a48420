/*
 * Drives the agent's "mine" screen, hosted in an activity, and the feedback screen. The tests
 * check that each row launches the expected activity with the right extras, that the TYPE and
 * ROLE_NAME preferences decide which store rows are visible, that exiting empties the stored user
 * id, and that feedback needs content before it is sent. mine() writes both preferences before
 * hosting the fragment, so the fragment sees them when it is created. open() clicks a view and
 * checks the next started intent, so each open() call consumes one intent from the queue.
 */
package cn.velnorex.mobile.agent;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityAddOrUpdateStore;
import cn.velnorex.mobile.owner.activity.ActivityAddress;
import cn.velnorex.mobile.owner.activity.ActivityCarList;
import cn.velnorex.mobile.owner.activity.ActivityComment;
import cn.velnorex.mobile.owner.activity.ActivityDealersManager;
import cn.velnorex.mobile.owner.activity.ActivityEmployeManager;
import cn.velnorex.mobile.owner.activity.ActivityLogin;
import cn.velnorex.mobile.owner.activity.ActivityPassword;
import cn.velnorex.mobile.owner.activity.ActivitySettingHelp;
import cn.velnorex.mobile.owner.activity.ActivityStoreManager;
import cn.velnorex.mobile.owner.activity.ActivityUserInfo;
import cn.velnorex.mobile.owner.fragment.FragmentMore;
import cn.velnorex.mobile.owner.model.DoorVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The agent's "mine" tab and feedback. */
public class MineTest extends AppTest {

	/**
	 * The preferences go in before GoodsTest.host builds the fragment, because
	 * storeEntriesFollowTheRole expects row visibility to follow these values.
	 */
	static FragmentActivity mine(String type, String role) {
		pref("TYPE", type);
		pref("ROLE_NAME", role);
		return GoodsTest.host(new FragmentMore());
	}

	/**
	 * Returns the captured intent so callers can check its extras; the assertion compares only the
	 * component class name.
	 */
	static Intent open(FragmentActivity a, int id, Class<?> expected) throws Exception {
		click(a, id);
		Intent i = next(a);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void mineTabOpensEachEntry() throws Exception {
		FragmentActivity a = mine("1", "门店管理");
		// The store row is clicked again on each check until an intent carrying a "data" extra
		// appears, which waits out the store record load. The intents consumed here are dropped,
		// so the open() call below needs a fresh click.
		waitFor(() -> {
			click(a, R.id.ll_me_store);
			Intent i = shadowOf(a).getNextStartedActivity();
			return i != null && i.getSerializableExtra("data") != null;
		});
		Intent store = open(a, R.id.ll_me_store, ActivityAddOrUpdateStore.class);
		assertEquals("我的门店", store.getStringExtra("title"));
		// The "data" extra is a whole DoorVO, so the store screen gets the loaded record and its
		// name, not just an id.
		assertEquals("示例门店", ((DoorVO) store.getSerializableExtra("data")).getName());
		assertEquals("用户设置", open(a, R.id.rl_me_user, ActivityUserInfo.class).getStringExtra("title"));
		assertEquals("密码修改", open(a, R.id.ll_setting_pwd, ActivityPassword.class).getStringExtra("title"));
		assertEquals("帮助", open(a, R.id.ll_me_about, ActivitySettingHelp.class).getStringExtra("title"));
		open(a, R.id.ll_me_car, ActivityCarList.class);
		open(a, R.id.ll_me_address, ActivityAddress.class);
		open(a, R.id.ll_me_guanli, ActivityStoreManager.class);
		open(a, R.id.ll_me_jxss, ActivityDealersManager.class);
		open(a, R.id.ll_me_mdbb, ActivityEmployeManager.class);
		open(a, R.id.ll_me_feedback, ActivityComment.class);
		// This row starts no activity and shows an alert dialog instead, so it is checked through
		// the latest dialog's message rather than open().
		click(a, R.id.ll_me_message);
		assertEquals("正在建设中...敬请期待！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void storeEntriesFollowTheRole() {
		// TYPE "2" with the manager role hides the guanli and jxss rows but keeps the store row.
		// TYPE "1" with the staff role then hides both the store and guanli rows.
		FragmentActivity franchise = mine("2", "门店管理");
		assertEquals(View.GONE, franchise.findViewById(R.id.ll_me_guanli).getVisibility());
		assertEquals(View.GONE, franchise.findViewById(R.id.ll_me_jxss).getVisibility());
		assertEquals(View.VISIBLE, franchise.findViewById(R.id.ll_me_store).getVisibility());
		FragmentActivity staff = mine("1", "门店员工");
		assertEquals(View.GONE, staff.findViewById(R.id.ll_me_store).getVisibility());
		assertEquals(View.GONE, staff.findViewById(R.id.ll_me_guanli).getVisibility());
	}

	@Test
	public void logoutClearsTheSessionAndOpensLogin() throws Exception {
		// A user id is stored before the screen opens, so the exit can be seen to reset it to the
		// empty string.
		pref("userId", "501");
		FragmentActivity a = mine("1", "门店管理");
		open(a, R.id.ll_me_exit, ActivityLogin.class);
		assertEquals("", pref("userId"));
	}

	@Test
	public void feedbackIsRequiredAndSent() throws Exception {
		ActivityComment a = start(ActivityComment.class);
		// The first submit has empty content and must leave the activity open. Only after text is
		// typed does the second submit finish the screen and show the success toast.
		click(a, R.id.btn_submit);
		assertFalse(a.isFinishing());
		type(a, R.id.et_content, "希望增加夜间模式");
		click(a, R.id.btn_submit);
		waitFor(a::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}
}
