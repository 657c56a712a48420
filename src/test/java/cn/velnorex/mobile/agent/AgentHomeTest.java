/*
 * Checks the agent home fragment hosted alone through GoodsTest.host, after home writes the org
 * name, level, org type and role to preferences. The tests compare which entries show for org
 * types 2 and 1 and for the manager and staff roles, and open each visible entry through
 * MineTest.open, reading the extras of the intent it returns. The balance and the car chosen for
 * insurance come from the StubServer's data, so those steps poll with waitFor.
 */
package cn.velnorex.mobile.agent;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RatingBar;

import org.junit.Test;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityAcquireCash;
import cn.velnorex.mobile.owner.activity.ActivityCarList;
import cn.velnorex.mobile.owner.activity.ActivityCarSearch;
import cn.velnorex.mobile.owner.activity.ActivityDealersManager;
import cn.velnorex.mobile.owner.activity.ActivityEmployeManager;
import cn.velnorex.mobile.owner.activity.ActivityInComeList;
import cn.velnorex.mobile.owner.activity.ActivityInsurance;
import cn.velnorex.mobile.owner.activity.ActivityInvoiceRepairList;
import cn.velnorex.mobile.owner.activity.ActivityMyWallet;
import cn.velnorex.mobile.owner.activity.ActivityGoodsManager;
import cn.velnorex.mobile.owner.activity.ActivityPublishOrderList;
import cn.velnorex.mobile.owner.activity.ActivityScoreList;
import cn.velnorex.mobile.owner.activity.ActivityStoreManager;
import cn.velnorex.mobile.owner.fragment.FragmentHomePageAgent;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;

import static cn.velnorex.mobile.agent.MineTest.open;
import static cn.velnorex.mobile.agent.ReportTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agent's home tab: org data from the sign-in, points, and one entry per agent screen, by role. */
public class AgentHomeTest extends AppTest {

	/**
	 * The preferences are written before the fragment is added, so it shows them from its first
	 * layout; the org name and rating checks read them at once, without polling.
	 */
	static FragmentActivity home(String type, String role) {
		pref("ONAME", "示例门店");
		pref("ELEVEL", "4.5");
		pref("TYPE", type);
		pref("ROLE_NAME", role);
		return GoodsTest.host(new FragmentHomePageAgent());
	}

	/**
	 * Gives View.VISIBLE, INVISIBLE or GONE for the view with that id in the host's tree.
	 */
	static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void franchiseManagerOpensEachEntry() throws Exception {
		FragmentActivity a = home("2", "门店管理");
		assertEquals("示例门店", text(a, R.id.tv_org_name));
		assertEquals(4.5f, ((RatingBar) a.findViewById(R.id.rb_level)).getRating(), 0.01);
		// The balance arrives from the server after the fragment is shown, hence the poll rather
		// than a plain assert.
		waitFor(() -> "12.0 合利币".equals(text(a, R.id.tv_money)));
		// With type 2 the store and dealer entries stay hidden; type 1 shows them and hides goods,
		// repair and order instead.
		assertEquals(View.GONE, visibility(a, R.id.tv_store));
		assertEquals(View.GONE, visibility(a, R.id.tv_dealers));
		open(a, R.id.tv_search, ActivityCarSearch.class);
		// Scanning opens the same search activity, told apart by its OPERATION extra; the 0
		// default makes a missing extra fail.
		assertEquals(ActivityCarSearch.OPERATION_SCAN, open(a, R.id.iv_scan, ActivityCarSearch.class).getIntExtra("OPERATION", 0));
		open(a, R.id.tv_customer, ActivityCarList.class);
		open(a, R.id.tv_repair, ActivityInvoiceRepairList.class);
		open(a, R.id.tv_order, ActivityPublishOrderList.class);
		open(a, R.id.tv_goods, ActivityGoodsManager.class);
		open(a, R.id.tv_employe, ActivityEmployeManager.class);
		open(a, R.id.tv_wallet, ActivityMyWallet.class);
		// The cash screen receives the loaded 12.0 balance as an extra, so it matches the figure
		// the home tab showed.
		assertEquals(12.0, open(a, R.id.tv_cash, ActivityAcquireCash.class).getDoubleExtra("balance", 0), 0.001);
		open(a, R.id.tv_income, ActivityInComeList.class);
		open(a, R.id.tv_score, ActivityScoreList.class);
	}

	@Test
	public void dealerManagerSeesStoresAndReportsOnly() throws Exception {
		FragmentActivity a = home("1", "门店管理");
		open(a, R.id.tv_store, ActivityStoreManager.class);
		open(a, R.id.tv_dealers, ActivityDealersManager.class);
		assertEquals(View.GONE, visibility(a, R.id.tv_goods));
		assertEquals(View.GONE, visibility(a, R.id.tv_repair));
		assertEquals(View.GONE, visibility(a, R.id.tv_order));
		assertEquals(View.VISIBLE, visibility(a, R.id.tv_cash));
	}

	@Test
	public void staffSeesNoManagerEntries() {
		FragmentActivity a = home("2", "门店员工");
		// Staff of a type 2 org lose all five manager entries, while insurance stays visible.
		for (int id : new int[] { R.id.tv_goods, R.id.tv_repair, R.id.tv_order, R.id.tv_cash, R.id.tv_store }) {
			assertEquals(View.GONE, visibility(a, id));
		}
		assertEquals(View.VISIBLE, visibility(a, R.id.tv_insurance));
	}

	@Test
	public void insuranceStartsFromAChosenCar() throws Exception {
		FragmentActivity a = home("2", "门店管理");
		Intent pick = open(a, R.id.tv_insurance, ActivityCarList.class);
		assertTrue(pick.getBooleanExtra("openType", false));
		// Delivers the car list's RESULT_OK with carId 901 to the host; the insurance intent that
		// follows carries that car's licence, whose plate comes from the StubServer's data.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("carId", "901"));
		Intent insurance = next(a);
		assertEquals(ActivityInsurance.class.getName(), insurance.getComponent().getClassName());
		assertEquals("粤B12345", ((CarDrivingLicenceVO) insurance.getSerializableExtra("CarDrivingLicenceVO")).getCarNumber());
	}
}
