package cn.velnorex.mobile.agent;

import android.widget.ListView;

import org.junit.Test;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityInComeList;
import cn.velnorex.mobile.owner.activity.ActivityMyBankCardList;
import cn.velnorex.mobile.owner.activity.ActivityMyIntegration;
import cn.velnorex.mobile.owner.activity.ActivityMyWallet;
import cn.velnorex.mobile.owner.activity.ActivityMyWealth;
import cn.velnorex.mobile.owner.activity.ActivityScoreList;

import static cn.velnorex.mobile.agent.ReportTest.rowText;
import static cn.velnorex.mobile.agent.ReportTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, points and income lists, withdraw. */
public class WalletTest extends AppTest {

	@Test
	public void incomeListShowsTotalAndRows() throws Exception {
		pref("userId", "501");
		ActivityInComeList a = start(ActivityInComeList.class);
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
		ActivityMyIntegration p = start(ActivityMyIntegration.class);
		waitFor(() -> "12.0 合利币".equals(text(p, R.id.tv_total)));
		waitFor(() -> ((ListView) p.findViewById(R.id.list)).getAdapter().getCount() == 2);
		ActivityMyWealth wealth = start(ActivityMyWealth.class);
		click(wealth, R.id.rl_recharge);
		assertEquals("服务建设中...", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
