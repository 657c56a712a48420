/*
 * Robolectric tests browse the points store, a product's page and a shop's page, checking the
 * text, list counts and started intents. The store test sorts, searches and opens an item. It
 * reads the app's request log to check which parameters a reload sent. The product test chooses a
 * variant and checks that the goods handed to ordering carry that variant. The shop tests cover
 * loading more products, calling the shop, and a shop page whose load fails. That last case points
 * the ecar.server property at an empty server and restores it afterwards.
 */
package cn.velnorex.mobile.shop;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityIntegralStore;
import cn.velnorex.mobile.owner.activity.ActivityOrder;
import cn.velnorex.mobile.owner.activity.ActivityProductDetails;
import cn.velnorex.mobile.owner.activity.ActivityStoreDetails;
import cn.velnorex.mobile.owner.model.Goods;

import static cn.velnorex.mobile.shop.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The points store, a product's page and a shop's page. */
public class StoreTest extends AppTest {

	@Test
	public void browseSortAndSearchThePointsStore() throws Exception {
		// The store screen reads userName from the saved preferences.
		pref("userName", "13800000001");
		ActivityIntegralStore a = start(ActivityIntegralStore.class);
		PullToRefreshGridView grid = a.findViewById(R.id.gridview);
		GridView gv = grid.getRefreshableView();
		waitFor(() -> gv.getAdapter().getCount() == 2);
		// all rows are loaded, so pulling up says there are no more
		click(grid.getChildAt(2));
		waitToast("没有更多了");
		// Each sort button opens a popup list; picking item 1 under orderby3 turns its arrow to
		// arrow_green_down, checked by the resource id the drawable came from.
		click(a, R.id.orderby3);
		PopupWindow popup = shadowOf((android.app.Application) app()).getLatestPopupWindow();
		ListView orders = popup.getContentView().findViewById(R.id.listview);
		orders.performItemClick(null, 1, 1);
		assertEquals(R.drawable.arrow_green_down, shadowOf(a.<android.widget.ImageView>findViewById(R.id.iv_orderby3).getDrawable()).getCreatedFromResId());
		waitFor(() -> gv.getAdapter().getCount() == 2);
		// 新品 goes back to the store's own order
		StringBuffer log = requests();
		click(a, R.id.orderby0);
		shadowOf((android.app.Application) app()).getLatestPopupWindow().getContentView()
				.<ListView>findViewById(R.id.listview).performItemClick(null, 1, 1);
		waitFor(() -> gv.getAdapter().getCount() == 2);
		assertFalse(log.toString(), log.toString().contains("sortName"));
		// A search reloads two items; item 1 is g2, whose id goes to the product page.
		type(a, R.id.query, "洗车");
		click(a, R.id.btn_search);
		waitFor(() -> gv.getAdapter().getCount() == 2);
		gv.performItemClick(null, 1, 1);
		assertEquals("g2", next(a).getStringExtra("goodsId"));
	}

	@Test
	public void productPageWithVariantsAndComments() throws Exception {
		// The goodsId extra is required; without it the page shows a toast and closes, as
		// productPageNeedsAnId checks.
		ActivityProductDetails a = start(ActivityProductDetails.class, new Intent(app(), ActivityProductDetails.class).putExtra("goodsId", "g1"));
		waitFor(() -> "标准型".equals(text(a, R.id.tv_goods_name)));
		assertEquals("评论(1)", text(a, R.id.tv_comment));
		waitFor(() -> text(a, R.id.tv_distance).endsWith("km"));
		GridView types = a.findViewById(R.id.gv_goodslist);
		// Choosing variant 1 changes what btn_ok hands to ordering: price 299 and sgsid t2.
		types.performItemClick(null, 1, 1);
		click(a, R.id.tv_comment);
		// The comment list sits inside the pull-to-refresh wrapper and is reached through
		// getRefreshableView.
		ListView comments = a.<PullToRefreshListView>findViewById(R.id.listview).getRefreshableView();
		waitFor(() -> comments.getAdapter().getCount() == 2);
		click(a, R.id.btn_ok);
		Goods chosen = (Goods) next(a).getSerializableExtra("data");
		assertEquals(299, chosen.getPrice(), 0);
		assertEquals("t2", chosen.getSgsid());
		// The shop link passes the product's shop id s1 on.
		click(a, R.id.tv_enterShop);
		assertEquals("s1", next(a).getStringExtra("storeId"));
	}

	@Test
	public void productPageNeedsAnId() throws Exception {
		ActivityProductDetails a = start(ActivityProductDetails.class);
		waitToast("缺少必要参数");
		assertTrue(a.isFinishing());
	}

	@Test
	public void shopPageWithProductsAndCall() throws Exception {
		ActivityStoreDetails a = start(ActivityStoreDetails.class, new Intent(app(), ActivityStoreDetails.class).putExtra("storeId", "s1"));
		waitFor(() -> "安行汽车服务店".equals(text(a, R.id.tv_name)));
		assertEquals("4.5分", text(a, R.id.tv_score));
		waitFor(() -> text(a, R.id.tv_address).startsWith("北京市"));
		// After the first two products the footer text offers more, and one click changes it to
		// the no-more text.
		ListView lv = a.findViewById(R.id.listview);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals("加载更多...", text(a, R.id.textview));
		click(a, R.id.textview);
		waitFor(() -> "没有更多了".equals(text(a, R.id.textview)));
		lv.performItemClick(null, 0, 0);
		assertEquals(ActivityProductDetails.class.getName(), next(a).getComponent().getClassName());
		// The call button opens a list dialog, and item 1 starts a dial intent.
		click(a, R.id.ib_call);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(Intent.ACTION_DIAL, next(a).getAction());
	}

	@Test
	public void callOnAShopPageThatFailedToLoad() throws Exception {
		// a server that knows no shop
		ecar.stub.StubServer none = new ecar.stub.StubServer(java.nio.file.Files.createTempDirectory("none").toFile(), 0);
		System.setProperty("ecar.server", none.url());
		try {
			ActivityStoreDetails a = start(ActivityStoreDetails.class, new Intent(app(), ActivityStoreDetails.class).putExtra("storeId", "s1"));
			waitToast("服务繁忙，请稍候再试");
			// With the shop not loaded, the call button starts no activity.
			click(a, R.id.ib_call);
			assertTrue(shadowOf(a).getNextStartedActivity() == null);
		} finally {
			System.setProperty("ecar.server", server.url());
			none.stop();
		}
	}
}
