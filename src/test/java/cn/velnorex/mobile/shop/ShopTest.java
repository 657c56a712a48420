/*
 * Robolectric tests cover the shop flows: picking goods categories, placing an order, paying for
 * it by each method, reviewing goods and booking a service. signedIn saves one session before
 * every test. Screens are started through a helper that attaches a single extra. ORDER is a JSON
 * template that order fills in with a realPay value and parses into a StoreOrderVO, so the payment
 * and review tests share one order. None of the payment tests reaches a paid state; each one
 * checks the failure message shown to the user.
 */
package cn.velnorex.mobile.shop;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.util.List;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityGoodsCategoryList;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityOrder;
import cn.velnorex.mobile.owner.activity.ActivityOrderComment;
import cn.velnorex.mobile.owner.activity.ActivityPay;
import cn.velnorex.mobile.owner.activity.ActivityShopOrder;
import cn.velnorex.mobile.owner.model.Goods;
import cn.velnorex.mobile.owner.model.GoodsCategoryVO;
import cn.velnorex.mobile.owner.model.StoreOrderVO;
import cn.velnorex.mobile.owner.util.UtilPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Categories, placing and paying an order, reviews and service bookings. */
public class ShopTest extends AppTest {

	/**
	 * Template for order o4 with status 4 and one goods line g1; the %s placeholder is replaced by
	 * the realPay text.
	 */
	static final String ORDER = "{\"orderId\":\"o4\",\"orderStatus\":4,\"realPay\":%s,\"orderMoney\":199,\"org\":{\"id\":\"s1\"},"
			+ "\"orderDetailList\":[{\"id\":\"d1\",\"buyNum\":1,\"goodsSell\":{\"id\":\"g1\",\"name\":\"机油保养套餐\"}}]}";

	/**
	 * Runs before each test, so screens read a user, member and car id and the car-user flag.
	 */
	@Before
	public void signedIn() {
		pref("userId", "1001");
		pref("memberId", "501");
		pref("carId", "1561");
		UtilPreference.saveBoolean(app(), "isCarUser", true);
	}

	/**
	 * Puts the value in only when it is Serializable, as Integer, Boolean, String, Goods and
	 * StoreOrderVO are here; any other value starts the activity with no extra.
	 */
	static <T extends Activity> T start(Class<T> cls, String key, Object value) {
		Intent i = new Intent(app(), cls);
		if (value instanceof Serializable) i.putExtra(key, (Serializable) value);
		return start(cls, i);
	}

	static StoreOrderVO order(String realPay) {
		// Example: order("0") gives realPay 0, while orderMoney stays 199.
		return new Gson().fromJson(String.format(ORDER, realPay), StoreOrderVO.class);
	}

	/** Waits for the CustomDialog and presses its positive button. */
	static void clickDialogOk() throws Exception {
		// The dialog must exist and already contain its positive button before the click, since
		// its view is read at that moment.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive) != null);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive));
	}

	@Test
	public void ownerSessionFetchesShopMember() throws Exception {
		// The empty memberId makes the home screen fetch the member; the test waits until 501 is
		// saved and the account is built from userName.
		pref("memberId", "");
		pref("userName", "13800000001");
		start(ActivityHome.class);
		waitFor(() -> "501".equals(pref("memberId")));
		assertEquals("ycyb13800000001", pref("memberAccount"));
	}

	@Test
	public void chooseOneCategory() throws Exception {
		// Type 2 lets the user pick one category: item 1 of the first group's grid returns
		// RESULT_OK with the category 滤芯.
		ActivityGoodsCategoryList a = start(ActivityGoodsCategoryList.class, "type", 2);
		ListView lv = a.findViewById(R.id.lv_goods_category);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		GridView gv = lv.getAdapter().getView(0, null, lv).findViewById(R.id.gv_category);
		assertEquals(2, gv.getAdapter().getCount());
		gv.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		GoodsCategoryVO vo = (GoodsCategoryVO) shadowOf(a).getResultIntent().getSerializableExtra("GoodsCategoryVO");
		assertEquals("滤芯", vo.getCatName());
	}

	@Test
	public void chooseSeveralCategories() throws Exception {
		// In multi-select mode, confirming with nothing chosen shows a toast and returns nothing;
		// after row 1 is picked, the result list starts with 美容.
		ActivityGoodsCategoryList a = start(ActivityGoodsCategoryList.class, "isMore", true);
		ListView lv = a.findViewById(R.id.lv_goods_category);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		click(a, R.id.tv_right);
		waitToast("请选择相关类型");
		click(lv.getAdapter().getView(1, null, lv).findViewById(R.id.ll_goods));
		click(a, R.id.tv_right);
		List<?> chosen = (List<?>) shadowOf(a).getResultIntent().getSerializableExtra("GoodsCategoryVOs");
		assertEquals("美容", ((GoodsCategoryVO) chosen.get(0)).getCatName());
	}

	@Test
	public void placeOrderThenGoToPay() throws Exception {
		// Price 199 and stock 5 drive the quantity checks below.
		Goods g = new Gson().fromJson("{\"id\":\"g1\",\"name\":\"机油保养套餐\",\"price\":199,\"stock\":5,\"org\":{\"id\":\"s1\"},\"sgsid\":\"t1\"}", Goods.class);
		ActivityOrder a = start(ActivityOrder.class, "data", g);
		waitFor(() -> "收货人：张三".equals(a.<TextView>findViewById(R.id.tv_receiver).getText().toString()));
		// After one press of btn_right the total reads 2 × 199 = 398.00.
		click(a, R.id.btn_right);
		assertEquals("398.00", a.<TextView>findViewById(R.id.tv_price).getText().toString());
		// Typing 9 exceeds the stock of 5, so a toast appears and the field is set back to 5.
		type(a, R.id.et_order_num, "9");
		waitToast("库存不足");
		assertEquals("5", a.<TextView>findViewById(R.id.et_order_num).getText().toString());
		// Submitting asks for confirmation in a dialog; only after OK does payment open for the
		// new order o9001.
		click(a, R.id.btn_ok);
		clickDialogOk();
		Intent pay = next(a);
		assertEquals(ActivityPay.class.getName(), pay.getComponent().getClassName());
		assertEquals("o9001", pay.getStringExtra("orderId"));
	}

	@Test
	public void payByAlipayIsNotPaid() throws Exception {
		// The order is loaded by id, and its goods name must appear before paying; btn_ok is
		// pressed without choosing a method.
		ActivityPay a = start(ActivityPay.class, "orderId", "o9001");
		waitFor(() -> a.<TextView>findViewById(R.id.tv_name).getText().toString().equals("机油保养套餐"));
		click(a, R.id.btn_ok);
		waitToast("支付失败");
	}

	@Test
	public void payByWeChatIsNotPaid() throws Exception {
		// Here the screen gets the whole order instead of an id, and WeChat is chosen before
		// paying.
		ActivityPay a = start(ActivityPay.class, "StoreOrderVO", order("199"));
		click(a, R.id.ll_pop_weixin);
		click(a, R.id.btn_ok);
		waitToast("支付失败");
	}

	@Test
	public void payWithCoinsIsNotPaid() throws Exception {
		ActivityPay a = start(ActivityPay.class, "StoreOrderVO", order("0"));
		// With realPay 0 the first method is refused with a toast pointing to coins, and paying
		// with coins then fails on the balance.
		click(a, R.id.ll_pop_zhifubao);
		waitToast("订单折扣后价格为￥0.00，请使用合利币支付！");
		click(a, R.id.ll_pop_helibi);
		click(a, R.id.btn_ok);
		waitToast("合利币余额不足，支付未完成");
	}

	@Test
	public void payNeedsABoundCar() throws Exception {
		// Without a bound car the pay screen shows a toast and closes itself.
		pref("carId", "");
		ActivityPay a = start(ActivityPay.class, "orderId", "o9001");
		waitToast("尚无车主信息，请先绑定车辆信息");
		assertTrue(a.isFinishing());
	}

	@Test
	public void reviewEachGoodsOfTheOrder() throws Exception {
		ActivityOrderComment a = start(ActivityOrderComment.class, "OrderVO", order("199"));
		// Saving with nothing entered is rejected; after a rating and text the button is disabled
		// and counts 1 of the 1 goods line in ORDER.
		click(a, R.id.btn_save);
		waitToast("评论不能为空");
		a.<RatingBar>findViewById(R.id.rb_level).setRating(4);
		type(a, R.id.et_comment, "很好");
		click(a, R.id.btn_save);
		waitFor(() -> !a.findViewById(R.id.btn_save).isEnabled());
		assertEquals("已评价（1/1）", a.<TextView>findViewById(R.id.btn_save).getText().toString());
	}

	@Test
	public void bookShopService() throws Exception {
		ActivityShopOrder a = start(ActivityShopOrder.class);
		// The service field is filled in first; submitting without a time shows the fill-in toast.
		waitFor(() -> "更换机油".equals(a.<TextView>findViewById(R.id.et_order_project).getText().toString()));
		click(a, R.id.submit);
		waitToast("请填写完成后再提交，谢谢！");
		type(a, R.id.et_order_time, "2024-06-01 9:30");
		// The request log is taken after the failed submit, so the phone check below reads the
		// booking request.
		StringBuffer log = requests();
		click(a, R.id.submit);
		waitToast("预约成功");
		assertTrue(log.toString(), log.toString().contains("phone=13800000001"));
		assertTrue(a.isFinishing());
	}
}
