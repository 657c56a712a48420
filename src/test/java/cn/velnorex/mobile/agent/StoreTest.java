package cn.velnorex.mobile.agent;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityAccountManager;
import cn.velnorex.mobile.owner.activity.ActivityAddOrUpdateAccount;
import cn.velnorex.mobile.owner.model.DoorVO;

import static cn.velnorex.mobile.agent.ReportTest.rowText;
import static cn.velnorex.mobile.agent.ReportTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Stores and their accounts. */
public class StoreTest extends AppTest {

	static DoorVO store() {
		return new Gson().fromJson("{\"id\":\"302\",\"pId\":\"301\",\"name\":\"示例分店\"}", DoorVO.class);
	}

	static void pick(int item) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(item);
	}

	@Test
	public void accountListOpensAddAndEdit() throws Exception {
		ActivityAccountManager a = start(ActivityAccountManager.class,
				new Intent(app(), ActivityAccountManager.class).putExtra("data", store()));
		ListView lv = (ListView) a.findViewById(R.id.lv_store);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("示例分店", text(a, R.id.tv_header));
		assertEquals("13800000002", rowText(lv.getAdapter(), 0, R.id.tv_account_phone));
		click(a, R.id.tv_right);
		Intent add = next(a);
		assertEquals(ActivityAddOrUpdateAccount.class.getName(), add.getComponent().getClassName());
		shadowOf(lv).performItemClick(0);
		assertEquals("md001", ((cn.velnorex.mobile.owner.model.DoorAccountVO) next(a).getSerializableExtra("DoorAccountVO")).getUSERNAME());
	}

	@Test
	public void addAccountChecksPasswordsAndSaves() throws Exception {
		pref("userId", "501");
		ActivityAddOrUpdateAccount a = start(ActivityAddOrUpdateAccount.class,
				new Intent(app(), ActivityAddOrUpdateAccount.class).putExtra("DoorVO", store()));
		assertEquals("添加账号", text(a, R.id.tv_header));
		type(a, R.id.et_account_name, "md002");
		type(a, R.id.et_account_truename, "赵六");
		type(a, R.id.et_account_phone, "13800000003");
		click(a, R.id.tv_passport_type);
		pick(2);
		assertEquals("护照", text(a, R.id.tv_passport_type));
		type(a, R.id.et_passport_no, "E1234567");
		waitFor(() -> {
			click(a, R.id.tv_role_type);
			return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
		});
		pick(0);
		assertFalse(text(a, R.id.tv_role_type).isEmpty());
		type(a, R.id.et_account_pwd, "123");
		type(a, R.id.et_account_pwd2, "123");
		click(a, R.id.btn_address_save);
		assertEquals("密码应不少于6位", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_account_pwd, "123456");
		click(a, R.id.btn_address_save);
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_account_pwd2, "123456");
		click(a, R.id.btn_address_save);
		waitFor(a::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editAccountResetsPassword() throws Exception {
		org.json.JSONObject json = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(
				java.nio.file.Paths.get("stubs/server/data/insureapp/usr/appGetUserList.json")), "UTF-8"));
		cn.velnorex.mobile.owner.model.DoorAccountVO acc = new cn.velnorex.mobile.owner.model.DoorAccountVO(
				json.getJSONObject("obj").getJSONArray("rows").getJSONObject(0));
		ActivityAddOrUpdateAccount a = start(ActivityAddOrUpdateAccount.class, new Intent(app(),
				ActivityAddOrUpdateAccount.class).putExtra("DoorVO", store()).putExtra("DoorAccountVO", acc));
		EditText name = (EditText) a.findViewById(R.id.et_account_name);
		assertEquals("md001", name.getText().toString());
		assertFalse(name.isEnabled());
		assertEquals("身份证", text(a, R.id.tv_passport_type));
		waitFor(() -> "门店员工".equals(text(a, R.id.tv_role_type)));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.et_account_pwd).getVisibility());
		click(a, R.id.tv_resetPWD);
		assertEquals(View.VISIBLE, a.findViewById(R.id.et_account_pwd).getVisibility());
		type(a, R.id.et_account_pwd, "12345");
		click(a, R.id.btn_address_save);
		assertEquals("密码应不少于6位", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_account_pwd, "654321");
		click(a, R.id.btn_address_save);
		waitFor(a::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}
}
