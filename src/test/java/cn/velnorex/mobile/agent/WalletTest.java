/*
 * Tests the withdraw form, the income and daily score lists, navigation from the wallet, the
 * points screen and the empty bank card list. In the withdraw test the same form is saved again
 * after each edit, so its checks show up one at a time: verification code, per-withdraw upper
 * limit, balance, lower limit, and finally the submitted dialog.
 */
package cn.velnorex.mobile.agent;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import org.junit.Test;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityAcquireCash;
import cn.velnorex.mobile.owner.activity.ActivityInComeList;
import cn.velnorex.mobile.owner.activity.ActivityMyBankCardList;
import cn.velnorex.mobile.owner.activity.ActivityMyIntegration;
import cn.velnorex.mobile.owner.activity.ActivityMyWallet;
import cn.velnorex.mobile.owner.activity.ActivityMyWealth;
import cn.velnorex.mobile.owner.activity.ActivityScoreList;

import static cn.velnorex.mobile.agent.ReportTest.rowText;
import static cn.velnorex.mobile.agent.ReportTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, points and income lists, withdraw. */
public class WalletTest extends AppTest {

	@Test
	public void withdrawChecksCodeAndAmountThenSubmits() throws Exception {
		pref("phone", "13800000000");
		pref("userId", "501");
		pref("ORG_ID", "301");
		ActivityAcquireCash a = start(ActivityAcquireCash.class,
				new Intent(app(), ActivityAcquireCash.class).putExtra("balance", 5000.0));
		assertEquals("发送验证码至 13800000000", text(a, R.id.tv_phone));
		click(a, R.id.tv_right);
		assertEquals("file:///android_asset/acquire_cash_help.html", next(a).getStringExtra("url"));
		click(a, R.id.ll_zhi);
		// Picking the second payment method reveals the WeChat account fields that are filled in
		// next.
		AgentStoreTest.pick(1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_weixin_all).getVisibility());
		type(a, R.id.et_weixin, "wx_zhangsan");
		type(a, R.id.et_name, "张三");
		type(a, R.id.et_password, "123456");
		type(a, R.id.et_vali, "000000");
		type(a, R.id.et_money, "3000");
		click(a, R.id.tv_code);
		// Requesting a code disables the send button.
		assertFalse(a.findViewById(R.id.tv_code).isEnabled());
		click(a, R.id.btn_save);
		// The code typed before the request does not match, so saving stops at the code check.
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_vali, "246810");
		// The save click sits inside the wait condition and is repeated until the upper-limit
		// toast shows; 3000 is above the per-withdraw limit but below the balance.
		waitFor(() -> {
			click(a, R.id.btn_save);
			return "单笔提现金额不可超出2000元".equals(ShadowToast.getTextOfLatestToast());
		});
		type(a, R.id.et_money, "6000");
		click(a, R.id.btn_save);
		assertEquals("提现金额大于当前账号余额", ShadowToast.getTextOfLatestToast());
		// 0.5 falls under the 1-unit minimum. The 100 that follows passes every check and leads to
		// the submitted dialog.
		type(a, R.id.et_money, "0.5");
		click(a, R.id.btn_save);
		assertEquals("单笔提现金额不可小于1元", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_money, "100");
		click(a, R.id.btn_save);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "提现申请已提交，请等待审核".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	@Test
	public void withdrawRejectsALoneDecimalPoint() throws Exception {
		pref("phone", "13800000000");
		ActivityAcquireCash a = start(ActivityAcquireCash.class,
				new Intent(app(), ActivityAcquireCash.class).putExtra("balance", 5000.0));
		type(a, R.id.et_account, "zhangsan@example.com");
		type(a, R.id.et_name, "张三");
		type(a, R.id.et_password, "123456");
		type(a, R.id.et_vali, "246810");
		// A lone decimal point must be rejected with the format toast rather than being taken as a
		// number.
		type(a, R.id.et_money, ".");
		click(a, R.id.tv_code);
		waitFor(() -> {
			click(a, R.id.btn_save);
			return "提现金额格式不正确".equals(ShadowToast.getTextOfLatestToast());
		});
	}

	@Test
	public void withdrawCodeNeedsAValidPhone() {
		// A three-digit phone fails the format check, so no code is sent and a toast asks the user
		// to contact the administrator.
		pref("phone", "123");
		ActivityAcquireCash a = start(ActivityAcquireCash.class);
		click(a, R.id.tv_code);
		assertEquals("手机号格式不正确！请联系管理员", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void incomeListShowsTotalAndRows() throws Exception {
		pref("userId", "501");
		ActivityInComeList a = start(ActivityInComeList.class);
		// Waits for the total to load, then expects two rows. Row 0 shows its time and an amount
		// formatted with two decimals.
		waitFor(() -> "4.25".equals(text(a, R.id.tv_total)));
		ListView lv = (ListView) a.findViewById(R.id.list);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("2026-01-02", rowText(lv.getAdapter(), 0, R.id.tv_time));
		assertEquals("1.50", rowText(lv.getAdapter(), 0, R.id.tv_money));
	}

	@Test
	public void dailyScoreListShowsRows() throws Exception {
		ActivityScoreList a = start(ActivityScoreList.class);
		ListView lv = (ListView) a.findViewById(R.id.list);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		// Score rows are read through the platform's text1 and text2 ids.
		assertEquals("2026-01-01", rowText(lv.getAdapter(), 1, android.R.id.text1));
		assertEquals("2.75", rowText(lv.getAdapter(), 1, android.R.id.text2));
	}

	@Test
	public void walletOpensWealthPointsAndCards() throws Exception {
		ActivityMyWallet w = start(ActivityMyWallet.class);
		click(w, R.id.rl_wealth);
		assertEquals(ActivityMyWealth.class.getName(), next(w).getComponent().getClassName());
		click(w, R.id.rl_bankcard);
		assertEquals(ActivityMyBankCardList.class.getName(), next(w).getComponent().getClassName());
		click(w, R.id.rl_integration);
		assertEquals(ActivityMyIntegration.class.getName(), next(w).getComponent().getClassName());
		// The points screen is started directly to check its loaded total and its two rows.
		ActivityMyIntegration p = start(ActivityMyIntegration.class);
		waitFor(() -> "12.0 合利币".equals(text(p, R.id.tv_total)));
		waitFor(() -> ((ListView) p.findViewById(R.id.list)).getAdapter().getCount() == 2);
		ActivityMyWealth wealth = start(ActivityMyWealth.class);
		// Recharge shows a dialog instead of opening another screen.
		click(wealth, R.id.rl_recharge);
		assertEquals("服务建设中...", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void bankCardsShowNoneBound() {
		ActivityMyBankCardList a = start(ActivityMyBankCardList.class);
		// With no bound cards, the empty-state text is set and the view is shown on screen.
		assertEquals("暂无绑定的银行卡", text(a, R.id.tv_not_data));
		assertTrue(a.findViewById(R.id.tv_not_data).isShown());
	}
}
