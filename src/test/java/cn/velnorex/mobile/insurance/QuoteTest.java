package cn.velnorex.mobile.insurance;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityInsuranceBuy;
import cn.velnorex.mobile.owner.activity.ActivityInsuranceBuyDetail;
import cn.velnorex.mobile.owner.activity.ActivityInsuranceBuyDiscount;
import cn.velnorex.mobile.owner.activity.ActivityPriceWaiting;

import static cn.velnorex.mobile.insurance.PolicyTest.quote;
import static cn.velnorex.mobile.insurance.PolicyTest.text;
import static org.junit.Assert.assertEquals;

/** Quote requests, insurers, quotes and their detail, the accepted price, the order and its payment. */
public class QuoteTest extends AppTest {

	@Test
	public void quoteDetailAndDiscount() throws Exception {
		ActivityInsuranceBuy a = start(ActivityInsuranceBuy.class, quote(ActivityInsuranceBuy.class, "9001"));
		waitFor(() -> "平安保险".equals(text(a, R.id.tv_company_name)));
		assertEquals("总计：5000元", text(a, R.id.tv_total_money));
		assertEquals("2025-01-01-2025-12-31", text(a, R.id.tv_syx_date));
		click(a, R.id.tv_right);
		Intent photo = next(a);
		assertEquals("https://app.insure.example/upload/quote.png", photo.getStringExtra("url"));
		click(a, R.id.tv_total_money);
		ActivityInsuranceBuyDiscount d = start(ActivityInsuranceBuyDiscount.class, next(a));
		assertEquals("总计：4600元", text(d, R.id.tv_total_money));
		assertEquals("10.0%", text(d, R.id.tv_zk_syx));
		assertEquals("3240", text(d, R.id.tv_money_syx_sj));
		assertEquals("450", text(d, R.id.tv_money_ccs_sj));
	}

	@Test
	public void discountWithoutQuoteCloses() {
		assertEquals(true, start(ActivityInsuranceBuyDiscount.class).isFinishing());
	}

	@Test
	public void itemisedQuoteHidesEmptyExtraRow() throws Exception {
		ActivityInsuranceBuyDetail a = start(ActivityInsuranceBuyDetail.class, quote(ActivityInsuranceBuyDetail.class, "9001"));
		waitFor(() -> "总计:5000.00元".equals(text(a, R.id.tv_total_money)));
		assertEquals("小计:3600.00", text(a, R.id.tv_total_syx));
		assertEquals("950.00", text(a, R.id.tv_money_jqx));
		assertEquals(View.GONE, a.findViewById(R.id.ll_buydetail_fcyfjx).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_buydetail_jqx).getVisibility());
	}

	@Test
	public void quoteRequestedGoesHome() throws Exception {
		cn.velnorex.mobile.owner.util.UtilPreference.saveBoolean(app(), "isCarUser", true);
		ActivityPriceWaiting a = start(ActivityPriceWaiting.class);
		assertEquals("比价中", text(a, R.id.tv_header));
		click(a, R.id.btn_ok);
		assertEquals(ActivityHome.class.getName(), next(a).getComponent().getClassName());
	}
}
