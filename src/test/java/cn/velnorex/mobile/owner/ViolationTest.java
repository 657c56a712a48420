/*
 * Tests the violation screens. ActivityRegulation lists the user's cars with counts and fines,
 * opens a car's violation list or its edit form, and dials the hotline. ActivityRegulationList
 * accepts either a CarViolationVO or a CarDrivingLicenceVO and must show the same totals and send
 * the user's identifiers in either case. One test serves a single record with an empty fine from a
 * second server. ActivityCarDetail tests check the add form's plate, brand and engine rules and
 * the edit and delete flows. The last test checks that a prepared query URI is sent with an attach
 * parameter.
 */
package cn.velnorex.mobile.owner;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityCarBrandSelect;
import cn.velnorex.mobile.owner.activity.ActivityCarDetail;
import cn.velnorex.mobile.owner.activity.ActivityRegulation;
import cn.velnorex.mobile.owner.activity.ActivityRegulationList;
import cn.velnorex.mobile.owner.activity.ActivityViolationList;
import cn.velnorex.mobile.owner.adapter.AdapterCarInfo;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;
import cn.velnorex.mobile.owner.model.CarViolationVO;

import static cn.velnorex.mobile.owner.CarsTest.locate;
import static cn.velnorex.mobile.owner.CarsTest.pick;
import static cn.velnorex.mobile.owner.CarsTest.relay;
import static cn.velnorex.mobile.owner.CarsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cars for violation queries, their violations, and the hotline. */
public class ViolationTest extends AppTest {

	/**
	 * Its keys follow CarViolationVO's field names as Gson maps them, for example iD and cHEPAI;
	 * the car has id 71 and plate 粤B12345.
	 */
	private static final String CAR = "{\"iD\":\"71\",\"cHEPAI\":\"粤B12345\",\"vIN\":\"LSVAB2180E2123456\","
			+ "\"eNGINE_NO\":\"CFB123456\",\"bRAND_ID\":\"11\",\"bRAND_NAME\":\"大众\"}";

	@Test
	public void summaryListsCarsAndOpensTheirViolations() throws Exception {
		pref("userName", "13800000001");
		ActivityRegulation reg = start(ActivityRegulation.class);
		ListView lv = (ListView) reg.findViewById(R.id.listview);
		waitFor(() -> lv.getCount() == 2);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("粤B12345", text(row, R.id.tv_plate));
		assertEquals("2次", text(row, R.id.tv_counts));
		assertEquals("300元", text(row, R.id.tv_prices));
		click(row.findViewById(R.id.tv_view1));
		Intent list = next(reg);
		assertEquals(ActivityRegulationList.class.getName(), list.getComponent().getClassName());
		// The list screen receives the whole car as a serializable extra, identified here by id
		// 71.
		assertEquals("71", ((CarViolationVO) list.getSerializableExtra("carViolationVO")).getiD());
		click(row.findViewById(R.id.iv_edit));
		assertEquals(ActivityCarDetail.class.getName(), next(reg).getComponent().getClassName());
	}

	@Test
	public void reusedCarRowShowsTheDetailLinksOfItsOwnCar() throws Exception {
		ActivityRegulation reg = start(ActivityRegulation.class);
		List<CarViolationVO> cars = new Gson().fromJson("[{\"cHEPAI\":\"粤B12345\",\"voiltionInfo\":{\"tips\":\"发动机号错误\"}},"
				+ "{\"cHEPAI\":\"粤B54321\",\"voiltionInfo\":{\"tips\":\"暂无违章记录\"}}]",
				new TypeToken<List<CarViolationVO>>() {}.getType());
		AdapterCarInfo adapter = new AdapterCarInfo(reg, cars);
		ListView lv = (ListView) reg.findViewById(R.id.listview);
		// The first car's tip is an error, so its detail link is hidden; row is then reused for
		// the second car.
		View row = adapter.getView(0, null, lv);
		assertEquals(View.GONE, row.findViewById(R.id.tv_view1).getVisibility());
		row = adapter.getView(1, row, lv);
		assertEquals("粤B54321", text(row, R.id.tv_plate));
		// A reused row must show the link again for a car whose tip is not an error, so the
		// adapter has to reset visibility for every row.
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_view1).getVisibility());
	}

	@Test
	public void hotlineIsDialled() throws Exception {
		ActivityRegulation reg = start(ActivityRegulation.class);
		click(reg, R.id.tv_right);
		// The hotline dialog's positive button must start a dial intent with the tel: number.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive));
		assertEquals("tel:4001234567", next(reg).getDataString());
	}

	@Test
	public void violationsOfACarWithTotals() throws Exception {
		CarViolationVO car = new Gson().fromJson(CAR, CarViolationVO.class);
		showsViolations(new Intent(app(), ActivityRegulationList.class).putExtra("carViolationVO", car));
	}

	@Test
	public void violationsOfACarFromItsLicenceData() throws Exception {
		CarDrivingLicenceVO car = new CarDrivingLicenceVO();
		car.setCarNumber("粤B12345");
		car.setVin("LSVAB2180E2123456");
		car.setEngineNo("CFB123456");
		// Licence data has no id or brand, yet it must give the same plate, totals and request
		// parameters as the CarViolationVO extra.
		showsViolations(new Intent(app(), ActivityRegulationList.class).putExtra("CarDrivingLicenceVO", car));
	}

	private void showsViolations(Intent intent) throws Exception {
		pref("userId", "1001");
		pref("userName", "13800000001");
		StringBuffer log = requests();
		ActivityRegulationList list = start(ActivityRegulationList.class, intent);
		assertEquals("粤B12345", text(list, R.id.tv_plate));
		// Totals are filled asynchronously: two records, a 300 fine and 6 points in all, with 超速行驶
		// as the second record's detail.
		waitFor(() -> "2条".equals(text(list, R.id.tv_regulation_count)));
		assertEquals("300元", text(list, R.id.tv_regulation_money));
		assertEquals("6分", text(list, R.id.tv_regulation_integral));
		ListView lv = (ListView) list.findViewById(R.id.listview);
		assertEquals("超速行驶", text(lv.getAdapter().getView(1, null, lv), R.id.tv_detail));
		// The query must carry the phone and the user name from userName and the user id from
		// userId.
		assertTrue(log.toString(), log.toString().contains("phone=13800000001")
				&& log.toString().contains("user_id=1001") && log.toString().contains("user_name=13800000001"));
	}

	@Test
	public void violationWithoutAFineYetCountsAsNoFine() throws Exception {
		java.nio.file.Path data = java.nio.file.Files.createTempDirectory("violation");
		// The query-condition response is copied unchanged, so only the violation query differs
		// from the shared server data.
		java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/server/data/getViolationQueryCondition.do"),
				data.resolve("getViolationQueryCondition.do"));
		// One record with degree 3 and an empty count string: the expected totals are 1 record, 0
		// fine and 3 points, so an empty count must be treated as zero rather than fail to parse.
		java.nio.file.Files.write(data.resolve("vilationQuery.do"), ("{\"body\":{\"result\":\"1\",\"violationrecordnum\":1,"
				+ "\"violationrecord\":[{\"degree\":\"3\",\"count\":\"\",\"detail\":\"超速行驶\"}]}}").getBytes("UTF-8"));
		ecar.stub.StubServer other = new ecar.stub.StubServer(data.toFile(), 0);
		System.setProperty("ecar.server", other.url());
		try {
			ActivityRegulationList list = start(ActivityRegulationList.class, new Intent(app(), ActivityRegulationList.class)
					.putExtra("carViolationVO", new Gson().fromJson(CAR, CarViolationVO.class)));
			waitFor(() -> "1条".equals(text(list, R.id.tv_regulation_count)));
			assertEquals("0元", text(list, R.id.tv_regulation_money));
			assertEquals("3分", text(list, R.id.tv_regulation_integral));
		} finally {
			// Restored in finally so that later tests reach the shared server again.
			System.setProperty("ecar.server", server.url());
			other.stop();
		}
	}

	@Test
	public void addCarChecksAndSaves() throws Exception {
		// locate supplies a position, from which the screen fills the plate prefix that the next
		// wait expects.
		locate(22.5458, 114.0861);
		pref("userName", "13800000001");
		ActivityCarDetail add = start(ActivityCarDetail.class);
		waitFor(() -> "粤B".equals(text(add, R.id.tv_plate_pre)));
		EditText engine = (EditText) add.findViewById(R.id.et_car_engine);
		// The engine hint depends on the query rules loaded for the region, so it is awaited
		// rather than read at once.
		waitFor(() -> "请输入发动机号后6位".equals(String.valueOf(engine.getHint())));
		type(add, R.id.et_car_plate, "123");
		click(add, R.id.btn_save);
		// The plate must be 5 characters; "123" is refused with a field error before the brand is
		// checked.
		assertEquals("请输入5位车牌号", ((EditText) add.findViewById(R.id.et_car_plate)).getError().toString());
		type(add, R.id.et_car_plate, "12345");
		click(add, R.id.btn_save);
		assertEquals("请选择车品牌", ShadowToast.getTextOfLatestToast());
		click(add, R.id.tv_brand);
		Intent brandIntent = next(add);
		ActivityCarBrandSelect brand = start(ActivityCarBrandSelect.class, brandIntent);
		pick(brand, "大众");
		// relay passes the brand picker's result back to the add form, the same way the licence
		// scan is passed back.
		relay(add, brandIntent, brand);
		assertEquals("大众", text(add, R.id.tv_brand));
		type(add, R.id.et_car_engine, "12345");
		type(add, R.id.et_car_chassis, "123456");
		click(add, R.id.btn_save);
		// The 5-digit engine number is refused only after the save starts, so its field error
		// arrives asynchronously.
		waitFor(() -> engine.getError() != null);
		assertEquals("请输入发动机号后6位", engine.getError().toString());
		type(add, R.id.et_car_engine, "123456");
		click(add, R.id.btn_save);
		waitToast("添加成功");
		assertTrue(add.isFinishing());
	}

	@Test
	public void saveNeedsAPlatePrefix() {
		ActivityCarDetail add = start(ActivityCarDetail.class);
		// Without a location, the prefix keeps its placeholder, and save is refused even for a
		// plate that is otherwise typed in.
		assertEquals("请选择", text(add, R.id.tv_plate_pre));
		type(add, R.id.et_car_plate, "1234");
		click(add, R.id.btn_save);
		assertEquals("请选择车牌前缀", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editCarSavesAndDeleteRemovesIt() throws Exception {
		Intent intent = new Intent(app(), ActivityCarDetail.class).putExtra("carViolationVO", new Gson().fromJson(CAR, CarViolationVO.class));
		ActivityCarDetail edit = start(ActivityCarDetail.class, intent);
		assertEquals("车辆信息编辑", text(edit, R.id.tv_header));
		assertEquals("粤B", text(edit, R.id.tv_plate_pre));
		type(edit, R.id.et_car_engine, "123456");
		type(edit, R.id.et_car_chassis, "123456");
		click(edit, R.id.btn_save);
		waitToast("修改成功");
		assertTrue(edit.isFinishing());
		// The same intent opens the car again to delete it; the screen finishes once the delete
		// request has been answered.
		ActivityCarDetail del = start(ActivityCarDetail.class, intent);
		click(del, R.id.btn_delete);
		waitFor(del::isFinishing);
	}

	@Test
	public void preparedQueryListsViolations() throws Exception {
		StringBuffer log = requests();
		ActivityViolationList v = start(ActivityViolationList.class, new Intent(app(), ActivityViolationList.class)
				.putExtra("uri", "http://app.service.example/ViolationQuery.do?chepai=粤B12345").putExtra("isCaptcha", true));
		ListView lv = (ListView) v.findViewById(R.id.car_violation_listvew);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals("不按导向车道行驶", text(lv.getAdapter().getView(0, null, lv), R.id.item_carviolation_detail));
		// The logged request must show the given chepai parameter followed by an attach parameter.
		assertTrue(log.toString(), log.toString().contains("/ViolationQuery.do chepai=粤B12345&attach="));
	}
}
