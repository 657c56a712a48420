/*
 * Robolectric tests that walk the insurance purchase flow. They cover quote detail and discount,
 * the itemised quote, the quote request form with its insurer picker, the quote list for a record,
 * and the accepted-price order up to a failed payment. Screens are chained by taking the intent
 * one activity started and starting the next activity with it, and picker results are returned
 * through receiveResult. The car() fixture and the company() list, parsed with Gson into the model
 * types, supply the extras the request form reads. quote() and text() come from the policy tests.
 */
package cn.velnorex.mobile.insurance;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alipay.myapp.client.Keys;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityAddress;
import cn.velnorex.mobile.owner.activity.ActivityCompany;
import cn.velnorex.mobile.owner.activity.ActivityDrivingLicenceInfo;
import cn.velnorex.mobile.owner.activity.ActivityElectronicPolicy;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.activity.ActivityInsurance;
import cn.velnorex.mobile.owner.activity.ActivityInsuranceDetail;
import cn.velnorex.mobile.owner.activity.ActivityInsuranceOrder;
import cn.velnorex.mobile.owner.activity.ActivityInsuranceType;
import cn.velnorex.mobile.owner.activity.ActivityPersonDataUpload;
import cn.velnorex.mobile.owner.activity.ActivityPrice;
import cn.velnorex.mobile.owner.activity.ActivityRecord;
import cn.velnorex.mobile.owner.activity.ActivityInsuranceBuy;
import cn.velnorex.mobile.owner.activity.ActivityInsuranceBuyDetail;
import cn.velnorex.mobile.owner.activity.ActivityInsuranceBuyDiscount;
import cn.velnorex.mobile.owner.activity.ActivityPriceWaiting;
import cn.velnorex.mobile.owner.activity.ActivityPublicWeb;
import cn.velnorex.mobile.owner.adapter.AdapterItemBusinessInsurance;

import static cn.velnorex.mobile.insurance.PolicyTest.quote;
import static cn.velnorex.mobile.insurance.PolicyTest.text;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;
import cn.velnorex.mobile.owner.model.InsuranceCompanyVO;
import cn.velnorex.mobile.owner.model.InsuranceKind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quote requests, insurers, quotes and their detail, the accepted price, the order and its payment. */
public class QuoteTest extends AppTest {

	/**
	 * The buy screen for order 9001 loads the quote from the server. The discount screen is then
	 * started with the intent that the click on the total fired.
	 */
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
		// Started with no quote extra, the discount screen finishes at once.
		assertEquals(true, start(ActivityInsuranceBuyDiscount.class).isFinishing());
	}

	@Test
	public void itemisedQuoteHidesEmptyExtraRow() throws Exception {
		ActivityInsuranceBuyDetail a = start(ActivityInsuranceBuyDetail.class, quote(ActivityInsuranceBuyDetail.class, "9001"));
		waitFor(() -> "总计:5000.00元".equals(text(a, R.id.tv_total_money)));
		assertEquals("小计:3600.00", text(a, R.id.tv_total_syx));
		assertEquals("950.00", text(a, R.id.tv_money_jqx));
		// The extra-kind row with no amount is hidden, while the compulsory row stays visible.
		assertEquals(View.GONE, a.findViewById(R.id.ll_buydetail_fcyfjx).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_buydetail_jqx).getVisibility());
	}

	@Test
	public void quoteRequestedGoesHome() throws Exception {
		cn.velnorex.mobile.owner.util.UtilPreference.saveBoolean(app(), "isCarUser", true);
		ActivityPriceWaiting a = start(ActivityPriceWaiting.class);
		assertEquals("比价中", text(a, R.id.tv_header));
		click(a, R.id.btn_ok);
		// The button on the waiting screen returns the owner to the owner home.
		assertEquals(ActivityHome.class.getName(), next(a).getComponent().getClassName());
	}

	/**
	 * Fixed car sent as the CarDrivingLicenceVO extra. The screens fill in its plate and owner,
	 * and the invoice test reuses it as the customer car.
	 */
	static CarDrivingLicenceVO car() {
		CarDrivingLicenceVO vo = new CarDrivingLicenceVO();
		vo.setId("2001");
		vo.setCarNumber("京A12345");
		vo.setOwner("张三");
		vo.setPhone("13800000001");
		return vo;
	}

	/**
	 * Parses one insurer from JSON with Gson, so the test gets the same model type the screens
	 * pass around. The anonymous TypeToken keeps the generic list type at runtime.
	 */
	private static ArrayList<InsuranceCompanyVO> company() {
		return new Gson().fromJson("[{\"id\":\"1\",\"name\":\"平安保险\",\"pitchUp\":1}]",
				new TypeToken<ArrayList<InsuranceCompanyVO>>() {
				}.getType());
	}

	/**
	 * Starts the request form and waits until the additional-kinds list has an adapter with one
	 * row, which shows that the kinds have loaded from the server.
	 */
	private static ActivityInsuranceType loadedType(Intent intent) throws Exception {
		ActivityInsuranceType a = start(ActivityInsuranceType.class, intent);
		ListView extra = (ListView) a.findViewById(R.id.lv_ctype_additional_content);
		waitFor(() -> extra.getAdapter() != null && extra.getAdapter().getCount() == 1);
		return a;
	}

	/**
	 * Clears earlier started intents so next() sees only the one the submit fires. A valid form
	 * sends the user to the waiting screen and finishes the form.
	 */
	private static void submitted(ActivityInsuranceType a) throws Exception {
		shadowOf(a).clearNextStartedActivities();
		click(a, R.id.btn_insurance_type_look);
		assertEquals(ActivityPriceWaiting.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void newQuoteRequestWithChosenInsurers() throws Exception {
		pref("userId", "1001");
		cn.velnorex.mobile.owner.util.UtilPreference.saveBoolean(app(), "isCarUser", true);
		ActivityInsurance ins = start(ActivityInsurance.class, new Intent(app(), ActivityInsurance.class).putExtra("CarDrivingLicenceVO", car()));
		assertEquals("京A12345", text(ins, R.id.tv_plate));
		click(ins, R.id.btn_insurance_buy);
		Intent typeIntent = next(ins);
		assertEquals(1, typeIntent.getIntExtra("buyType", 0));
		ActivityInsuranceType a = loadedType(typeIntent);
		assertEquals("张三", text(a, R.id.et_cz_name));
		// Tapping the tip stores a flag recording that it has been read.
		click(a, R.id.rl_tip_bg);
		assertTrue(cn.velnorex.mobile.owner.util.UtilPreference.getBooleanValue(app(), "isReadPK"));
		click(a, R.id.btn_insurance_type_look);
		waitToast("请选择保险公司");
		// Submitting without an insurer is refused. The common-insurers button then starts the
		// picker for a result.
		click(a, R.id.btn_common);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		ActivityCompany company = start(ActivityCompany.class, pick.intent);
		// A picker started directly has no caller, so one is set before it returns a result.
		shadowOf(company).setCallingActivity(new ComponentName(app(), ActivityInsuranceType.class));
		ListView lv = (ListView) company.findViewById(R.id.lv_company);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		// Confirming with nothing selected leaves the picker open. After row 1 is chosen,
		// confirming returns that insurer in the companies extra.
		click(company, R.id.tv_right);
		assertEquals(false, company.isFinishing());
		lv.performItemClick(null, 1, 1);
		click(company, R.id.tv_right);
		assertEquals(Activity.RESULT_OK, shadowOf(company).getResultCode());
		Intent result = shadowOf(company).getResultIntent();
		assertEquals("人保财险", ((ArrayList<InsuranceCompanyVO>) result.getSerializableExtra("companies")).get(0).getName());
		// Hands the picker's result back to the form, so the form has an insurer when it submits.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, result);
		submitted(a);
	}

	@Test
	public void renewalGoesFromInsurersToTheRequest() throws Exception {
		ActivityCompany company = start(ActivityCompany.class,
				new Intent(app(), ActivityCompany.class).putExtra("buyType", 2).putExtra("CarDrivingLicenceVO", car()));
		ListView lv = (ListView) company.findViewById(R.id.lv_company);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		// With buyType 2, confirming starts the request form directly instead of returning a
		// result, and passes buyType on to it.
		lv.performItemClick(null, 0, 0);
		click(company, R.id.tv_right);
		Intent intent = next(company);
		assertEquals(2, intent.getIntExtra("buyType", 0));
		submitted(loadedType(intent));
	}

	@Test
	public void tickedKindWithEmptyConditionIsRefused() throws Exception {
		ActivityInsuranceType a = loadedType(new Intent(app(), ActivityInsuranceType.class)
				.putExtra("CarDrivingLicenceVO", car()).putExtra("companies", company()));
		ListView extra = (ListView) a.findViewById(R.id.lv_ctype_additional_content);
		// Ticks the single additional kind but leaves its value empty. The refusal toast names the
		// kind and its field.
		click(extra.getAdapter().getView(0, null, extra).findViewById(R.id.cb_item_select_insurance));
		click(a, R.id.btn_insurance_type_look);
		waitToast("新增设备损失险(设备价值(元))，值不能为空。");
	}

	@Test
	public void otherPlanDropsKindsItLeavesUnticked() throws Exception {
		ActivityInsuranceType a = loadedType(new Intent(app(), ActivityInsuranceType.class)
				.putExtra("CarDrivingLicenceVO", car()).putExtra("companies", company()));
		ListView extra = (ListView) a.findViewById(R.id.lv_ctype_additional_content);
		click(extra.getAdapter().getView(0, null, extra).findViewById(R.id.cb_item_select_insurance));
		// Switching to the second plan unticks the additional kind and the first commercial kind's
		// non-deductible box, and sets that kind's second option value to 0. The form still
		// submits afterwards.
		click(a, R.id.iv_insurancetype_2);
		assertFalse(((CheckBox) extra.getAdapter().getView(0, null, extra).findViewById(R.id.cb_item_select_insurance)).isChecked());
		ListView busi = (ListView) a.findViewById(R.id.lv_type_shangye_content);
		assertFalse(((CheckBox) busi.getAdapter().getView(0, null, busi).findViewById(R.id.cb_non_deductible)).isChecked());
		assertEquals("0", ((InsuranceKind) busi.getAdapter().getItem(0)).getKindDics().get(1).getValue());
		submitted(a);
	}

	@Test
	public void recycledKindRowTicksOnlyItsOwnKind() throws Exception {
		// Two commercial kinds: the first has one option whose value starts at 0, and the second
		// has no options.
		ArrayList<InsuranceKind> kinds = new Gson().fromJson("[{\"id\":\"k6\",\"code\":\"6\",\"type\":\"1\",\"name\":\"第三者责任险\","
				+ "\"kindDics\":[{\"id\":\"61\",\"insuranceid\":\"k6\",\"type\":\"6\",\"value\":\"0\",\"tuhao\":\"1\"}]},"
				+ "{\"id\":\"k8\",\"code\":\"8\",\"type\":\"1\",\"name\":\"车上人员责任险(乘客)\",\"kindDics\":[]}]",
				new TypeToken<ArrayList<InsuranceKind>>() {
				}.getType());
		ListView busi = new ListView(app());
		AdapterItemBusinessInsurance adapter = new AdapterItemBusinessInsurance(app(), kinds, "0", 0, null);
		// Rebinds the row built for the first kind to the second kind by passing it back as
		// convertView. Ticking its select box is then checked to set the first kind's option value
		// from 0 to 1.
		View row = adapter.getView(1, adapter.getView(0, null, busi), busi);
		click(row.findViewById(R.id.cb_business_select));
		assertEquals("1", kinds.get(0).getKindDics().get(0).getValue());
	}

	@Test
	public void kindClausesOpenAsPages() throws Exception {
		ActivityInsuranceType a = loadedType(new Intent(app(), ActivityInsuranceType.class).putExtra("CarDrivingLicenceVO", car()));
		// A clause link opens the kind's asset HTML page, which the web screen titles with the
		// kind's name.
		click(a, R.id.chesunxian);
		Intent page = next(a);
		assertEquals("file:///android_asset/i_chesunxian.html", page.getStringExtra("url"));
		assertEquals("车损险", text(start(ActivityPublicWeb.class, page), R.id.tv_header));
		ListView busi = (ListView) a.findViewById(R.id.lv_type_shangye_content);
		// Tapping a commercial kind's title opens that kind's own clause page.
		click(busi.getAdapter().getView(0, null, busi).findViewById(R.id.tv_business_title));
		assertEquals("file:///android_asset/i_disanzhezerenxian.html", next(a).getStringExtra("url"));
	}

	@Test
	public void returnedQuoteIsEditedAndSentAgain() throws Exception {
		// openType 1 with an order id reloads a returned request, including its insured person and
		// its ticked kinds, so it can be sent again.
		ActivityInsuranceType a = loadedType(new Intent(app(), ActivityInsuranceType.class)
				.putExtra("openType", 1).putExtra("OFORD_ID", "9004"));
		assertEquals("李四", text(a, R.id.et_bb_name));
		assertEquals("身份证", text(a, R.id.tv_bb_passport_type));
		assertTrue(((android.widget.CheckBox) a.findViewById(R.id.cb_chesunxian)).isChecked());
		submitted(a);
	}

	@Test
	public void quotesOfARecordFollowTheirState() throws Exception {
		ActivityRecord record = start(ActivityRecord.class);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) record.findViewById(R.id.viewpager);
		// Found through the pager, so this is the list on the first page.
		ListView records = (ListView) pager.findViewById(R.id.lv_record);
		waitFor(() -> records.getAdapter().getCount() == 2);
		records.performItemClick(null, 0, 0);
		Intent intent = next(record);
		// The record's car id and order number are both passed to the quote list.
		assertEquals("2001", intent.getStringExtra("CAR_INF_ID"));
		assertEquals("BX1001", intent.getStringExtra("ORDER_NUM"));
		ActivityPrice a = start(ActivityPrice.class, intent);
		ListView lv = (ListView) a.findViewById(R.id.lv_new);
		// Four quotes in different states. Each row's status text, action link and click target
		// depend on its state.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("已报价，请提交资料核保", ((android.widget.TextView) row.findViewById(R.id.tv_status)).getText().toString());
		assertEquals("￥5000.0", ((android.widget.TextView) row.findViewById(R.id.tv_item_price_money)).getText().toString());
		click(row.findViewById(R.id.tv_action));
		assertEquals(ActivityInsuranceBuy.class.getName(), next(a).getComponent().getClassName());
		// Row 2's policy link opens the e-policy screen.
		click(lv.getAdapter().getView(2, null, lv).findViewById(R.id.tv_baodan));
		assertEquals(ActivityElectronicPolicy.class.getName(), next(a).getComponent().getClassName());
		// Row clicks behave by state: row 0 opens people data, row 1 opens the accepted-price
		// detail, row 2 only toasts, and row 3 sends the returned quote back with its order id and
		// car.
		lv.performItemClick(null, 0, 0);
		assertEquals(ActivityPersonDataUpload.class.getName(), next(a).getComponent().getClassName());
		lv.performItemClick(null, 1, 1);
		assertEquals(ActivityInsuranceDetail.class.getName(), next(a).getComponent().getClassName());
		lv.performItemClick(null, 2, 2);
		waitToast("您已购买成功，保单将会邮寄到您指定的地址。");
		lv.performItemClick(null, 3, 3);
		Intent back = next(a);
		assertEquals(ActivityDrivingLicenceInfo.class.getName(), back.getComponent().getClassName());
		assertEquals("9004", back.getStringExtra("OFORD_ID"));
		assertEquals("粤B12345", ((CarDrivingLicenceVO) back.getSerializableExtra("CarDrivingLicenceVO")).getCarNumber());
	}

	@Test
	public void quotesNeedOrderAndCar() throws Exception {
		start(ActivityPrice.class);
		// Without the order and car extras, the quote list shows an error toast.
		waitToast("数据有误：缺少订单号或车辆ID");
	}

	@Test
	public void acceptedPriceOrderAndUnpaidPayment() throws Exception {
		// Sets the member id and the owner flag that the order screen reads.
		pref("memberId", "m1");
		cn.velnorex.mobile.owner.util.UtilPreference.saveBoolean(app(), "isCarUser", true);
		ActivityInsuranceDetail d = start(ActivityInsuranceDetail.class, quote(ActivityInsuranceDetail.class, "9002"));
		waitFor(() -> "￥4600.0元".equals(text(d, R.id.tv_real_price)));
		assertEquals("订单号：9002", text(d, R.id.tv_orderId));
		click(d, R.id.btn_detail_submit);
		Intent orderIntent = next(d);
		ActivityInsuranceOrder o = start(ActivityInsuranceOrder.class, orderIntent);
		// The order screen shows the paid price from the intent at once, while the name and
		// address load later.
		assertEquals("实付：￥4600.0元", text(o, R.id.tv_totals));
		waitFor(() -> "张三".equals(text(o, R.id.tv_name)));
		// Waits until the payment client's partner key has been filled in, so the pay press below
		// has keys to use.
		waitFor(() -> "2088000000000000".equals(Keys.PARTNER));
		assertEquals("北京北京市朝阳区建国路1号", text(o, R.id.tv_address));
		click(o, R.id.rl_delivery_address);
		Intent address = next(o);
		assertEquals(ActivityAddress.class.getName(), address.getComponent().getClassName());
		// The address picker is asked to close once a choice is made.
		assertTrue(address.getBooleanExtra("clickClose", false));
		// Payment fails here. The pay button stays visible and the success mark stays hidden, so
		// the user can try again.
		click(o, R.id.btn_order);
		waitToast("支付失败");
		assertEquals(View.VISIBLE, o.findViewById(R.id.btn_order).getVisibility());
		assertEquals(View.GONE, o.findViewById(R.id.tv_pay_success).getVisibility());
	}
}
