/*
 * Robolectric tests drive the signed-in app's order list, its row actions, the order detail screen
 * and the mine tab, checking the text the screens show and the intents they start. Every test
 * begins from the session that signedIn saves. The helpers work together: orders waits until the
 * list shows its four rows, row gets one row view from the adapter, and confirm answers the newest
 * alert dialog once its message matches. The action test looks the list up again after each
 * change, because the earlier view and adapter may no longer reflect the current rows.
 */
package cn.velnorex.mobile.shop;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityAddress;
import cn.velnorex.mobile.owner.activity.ActivityAlarms;
import cn.velnorex.mobile.owner.activity.ActivityCarUserList;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityMyOrderList;
import cn.velnorex.mobile.owner.activity.ActivityOfflineMap;
import cn.velnorex.mobile.owner.activity.ActivityOrderComment;
import cn.velnorex.mobile.owner.activity.ActivityOrderDetail;
import cn.velnorex.mobile.owner.activity.ActivityPay;
import cn.velnorex.mobile.owner.activity.ActivityPublishOrderDetail;
import cn.velnorex.mobile.owner.activity.ActivityRecharge;
import cn.velnorex.mobile.owner.activity.ActivitySettingHelp;
import cn.velnorex.mobile.owner.activity.ActivitySettingInfo;
import cn.velnorex.mobile.owner.activity.ActivityUserInfo;
import cn.velnorex.mobile.owner.adapter.AdapterOrder;
import cn.velnorex.mobile.owner.fragment.FragmentMine;
import cn.velnorex.mobile.owner.model.StoreOrderVO;
import cn.velnorex.mobile.owner.util.UtilPreference;

import java.util.ArrayList;
import java.util.Collections;

import static cn.velnorex.mobile.shop.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders with their row actions and detail, and the "mine" tab. */
public class OrdersTest extends AppTest {

	/**
	 * Runs before each test, so every screen reads the same user, member and car ids and the
	 * car-user flag.
	 */
	@Before
	public void signedIn() {
		pref("userId", "1001");
		pref("memberId", "501");
		pref("carId", "1561");
		UtilPreference.saveBoolean(app(), "isCarUser", true);
	}

	/** Rows: o1 unpaid, o2 paid, o3 shipped, o4 received. */
	static ListView orders(ActivityMyOrderList a) throws Exception {
		// A one-element array lets the lambda store the view it finds, because a lambda can only
		// capture effectively final locals.
		ListView[] lv = new ListView[1];
		// The null checks come first, so getAdapter is never called on a missing view; the
		// condition stays false until all four rows are present.
		waitFor(() -> (lv[0] = a.findViewById(R.id.lv_order)) != null && lv[0].getAdapter() != null
				&& lv[0].getAdapter().getCount() == 4);
		return lv[0];
	}

	static View row(ListView lv, int pos) {
		// Passing null as the convertView gives the adapter no old view to reuse; callers use the
		// result for clicks and text reads.
		return lv.getAdapter().getView(pos, null, lv);
	}

	static void confirm(String message) throws Exception {
		// Waiting on the exact message keeps a dialog left open by an earlier step from satisfying
		// this wait.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
	}

	@Test
	public void myOrdersInTabsOpenPayReviewAndDetail() throws Exception {
		ActivityMyOrderList a = start(ActivityMyOrderList.class);
		ListView lv = orders(a);
		// Row 0 is the unpaid order, so its first action button opens payment.
		assertEquals("未付款", text(row(lv, 0), R.id.tv_order_start2));
		click(row(lv, 0).findViewById(R.id.tv_order_end1));
		assertEquals(ActivityPay.class.getName(), next(a).getComponent().getClassName());
		// On row 3, the received order, the same button opens the review screen.
		click(row(lv, 3).findViewById(R.id.tv_order_end1));
		assertEquals(ActivityOrderComment.class.getName(), next(a).getComponent().getClassName());
		// An item click at position 1 opens the detail of the second row, o2; the intent is kept
		// for reuse at the end of the test.
		lv.performItemClick(row(lv, 1), 1, 1);
		Intent detail = next(a);
		assertEquals(ActivityOrderDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("o2", detail.getStringExtra("orderId"));
		((ListView) row(lv, 1).findViewById(R.id.lv_order)).performItemClick(null, 0, 0);
		assertEquals(ActivityPublishOrderDetail.class.getName(), next(a).getComponent().getClassName());
		click(a, R.id.tab_2);
		// Tab indexes count from zero, so tab_2 gives currIndex 1.
		assertEquals(1, a.currIndex);
		// Reusing the captured intent shows the detail of o2, whose total is expected to read
		// 398.00.
		ActivityOrderDetail d = start(ActivityOrderDetail.class, detail);
		waitFor(() -> "398.00".equals(text(d, R.id.tv_totals)));
	}

	@Test
	public void myOrderLineWithoutGoodsIsShown() throws Exception {
		ActivityMyOrderList a = start(ActivityMyOrderList.class);
		ListView lv = orders(a);
		// The order line carries buyNum and prices but no goodsSell object, which is the case
		// under test.
		StoreOrderVO order = new Gson().fromJson("{\"orderId\":\"o5\",\"orderStatus\":2,\"goodsCategoryType\":1,\"realPay\":50.0,"
				+ "\"org\":{\"id\":\"s1\",\"name\":\"安行汽车服务店\"},\"orderDetailList\":[{\"id\":\"d5\",\"buyNum\":2,\"buyMoney\":50.0,\"price\":25.0}]}", StoreOrderVO.class);
		// An adapter over a list holding only this order makes the row independent of what the
		// screen loaded.
		View shown = new AdapterOrder(a, new ArrayList<>(Collections.singletonList(order))).getView(0, null, lv);
		ListView lines = (ListView) shown.findViewById(R.id.lv_order);
		// The quantity is shown as "x" plus buyNum, so buyNum 2 gives "x2".
		assertEquals("x2", text(lines.getAdapter().getView(0, null, lines), R.id.tv_shop_bom2));
	}

	@Test
	public void refundConfirmAndDeleteOrders() throws Exception {
		ActivityMyOrderList a = start(ActivityMyOrderList.class);
		ListView lv = orders(a);
		// The adapter is captured first so the wait below watches the same adapter the click
		// changes.
		ListAdapter shown = lv.getAdapter();
		// Row 1 holds the paid order; acting on it drops that adapter's count from 4 to 3.
		click(row(lv, 1).findViewById(R.id.tv_order_end1));
		waitFor(() -> shown.getCount() == 3);
		lv = orders(a);
		// Row 2 is now the shipped order; two confirmations follow in a fixed order, receipt first
		// and then the offer to review.
		click(row(lv, 2).findViewById(R.id.tv_order_end1));
		confirm("您确认收到宝贝了吗?");
		confirm("确认成功啦，马上前往评价?");
		// The review screen receives the confirmed order o3 as a serializable extra.
		assertEquals("o3", ((StoreOrderVO) next(a).getSerializableExtra("OrderVO")).getOrderId());
		lv = orders(a);
		// The second action button of row 0 must be visible before it can be used to delete.
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.tv_order_end2).getVisibility());
		click(row(lv, 0).findViewById(R.id.tv_order_end2));
		confirm("您确认要删除这个订单吗?");
		waitToast("订单已删除");
	}

	@Test
	public void mineTabShowsProfileAndOpensEachEntry() throws Exception {
		ActivityHome h = start(ActivityHome.class);
		FragmentMine f = new FragmentMine();
		// commitNow runs the transaction immediately, so the fragment's view exists on the next
		// line.
		h.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		View v = f.getView();
		waitFor(() -> "小张".equals(text(v, R.id.tv_user_nick)));
		assertEquals("京A12345", text(v, R.id.tv_chepai));
		waitFor(() -> "12.0 合利币".equals(text(v, R.id.tv_money)));
		// ids and screens are parallel arrays: clicking ids[i] must start screens[i], so both must
		// keep the same order and length.
		int[] ids = { R.id.rl_user_info, R.id.rl_my_wallet, R.id.rl_my_order, R.id.rl_my_address, R.id.rl_my_cars,
				R.id.rl_message_center, R.id.rl_offline_map, R.id.rl_message, R.id.rl_about_us };
		Class<?>[] screens = { ActivityUserInfo.class, ActivityRecharge.class, ActivityMyOrderList.class, ActivityAddress.class,
				ActivityCarUserList.class, ActivityAlarms.class, ActivityOfflineMap.class, ActivitySettingInfo.class, ActivitySettingHelp.class };
		for (int i = 0; i < ids.length; i++) {
			click(v.findViewById(ids[i]));
			assertEquals(screens[i].getName(), next(h).getComponent().getClassName());
		}
		// Exit empties the saved userId and finishes the home activity.
		click(v.findViewById(R.id.rl_exit));
		assertEquals("", pref("userId"));
		assertTrue(h.isFinishing());
	}
}
