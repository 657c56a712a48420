/*
 * Drives the store order list and detail screens and the shipping form. The list tests build rows
 * through adapter.getView, click the buttons inside them, and wait for the row count to change as
 * orders leave the current list. cell() reads one TextView from such a row. The detail test
 * follows the intents from list to detail to shipping form.
 */
package cn.velnorex.mobile.agent;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityMailPost;
import cn.velnorex.mobile.owner.activity.ActivityPublishOrderDetail;
import cn.velnorex.mobile.owner.activity.ActivityPublishOrderList;
import cn.velnorex.mobile.owner.model.StoreOrderVO;

import static cn.velnorex.mobile.agent.ReportTest.text;
import static cn.velnorex.mobile.agent.AgentStoreTest.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The store's orders: list by status, detail, ship, serve, refunds. */
public class StoreOrderTest extends AppTest {

	static String cell(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void orderListServesRefusesRefundAndOpensDetailAndShipping() throws Exception {
		pref("ORG_ID", "301");
		ActivityPublishOrderList a = start(ActivityPublishOrderList.class);
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() == 4);
		// Row 1 is a goods order waiting to ship. A click inside its nested line list opens the
		// detail screen for order o21.
		View goods = lv.getAdapter().getView(1, null, lv);
		assertEquals("张三用户", cell(goods, R.id.tv_order_start1));
		assertEquals("待发货", cell(goods, R.id.tv_order_start2));
		assertEquals("¥180.00", cell(goods, R.id.tv_money));
		shadowOf((ListView) goods.findViewById(R.id.lv_order)).performItemClick(0);
		Intent detail = next(a);
		assertEquals("o21", ((StoreOrderVO) detail.getSerializableExtra("StoreOrderVO")).getOrderId());
		// On this row, the second end button opens the shipping form instead of changing the
		// order.
		click(goods.findViewById(R.id.tv_order_end2));
		assertEquals(ActivityMailPost.class.getName(), next(a).getComponent().getClassName());
		View service = lv.getAdapter().getView(2, null, lv);
		assertEquals("确认服务", cell(service, R.id.tv_order_end2));
		// Confirming service removes that order, so the count drops from 4 to 3. Row 2 then holds
		// a refund, and its first end button drops the count to 2.
		click(service.findViewById(R.id.tv_order_end2));
		waitFor(() -> lv.getAdapter().getCount() == 3);
		View refund = lv.getAdapter().getView(2, null, lv);
		assertEquals("退款中", cell(refund, R.id.tv_order_start2));
		click(refund.findViewById(R.id.tv_order_end1));
		waitFor(() -> lv.getAdapter().getCount() == 2);
		click(a, R.id.tab_2);
		waitFor(() -> lv.getAdapter().getCount() == 4);
		// This tab hides the tab strip and loads four rows. Accepting row 3 through its second end
		// button drops the count to 3.
		click(a, R.id.tv_tab2);
		assertEquals(View.GONE, a.findViewById(R.id.ll_tabs).getVisibility());
		waitFor(() -> lv.getAdapter().getCount() == 4);
		View accept = lv.getAdapter().getView(3, null, lv);
		click(accept.findViewById(R.id.tv_order_end2));
		waitFor(() -> lv.getAdapter().getCount() == 3);
	}

	@Test
	public void detailShowsOrderAndShipsIt() throws Exception {
		pref("ORG_ID", "301");
		ActivityPublishOrderList list = start(ActivityPublishOrderList.class);
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
		waitFor(() -> lv.getAdapter().getCount() == 4);
		shadowOf((ListView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.lv_order)).performItemClick(0);
		ActivityPublishOrderDetail a = start(ActivityPublishOrderDetail.class, next(list));
		assertEquals("订单编号：o21", text(a, R.id.tv_order_num));
		assertEquals("待发货", text(a, R.id.tv_order_type));
		assertEquals("张三", text(a, R.id.tv_address_name));
		assertEquals("¥199.00", text(a, R.id.tv_buy_money));
		// Saving on the detail screen opens the shipping form and finishes the detail screen at
		// the same time.
		click(a, R.id.btn_save);
		Intent mail = next(a);
		assertEquals(true, a.isFinishing());
		ActivityMailPost post = start(ActivityMailPost.class, mail);
		// The form checks the courier first and then the tracking number, each with its own toast,
		// before it submits.
		click(post, R.id.btn_save);
		assertEquals("请选择一家快递公司", ShadowToast.getTextOfLatestToast());
		click(post, R.id.tv_post_name);
		// pick(1) selects the second courier in the list.
		pick(1);
		assertEquals("韵达", text(post, R.id.tv_post_name));
		click(post, R.id.btn_save);
		assertEquals("请填写快递单号", ShadowToast.getTextOfLatestToast());
		type(post, R.id.et_post_num, "YD1234567890");
		click(post, R.id.btn_save);
		waitFor(post::isFinishing);
	}

	@Test
	public void detailShowsALineWithoutGoods() throws Exception {
		// The detail line has no goods data, yet the row must still show the quantity as "x" plus
		// buyNum; buyNum 2 gives "x2".
		StoreOrderVO order = new Gson().fromJson("{\"orderId\":\"o23\",\"orderStatus\":3,\"goodsCategoryType\":2,"
				+ "\"realPay\":50.0,\"orderDetailList\":[{\"id\":\"do23\",\"buyNum\":2,\"buyMoney\":50.0,\"price\":25.0}]}", StoreOrderVO.class);
		ActivityPublishOrderDetail a = start(ActivityPublishOrderDetail.class,
				new Intent(app(), ActivityPublishOrderDetail.class).putExtra("StoreOrderVO", order));
		ListView lines = (ListView) a.findViewById(R.id.lv_order);
		assertEquals("x2", cell(lines.getAdapter().getView(0, null, lines), R.id.tv_shop_bom2));
	}
}
