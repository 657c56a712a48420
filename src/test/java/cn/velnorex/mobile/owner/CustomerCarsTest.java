/*
 * Tests the agent's customer car screens. These are ActivityCarList with its ActivityDialog menu
 * and picker mode, ActivityCarEdit for new and existing cars, ActivityDrivingLicenceInfo loading
 * by plate, and ActivityMaintenanceLast with its sms, history and violation links. Card scans go
 * through scan, which asserts the nMainId card type the button asks for before running
 * CameraActivity and relaying its result. The car fixture builds a CarDrivingLicenceVO with id
 * 901, and several tests expect that id back in extras.
 */
package cn.velnorex.mobile.owner;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityCarEdit;
import cn.velnorex.mobile.owner.activity.ActivityCarList;
import cn.velnorex.mobile.owner.activity.ActivityCompany;
import cn.velnorex.mobile.owner.activity.ActivityDialog;
import cn.velnorex.mobile.owner.activity.ActivityDrivingLicenceInfo;
import cn.velnorex.mobile.owner.activity.ActivityMaintenanceHistoryList;
import cn.velnorex.mobile.owner.activity.ActivityMaintenanceLast;
import cn.velnorex.mobile.owner.activity.ActivityRegulationList;
import cn.velnorex.mobile.owner.activity.CameraActivity;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;

import static cn.velnorex.mobile.owner.CarsTest.relay;
import static cn.velnorex.mobile.owner.CarsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agent's customer cars: list, pick, menu, licence data entry, last service. */
public class CustomerCarsTest extends AppTest {

	@Test
	public void carMenuOpensEditAndViolations() throws Exception {
		pref("userId", "501");
		ActivityCarList cars = start(ActivityCarList.class);
		ListView lv = ((PullToRefreshListView) cars.findViewById(R.id.list)).getRefreshableView();
		waitFor(() -> lv.getCount() == 2);
		assertEquals("粤B12345", text(lv.getAdapter().getView(1, null, lv), R.id.tv_car_number));
		// Each menu choice gets its own pass through menu, tapping the car and opening a fresh
		// dialog: entry 0 leads to ActivityCarEdit and entry 2 to the violation list.
		assertEquals(ActivityCarEdit.class.getName(), menu(cars, lv, 0).getComponent().getClassName());
		Intent violations = menu(cars, lv, 2);
		assertEquals(ActivityRegulationList.class.getName(), violations.getComponent().getClassName());
		assertEquals("粤B12345", ((CarDrivingLicenceVO) violations.getSerializableExtra("CarDrivingLicenceVO")).getCarNumber());
	}

	/** taps the first car, chooses menu entry index and returns the screen it opens */
	private static Intent menu(ActivityCarList cars, ListView lv, int index) throws Exception {
		// Position 1 is tapped every time, so each menu choice acts on 粤B12345.
		lv.performItemClick(null, 1, 0);
		Intent menu = next(cars);
		ActivityDialog dialog = start(ActivityDialog.class, menu);
		ListView items = (ListView) dialog.findViewById(R.id.lv_dialog);
		click(items.getAdapter().getView(index, null, items).findViewById(R.id.btn_item_dialog));
		relay(cars, menu, dialog);
		// The screen returned is the one started after the relayed choice, so next must come after
		// relay.
		return next(cars);
	}

	@Test
	public void pickerReturnsTheCar() throws Exception {
		// openType true puts the list in picker mode; the tap returns carId and phone and the
		// screen finishes later, hence the wait.
		ActivityCarList cars = start(ActivityCarList.class, new Intent(app(), ActivityCarList.class).putExtra("openType", true));
		ListView lv = ((PullToRefreshListView) cars.findViewById(R.id.list)).getRefreshableView();
		waitFor(() -> lv.getCount() == 2);
		lv.performItemClick(null, 1, 0);
		waitFor(cars::isFinishing);
		Intent data = shadowOf(cars).getResultIntent();
		assertEquals("901", data.getStringExtra("carId"));
		assertEquals("13800000002", data.getStringExtra("phone"));
	}

	@Test
	public void newCarIsScannedCheckedAndSaved() throws Exception {
		ActivityCarEdit edit = start(ActivityCarEdit.class, new Intent(app(), ActivityCarEdit.class).putExtra("title", "车辆资料录入"));
		assertEquals("车辆资料录入", text(edit, R.id.tv_header));
		// The car scan button asks for card type 2, while the people button on the licence screen
		// asks for 1.
		scan(edit, R.id.scan_car, 2);
		assertEquals("张三", text(edit, R.id.et_owner));
		click(edit, R.id.tv_save);
		// Saving with no phone puts an error on the phone field; after a valid eleven-digit number
		// the save goes through.
		assertEquals("手机号码格式不对", ((EditText) edit.findViewById(R.id.et_phone)).getError().toString());
		type(edit, R.id.et_phone, "13800000002");
		click(edit, R.id.tv_save);
		waitFor(edit::isFinishing);
		assertEquals("资料已保存", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
	}

	@Test
	public void licenceDataLoadsByPlateAndSaves() throws Exception {
		ActivityDrivingLicenceInfo info = start(ActivityDrivingLicenceInfo.class);
		click(info, R.id.tv_save);
		// Saving before any plate is typed marks the plate field as required.
		assertEquals("必填", ((EditText) info.findViewById(R.id.et_plate_no)).getError().toString());
		type(info, R.id.et_plate_no, "粤B12345");
		// Typing the plate triggers a lookup that fills the owner, and waiting on the name keeps
		// the checks after it.
		waitFor(() -> "张三".equals(text(info, R.id.et_owner)));
		assertEquals("身份证", text(info, R.id.tv_passport_type));
		scan(info, R.id.scan_people, 1);
		assertEquals("440305198503071234", text(info, R.id.et_passport_no));
		click(info, R.id.tv_save);
		Intent last = next(info);
		assertEquals(ActivityMaintenanceLast.class.getName(), last.getComponent().getClassName());
		// The saved car passes on to ActivityMaintenanceLast under the same extra key, still
		// carrying id 901.
		assertEquals("901", ((CarDrivingLicenceVO) last.getSerializableExtra("CarDrivingLicenceVO")).getId());
	}

	@Test
	public void lastServiceShownWithItsLinks() throws Exception {
		pref("USER_ID", "501");
		ActivityMaintenanceLast last = start(ActivityMaintenanceLast.class,
				new Intent(app(), ActivityMaintenanceLast.class).putExtra("CarDrivingLicenceVO", car()));
		waitFor(() -> "更换机油(全合成)".equals(text(last, R.id.tv_home_service_project)));
		assertEquals("王师傅", text(last, R.id.tv_home_service_person));
		click(last, R.id.tv_sendsms);
		// The sms link opens an smsto uri with the car's phone number.
		assertEquals("smsto:13800000002", next(last).getDataString());
		click(last, R.id.btn_common);
		Intent history = next(last);
		assertEquals(ActivityMaintenanceHistoryList.class.getName(), history.getComponent().getClassName());
		assertEquals("901", history.getStringExtra("carId"));
		click(last, R.id.tv_violation);
		Intent check = next(last);
		// The violation link passes show_button 2; customerCarIsEditedAndQuoted opens the same
		// screen with 1, where tv_status leads to ActivityCompany.
		assertEquals(2, check.getIntExtra("show_button", 0));
		ActivityDrivingLicenceInfo info = start(ActivityDrivingLicenceInfo.class, check);
		click(info, R.id.tv_regulation_violation);
		Intent violations = next(info);
		ActivityRegulationList list = start(ActivityRegulationList.class, violations);
		waitFor(() -> "2条".equals(text(list, R.id.tv_regulation_count)));
	}

	@Test
	public void customerCarIsEditedAndQuoted() throws Exception {
		ActivityCarEdit edit = start(ActivityCarEdit.class, new Intent(app(), ActivityCarEdit.class)
				.putExtra("CarDrivingLicenceVO", car()).putExtra("title", "车辆资料修改"));
		assertFalse(edit.findViewById(R.id.et_plate_no).isEnabled());
		click(edit, R.id.tv_save);
		waitFor(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		ActivityDrivingLicenceInfo info = start(ActivityDrivingLicenceInfo.class, new Intent(app(), ActivityDrivingLicenceInfo.class)
				.putExtra("CarDrivingLicenceVO", car()).putExtra("show_button", 1));
		click(info, R.id.tv_status);
		Intent company = next(info);
		assertEquals(ActivityCompany.class.getName(), company.getComponent().getClassName());
		// The status button passes buyType 2 on to ActivityCompany.
		assertEquals(2, company.getIntExtra("buyType", 0));
	}

	@Test
	public void scanKeepsTheLockedPlateOfAnExistingCar() throws Exception {
		CarDrivingLicenceVO car = car();
		// The plate is changed to differ from the scanned card, so the request log can tell which
		// plate was sent.
		car.setCarNumber("粤B54321");
		ActivityCarEdit edit = start(ActivityCarEdit.class, new Intent(app(), ActivityCarEdit.class)
				.putExtra("CarDrivingLicenceVO", car).putExtra("title", "车辆资料修改"));
		scan(edit, R.id.scan_car, 2);
		// The log is taken before saving and read only once the screen has finished.
		StringBuffer log = requests();
		click(edit, R.id.tv_save);
		waitFor(edit::isFinishing);
		// The plate sent is the locked 粤B54321, not the plate from the scanned card.
		assertTrue(log.toString().contains("carNumber=粤B54321"));
	}

	private static CarDrivingLicenceVO car() {
		// A new object is built on each call, so a test can change its copy without affecting
		// others.
		CarDrivingLicenceVO car = new CarDrivingLicenceVO();
		car.setId("901");
		car.setCarNumber("粤B12345");
		car.setOwner("张三");
		car.setPhone("13800000002");
		car.setVin("LSVAB2180E2123456");
		car.setEngineNo("CFB123456");
		car.setUseCharacter("非营运");
		car.setModel("大众汽车牌SVW7182");
		car.setRegisterDate("2015-06-01");
		car.setIssueDate("2015-06-01");
		return car;
	}

	/** scans a card of the given type through the camera screen the button opens */
	static void scan(Activity a, int button, int type) throws Exception {
		click(a, button);
		Intent scan = next(a);
		// The card type is checked before the camera runs, so a wrong button fails here rather
		// than on missing fields later.
		assertEquals(type, scan.getIntExtra("nMainId", 0));
		CameraActivity camera = start(CameraActivity.class, scan);
		click(camera, R.id.btn_take);
		// Unlike the ScanTest helper, this asserts that the camera finished within the take click
		// before the result is relayed.
		assertTrue(camera.isFinishing());
		relay(a, scan, camera);
	}
}
