/*
 * Drives the owner's map screens the way a user would. Each test starts an activity, waits for its
 * asynchronously loaded content, taps views, and checks the text, map markers or started intent
 * that results. Navigation tests chain screens by starting the next activity with the intent the
 * previous one started, so the extras passed along are checked on the way. The phone's position
 * comes from the GPS last-known location set by location(), and CarTest's setup signs in an owner
 * with a bound device before every test. Chat-driven map updates are simulated by handing a
 * message to the chat manager and then sending the broadcast that names its id.
 */
package cn.velnorex.mobile.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.navisdk.BaiduNaviManager;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityAlarms;
import cn.velnorex.mobile.owner.activity.ActivityCarLocation;
import cn.velnorex.mobile.owner.activity.ActivityCarManager;
import cn.velnorex.mobile.owner.activity.ActivityLookAddress;
import cn.velnorex.mobile.owner.activity.ActivityNavAddress;
import cn.velnorex.mobile.owner.activity.ActivityNavigator;
import cn.velnorex.mobile.owner.activity.ActivityNotice;
import cn.velnorex.mobile.owner.activity.ActivityOfflineMap;
import cn.velnorex.mobile.owner.activity.ActivityReadyNav;
import cn.velnorex.mobile.owner.activity.ActivitySelectAddress;
import cn.velnorex.mobile.owner.activity.ActivitySettingInfo;
import cn.velnorex.mobile.owner.activity.ActivitySettingPrivacy;
import cn.velnorex.mobile.owner.model.SuggestionSearchVO;
import cn.velnorex.mobile.owner.widget.BaiduNavigatorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live map and lock, navigation, alarms, notices, push and privacy settings, offline maps. */
public class CarMapTest extends CarTest {

	@Test
	public void carManagerShowsTheDeviceAndOpensTheLiveMap() throws Exception {
		// The address and plate load asynchronously, so the plate is only compared once the
		// address text has appeared.
		ActivityCarManager manager = start(ActivityCarManager.class);
		waitFor(() -> text(manager, R.id.tv_address).equals("车辆位置：北京市东城区建国门内大街18号"));
		assertEquals("京A12345", text(manager, R.id.tv_chepai));
		// Only the target of the started intent is checked; the live map is not started from it
		// here.
		click(manager, R.id.tv_location);
		assertEquals(ActivityCarLocation.class.getName(), next(manager).getComponent().getClassName());
	}

	@Test
	public void liveMapFollowsTheCarsAndLocksAndUnlocks() throws Exception {
		ActivityCarLocation location = start(ActivityCarLocation.class);
		// Markers are read from the Baidu map object, not from views, and two are expected once
		// the cars' positions load.
		final BaiduMap map = ((MapView) location.findViewById(R.id.bmapView)).getMap();
		waitFor(() -> map.getMarkers().size() == 2);
		assertTrue(map.isTrafficEnabled());
		// Latitudes are doubles, so they are compared with a tolerance of 1e-6.
		assertEquals(39.9077, map.getMarkers().get(0).getPosition().latitude, 1e-6);
		final ImageView lock = (ImageView) location.findViewById(R.id.lock);
		// The lock icon is identified by the drawable resource it was created from: it must show
		// the locked icon before the tap and the unlocked one after the command toast.
		waitFor(() -> shadowOf(lock.getDrawable()).getCreatedFromResId() == R.drawable.location_lock);
		click(lock);
		waitToast("指令发送成功");
		assertEquals(R.drawable.location_unlock, shadowOf(lock.getDrawable()).getCreatedFromResId());
		// the server pushes the cars' new positions through a chat message
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		// The broadcast below carries only this id, so the same value t1 is used in both places.
		m.setMsgId("t1");
		m.setFrom("server");
		m.addBody(new TextMessageBody("实时路况"));
		// The msg attribute is a JSON array of car positions; the first car's new latitude 31.2397
		// is what the later wait looks for.
		m.setAttribute("msg", "[{\"chepai\":\"京A12345\",\"cflag\":\"1\",\"lat\":31.2397,\"lon\":121.4998}]");
		// The message is received into the chat manager before the broadcast announces it.
		EMChatManager.getInstance().receive(m);
		app().sendBroadcast(new Intent("cn.velnorex.ecar@trafficType").putExtra("msgid", "t1"));
		// The count stays at two after the push, so the markers are redrawn rather than added to,
		// and the first now sits at 31.2397.
		waitFor(() -> map.getMarkers().size() == 2 && map.getMarkers().get(0).getPosition().latitude == 31.2397);
		// The first polyline's second point is expected to be the pushed position.
		assertEquals(31.2397, map.getPolylines().get(0).getPoints().get(1).latitude, 1e-6);
	}

	@Test
	public void navigationFromAnAddressToGuidance() throws Exception {
		// A fix is set before the navigator starts so its current-address line can be resolved.
		location(39.9077, 116.4348);
		ActivityNavigator navigator = start(ActivityNavigator.class);
		waitFor(() -> text(navigator, R.id.tv_address).equals("当前位置：北京市东城区建国门内大街18号"));
		click(navigator, R.id.tv_search);
		assertEquals(ActivityNavAddress.class.getName(), next(navigator).getComponent().getClassName());
		// The search screen is started on its own, without the intent checked above.
		ActivityNavAddress search = start(ActivityNavAddress.class);
		click(search, R.id.tv_search);
		// An empty keyword is refused with a toast before any search runs.
		waitToast("请输入关键词");
		type(search, R.id.searchkey, "停车场");
		final ListView list = (ListView) search.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("国贸商城停车场", text(row(list, 0), R.id.tv_address));
		// Picking the single suggestion starts ActivityReadyNav with addressType 1, the same value
		// the next test passes by hand together with a SuggestionSearchVO.
		list.performItemClick(row(list, 0), 0, 0);
		Intent intent = next(search);
		assertEquals(1, intent.getIntExtra("addressType", 0));
		// Reusing the search screen's intent gives ActivityReadyNav exactly the extras the search
		// produced.
		ActivityReadyNav ready = start(ActivityReadyNav.class, intent);
		BaiduMap map = ((MapView) ready.findViewById(R.id.map)).getMap();
		// Tapping the destination marker asks for confirmation in an alert dialog; confirming
		// starts guidance whose end_lat is the destination's 39.9088.
		map.clickMarker(map.getMarkers().get(0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("从当前位置导航到国贸商城停车场", shadowOf(dialog).getMessage().toString());
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		Intent guidance = next(ready);
		assertEquals(BaiduNavigatorActivity.class.getName(), guidance.getComponent().getClassName());
		assertEquals(39.9088, guidance.getDoubleExtra("end_lat", 0), 1e-6);
	}

	@Test
	public void navigationStartsWhereANewFixPutsThePhone() throws Exception {
		// the navigator screen starts the engine while the phone has no fix yet
		start(ActivityNavigator.class);
		// The location is only set after the navigation engine reports ready, so the fix arrives
		// after the engine started without one.
		waitFor(() -> BaiduNaviManager.getInstance().checkEngineStatus(app()));
		location(39.9077, 116.4348);
		// Coordinates are strings on SuggestionSearchVO, which is passed under suggestionSearchVO
		// with addressType 1.
		SuggestionSearchVO to = new SuggestionSearchVO();
		to.setLat("39.9088");
		to.setLon("116.4609");
		to.setAddress("国贸商城停车场");
		ActivityReadyNav ready = start(ActivityReadyNav.class, new Intent(app(), ActivityReadyNav.class)
				.putExtra("addressType", 1).putExtra("suggestionSearchVO", to));
		// The new fix counts as picked up once the locationLat preference holds 39.9077; start_lat
		// must then carry that value.
		waitFor(() -> "39.9077".equals(pref("locationLat")));
		BaiduMap map = ((MapView) ready.findViewById(R.id.map)).getMap();
		map.clickMarker(map.getMarkers().get(0));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(39.9077, next(ready).getDoubleExtra("start_lat", 0), 1e-6);
	}

	@Test
	public void nearbySearchNeedsALocation() {
		// addressType 3 with a searchKey asks for a nearby search. No location is set in this
		// test, so the screen shows a GPS error toast and finishes, which is checked directly
		// without waiting.
		ActivityReadyNav ready = start(ActivityReadyNav.class, new Intent(app(), ActivityReadyNav.class)
				.putExtra("addressType", 3).putExtra("searchKey", "加油站"));
		assertEquals("定位失败，请检查是否打开GPS。", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(ready.isFinishing());
	}

	@Test
	public void alarmsListPlaceAndDelete() throws Exception {
		ActivityAlarms alarms = start(ActivityAlarms.class);
		final ListView list = (ListView) alarms.findViewById(R.id.listview);
		// Two alarms are expected once the list loads.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("原因:车辆震动", text(row(list, 0), R.id.alarm_content));
		// The address part of a row opens ActivityLookAddress titled 告警地址, and its marker shows
		// the alarm's longitude 116.4348.
		click(row(list, 0).findViewById(R.id.alarm_address));
		Intent place = next(alarms);
		assertEquals("告警地址", place.getStringExtra("title"));
		ActivityLookAddress look = start(ActivityLookAddress.class, place);
		assertEquals("告警地址", text(look, R.id.tv_header));
		BaiduMap map = ((MapView) look.findViewById(R.id.bmapView)).getMap();
		assertEquals(116.4348, map.getMarkers().get(0).getPosition().longitude, 1e-6);
		// The long-click listener is called directly for the second row; confirming the dialog
		// deletes that alarm and leaves the first one.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("原因:车辆震动", text(row(list, 0), R.id.alarm_content));
		// The header's right button clears every alarm after confirmation, leaving the list empty.
		click(alarms, R.id.tv_right);
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		waitFor(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void noticesSetAndRenewed() throws Exception {
		ActivityNotice notice = start(ActivityNotice.class);
		final ListView list = (ListView) notice.findViewById(R.id.listview);
		// A non-null adapter marks the end of loading.
		waitFor(() -> list.getAdapter() != null);
		assertEquals("10000(公里)", text(row(list, 0), R.id.value));
		assertEquals("年审", text(row(list, 1), R.id.change));
		// Confirming the setting dialog with no value is refused with a toast.
		click(row(list, 0).findViewById(R.id.setting));
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		waitToast("提醒值不能为空");
		click(row(list, 0).findViewById(R.id.setting));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("8000");
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		waitToast("设置成功");
		// The change control on the same row submits a renewal.
		click(row(list, 0).findViewById(R.id.change));
		waitToast("提交成功");
	}

	@Test
	public void pushSettingsSwitched() throws Exception {
		ActivitySettingInfo info = start(ActivitySettingInfo.class);
		final ListView list = (ListView) info.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		// The first row's SMS box starts out checked from the loaded settings.
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.cb_alarm_sms)).isChecked());
		// Tapping the second row's phone box saves at once, as the toast shows.
		click(row(list, 1).findViewById(R.id.cb_alarm_tel));
		waitToast("设置成功");
	}

	@Test
	public void privacyVirtualPlaceAndGps() throws Exception {
		ActivitySettingPrivacy privacy = start(ActivitySettingPrivacy.class);
		waitFor(() -> text(privacy, R.id.tv_virtual_address).equals("北京市东城区东长安街"));
		click(privacy, R.id.cb_close_gps);
		waitToast("设置成功");
		click(privacy, R.id.tv_virtual_address);
		// The virtual place is chosen in a screen started for a result with returnType 2, which
		// the next test shows sends its result back to ActivitySettingPrivacy.
		Intent select = shadowOf(privacy).getNextStartedActivityForResult().intent;
		assertEquals(2, select.getIntExtra("returnType", 0));
		// Toasts are reset so the next wait can only match the toast from saving the returned
		// place, not the one left by the GPS switch.
		org.robolectric.shadows.ShadowToast.reset();
		// The result carries lat and lon as strings, along with the address that the screen then
		// shows.
		shadowOf(privacy).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("lat", "31.2397")
				.putExtra("lon", "121.4998").putExtra("address", "上海市浦东新区世纪大道1号"));
		waitToast("设置成功");
		assertEquals("上海市浦东新区世纪大道1号", text(privacy, R.id.tv_virtual_address));
	}

	@Test
	public void selectAddressReturnsThePhonePlace() throws Exception {
		location(31.2397, 121.4998);
		// returnType 2 asks for the result to be addressed to the privacy screen, and the address
		// is resolved from the fix set above.
		ActivitySelectAddress select = start(ActivitySelectAddress.class,
				new Intent(app(), ActivitySelectAddress.class).putExtra("returnType", 2));
		waitFor(() -> text(select, R.id.tv_address).equals("上海市浦东新区世纪大道1号"));
		click(select, R.id.btn_OK);
		// OK returns RESULT_OK with an intent aimed at ActivitySettingPrivacy that holds the
		// latitude as the string 31.2397.
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		Intent result = shadowOf(select).getResultIntent();
		assertEquals(ActivitySettingPrivacy.class.getName(), result.getComponent().getClassName());
		assertEquals("31.2397", result.getStringExtra("lat"));
	}

	@Test
	public void offlineMapsListedDownloadedAndDeleted() throws Exception {
		ActivityOfflineMap offline = start(ActivityOfflineMap.class);
		ExpandableListView cities = (ExpandableListView) offline.findViewById(R.id.listview);
		final ExpandableListAdapter adapter = cities.getExpandableListAdapter();
		// Five city groups are expected, and child 0 of group 1 is the city downloaded below.
		assertEquals(5, adapter.getGroupCount());
		// getChildView is called afresh with no view to recycle, so each call reflects the
		// adapter's current state.
		assertEquals("下载", text(adapter.getChildView(1, 0, true, null, cities), R.id.tv_action));
		click(adapter.getChildView(1, 0, true, null, cities).findViewById(R.id.tv_action));
		final ListView downloads = (ListView) offline.findViewById(R.id.lv_new);
		// The download adds one row to the downloads list, and the city's action then reads 已下载.
		waitFor(() -> downloads.getAdapter().getCount() == 1);
		assertEquals("已下载", text(adapter.getChildView(1, 0, true, null, cities), R.id.tv_action));
		// The second tab shows the downloads list, whose first row is 上海市.
		click(offline, R.id.tv_tab_2);
		assertEquals("上海市", text(row(downloads, 0), R.id.tv_name));
		// Clicking a downloaded map and confirming the dialog deletes it, emptying the list.
		downloads.performItemClick(row(downloads, 0), 0, 0);
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		waitFor(() -> downloads.getAdapter().getCount() == 0);
	}

	/**
	 * Reads the text of one of an activity's TextViews, alongside CarTest's lookup inside a row
	 * view.
	 */
	private static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}
}
