/*
 * Covers the goods screens: the on-shelf, off-shelf and category lists, the batch screen, and the
 * add and edit form with its type rows, dates and photo grid. host runs a single fragment in a
 * plain FragmentActivity and is also used by AgentHomeTest; list and tabList reach the inner
 * ListView of a pull-to-refresh list. The batch screen's mode comes from its mark extra: 1 from
 * the on-shelf list, 2 from the off-shelf list, 3 from a category. The form tests fill fields one
 * save at a time, using pick, answer and picture from AgentStoreTest for dialogs, pickers and
 * photos.
 */
package cn.velnorex.mobile.agent;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.AppTest;
import cn.velnorex.mobile.owner.activity.ActivityGoodsCategoryList;
import cn.velnorex.mobile.owner.activity.ActivityGoodsManager;
import cn.velnorex.mobile.owner.activity.ActivityPublishAdd;
import cn.velnorex.mobile.owner.activity.ActivityPublishGoods;
import cn.velnorex.mobile.owner.fragment.FragmentGoodsCategoryList;
import cn.velnorex.mobile.owner.fragment.FragmentSaleOffline;
import cn.velnorex.mobile.owner.fragment.FragmentSaleOnline;
import cn.velnorex.mobile.owner.model.GoodsCategoryVO;
import cn.velnorex.mobile.owner.model.Photo;
import cn.velnorex.mobile.owner.model.PublishGoodsTypeVO;
import com.example.imagepicker.activity.PhotoWallActivity;

import static cn.velnorex.mobile.agent.ReportTest.rowText;
import static cn.velnorex.mobile.agent.ReportTest.text;
import static cn.velnorex.mobile.agent.AgentStoreTest.answer;
import static cn.velnorex.mobile.agent.AgentStoreTest.pick;
import static cn.velnorex.mobile.agent.AgentStoreTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The store's goods: on and off shelf lists, batch on/off shelf and delete, categories, add and edit with photos. */
public class GoodsTest extends AppTest {

	/** A plain FragmentActivity hosts one fragment alone here, with the image loader the app's screens set up. */
	static FragmentActivity host(Fragment f) {
		// Set before the fragment is added, since the lists load as soon as it starts.
		pref("ORG_ID", "301");
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		// ImageLoader is a process-wide singleton, so it is set up only if an earlier screen has
		// not done it already.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app()));
		}
		// commitNow runs the transaction before returning, so the fragment's views are in the host
		// when the caller looks them up.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		return host;
	}

	static ListView list(android.app.Activity a) {
		// The sale fragments and ActivityPublishGoods each lay out their goods in a
		// pull-to-refresh list with this id.
		return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
	}

	/** Taps the tab and returns its fragment's list. */
	static ListView tabList(ActivityGoodsManager m, int tab, String tag, int id) {
		// The tab click shows the tab's fragment under its tag; the category tab holds a plain
		// ListView, the others a pull-to-refresh one.
		click(m, tab);
		View v = m.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	@Test
	public void goodsManagementTabsLoadAndEditSaves() throws Exception {
		// The intent the home tab's goods entry sends is started unchanged, so the manager screen
		// gets exactly what the home tab passes.
		Intent i = MineTest.open(AgentHomeTest.home("2", "门店管理"), R.id.tv_goods, ActivityGoodsManager.class);
		ActivityGoodsManager m = start(ActivityGoodsManager.class, i);
		assertEquals("商品管理", text(m, R.id.tv_header));
		ListView on = tabList(m, R.id.tv_online, "online", R.id.listview);
		waitFor(() -> on.getAdapter().getCount() == 3);
		// Row 1 opens the edit form, which is then started from the intent it sent; saving
		// finishes it once the server answers.
		shadowOf(on).performItemClick(1);
		ActivityPublishAdd edit = start(ActivityPublishAdd.class, next(m));
		waitFor(() -> "机油保养套餐".equals(text(edit, R.id.et_publish_name)));
		click(edit, R.id.btn_save);
		waitFor(edit::isFinishing);
		assertEquals("商品已发布", ShadowToast.getTextOfLatestToast());
		ListView off = tabList(m, R.id.tv_offline, "offline", R.id.listview);
		waitFor(() -> off.getAdapter().getCount() == 2);
		ListView cat = tabList(m, R.id.tv_category, "category", R.id.lv_goods_category);
		waitFor(() -> cat.getAdapter().getCount() == 2);
	}

	@Test
	public void onShelfGoodsSortAndOpen() throws Exception {
		FragmentActivity a = host(new FragmentSaleOnline());
		ListView lv = list(a);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		// The price shows as a double after a currency sign, 199 as "¥ 199.0", and the date uses
		// slashes after a prefix.
		assertEquals("¥ 199.0", rowText(lv.getAdapter(), 1, R.id.tv_price));
		assertEquals("添加 2026/01/03", rowText(lv.getAdapter(), 1, R.id.tv_time));
		// Tapping the price header sorts and reloads; afterwards row 2 is goods g2.
		click(a, R.id.tv_price);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		shadowOf(lv).performItemClick(2);
		assertEquals("g2", next(a).getStringExtra("GoodsVoId"));
		click(a, R.id.tv_manager);
		Intent batch = next(a);
		// The batch intent from the on-shelf list carries mark 1 and type 5.
		assertEquals(1, batch.getIntExtra("mark", 0));
		assertEquals(5, batch.getIntExtra("type", 0));
		click(a, R.id.iv_add);
		// The add button starts the form without GoodsVoId, which puts it in add mode.
		assertEquals(null, next(a).getStringExtra("GoodsVoId"));
	}

	@Test
	public void offShelfGoodsOpenTheirBatch() throws Exception {
		FragmentActivity a = host(new FragmentSaleOffline());
		ListView lv = list(a);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("空调滤芯", rowText(lv.getAdapter(), 1, R.id.tv_name));
		click(a, R.id.tv_manager);
		// The off-shelf list opens the batch screen with mark 2.
		assertEquals(2, next(a).getIntExtra("mark", 0));
	}

	@Test
	public void batchTakesDownPutsUpAndDeletes() throws Exception {
		pref("ORG_ID", "301");
		ActivityPublishGoods on = start(ActivityPublishGoods.class,
				new Intent(app(), ActivityPublishGoods.class).putExtra("mark", 1));
		ListView lv = list(on);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		// Each tapped row is selected and counted into the button labels, so two taps give 下架(2).
		shadowOf(lv).performItemClick(1);
		shadowOf(lv).performItemClick(2);
		assertEquals("下架(2)", text(on, R.id.tv_down_or_up));
		click(on, R.id.tv_down_or_up);
		// Once the batch call answers, the selection count is back to 0 and the list reloads with
		// all 3 rows.
		waitFor(() -> "下架(0)".equals(text(on, R.id.tv_down_or_up)));
		waitFor(() -> lv.getAdapter().getCount() == 3);
		shadowOf(lv).performItemClick(1);
		assertEquals("删除(1)", text(on, R.id.tv_delete));
		click(on, R.id.tv_delete);
		waitFor(() -> "删除(0)".equals(text(on, R.id.tv_delete)));
		// With mark 2 the screen lists off-shelf goods, and its action button puts them back up.
		ActivityPublishGoods off = start(ActivityPublishGoods.class,
				new Intent(app(), ActivityPublishGoods.class).putExtra("mark", 2));
		ListView offList = list(off);
		waitFor(() -> offList.getAdapter().getCount() == 2);
		shadowOf(offList).performItemClick(1);
		assertEquals("上架(1)", text(off, R.id.tv_down_or_up));
		click(off, R.id.tv_down_or_up);
		waitFor(() -> "上架(0)".equals(text(off, R.id.tv_down_or_up)));
	}

	@Test
	public void categoryOpensItsGoods() throws Exception {
		FragmentActivity a = host(new FragmentGoodsCategoryList());
		ListView lv = (ListView) a.findViewById(R.id.lv_goods_category);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		View row = lv.getAdapter().getView(0, null, lv);
		// ll_goods in a category row opens the batch screen with mark 3, titled with the category
		// and without the batch bar.
		click(row.findViewById(R.id.ll_goods));
		Intent i = next(a);
		assertEquals(3, i.getIntExtra("mark", 0));
		ActivityPublishGoods goods = start(ActivityPublishGoods.class, i);
		assertEquals("保养", text(goods, R.id.tv_header));
		assertEquals(View.GONE, goods.findViewById(R.id.ll_batch).getVisibility());
		waitFor(() -> list(goods).getAdapter().getCount() == 3);
	}

	@Test
	public void addGoodsChecksFieldsUploadsPhotoAndPublishes() throws Exception {
		pref("ORG_ID", "301");
		pref("userId", "501");
		ActivityPublishAdd a = start(ActivityPublishAdd.class);
		assertEquals("添加商品", text(a, R.id.tv_header));
		type(a, R.id.et_publish_describe, "全合成机油，含工时");
		type(a, R.id.et_publish_name, "机油保养套餐");
		click(a, R.id.btn_save);
		// The category is checked first, since the name and description are already typed.
		assertEquals("请选择所属分类", ShadowToast.getTextOfLatestToast());
		click(a, R.id.tv_publish_type);
		// The first entry of the type dialog opens ActivityGoodsCategoryList with type 1, and its
		// result fills the category field.
		pick(0);
		GoodsCategoryVO cat = new Gson().fromJson("{\"id\":\"11\",\"pId\":\"1\",\"catName\":\"机油\"}", GoodsCategoryVO.class);
		Intent pickCategory = answer(a, ActivityGoodsCategoryList.class, new Intent().putExtra("GoodsCategoryVO", cat));
		assertEquals(1, pickCategory.getIntExtra("type", 0));
		assertEquals("机油", text(a, R.id.tv_publish_type));
		Calendar c = Calendar.getInstance();
		click(a, R.id.tv_end_date);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so this is January 1 of last year, before the start date,
		// and it is rejected with a toast.
		date.updateDate(c.get(Calendar.YEAR) - 1, 0, 1);
		click(date.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("不能小于开始日期", ShadowToast.getTextOfLatestToast());
		click(a, R.id.tv_end_date);
		date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(c.get(Calendar.YEAR) + 1, 0, 1);
		click(date.getButton(AlertDialog.BUTTON_POSITIVE));
		// Next January 1 is accepted and shown as yyyy-MM-dd; the time below gets seconds
		// appended, so 18:30 shows as 18:30:00.
		assertEquals((c.get(Calendar.YEAR) + 1) + "-01-01", text(a, R.id.tv_end_date));
		click(a, R.id.tv_end_time);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(18, 30);
		click(time.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("18:30:00", text(a, R.id.tv_end_time));
		click(a, R.id.btn_save);
		assertEquals("请至少上传一张图片", ShadowToast.getTextOfLatestToast());
		GridView grid = (GridView) a.findViewById(R.id.gridview_publish);
		shadowOf(grid).performItemClick(0);
		// With one uploaded photo, saving then asks for the type row's fields.
		pick(1);
		answer(a, PhotoWallActivity.class, new Intent().putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList(picture()))));
		waitFor(() -> ((Photo) grid.getAdapter().getItem(0)).getStatus() == 2);
		click(a, R.id.btn_save);
		assertEquals("商品类型信息(数量)需填写完整", ShadowToast.getTextOfLatestToast());
		ListView types = (ListView) a.findViewById(R.id.listview_publish);
		// The row from getView writes into the adapter's items as its fields change, as
		// priceTypedFromADecimalPoint shows, so filling this detached row fills in the goods type.
		View row = types.getAdapter().getView(0, null, types);
		((EditText) row.findViewById(R.id.et_publish_name)).setText("标准");
		((EditText) row.findViewById(R.id.et_publish_price)).setText("199");
		((EditText) row.findViewById(R.id.et_publish_count)).setText("30");
		click(a, R.id.btn_save);
		waitFor(a::isFinishing);
		assertEquals("商品已发布", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savingWhileThePhotoUploadsAsksFirstAndCancelCloses() throws Exception {
		pref("ORG_ID", "301");
		pref("userId", "501");
		ActivityPublishAdd a = start(ActivityPublishAdd.class);
		type(a, R.id.et_publish_describe, "全合成机油，含工时");
		type(a, R.id.et_publish_name, "机油保养套餐");
		click(a, R.id.tv_publish_type);
		pick(0);
		answer(a, ActivityGoodsCategoryList.class, new Intent().putExtra("GoodsCategoryVO",
				new Gson().fromJson("{\"id\":\"11\",\"catName\":\"机油\"}", GoodsCategoryVO.class)));
		// Dates are typed straight into the fields, skipping the pickers that the add test goes
		// through.
		type(a, R.id.tv_end_date, "2099-12-31");
		type(a, R.id.tv_end_time, "20:00:00");
		ListView types = (ListView) a.findViewById(R.id.listview_publish);
		View row = types.getAdapter().getView(0, null, types);
		((EditText) row.findViewById(R.id.et_publish_name)).setText("标准");
		((EditText) row.findViewById(R.id.et_publish_price)).setText("199");
		((EditText) row.findViewById(R.id.et_publish_count)).setText("30");
		shadowOf((GridView) a.findViewById(R.id.gridview_publish)).performItemClick(0);
		pick(1);
		answer(a, PhotoWallActivity.class, new Intent().putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList(picture()))));
		// the upload has not answered yet
		click(a, R.id.btn_save);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("图片未全部上传成功，确认是否继续?", shadowOf(ask).getMessage().toString());
		// The negative button cancels, and afterwards every dialog shown during the test must be
		// closed, the prompt included.
		click(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
	}

	@Test
	public void priceTypedFromADecimalPoint() throws Exception {
		pref("ORG_ID", "301");
		ActivityPublishAdd a = start(ActivityPublishAdd.class);
		ListView types = (ListView) a.findViewById(R.id.listview_publish);
		View row = types.getAdapter().getView(0, null, types);
		EditText price = (EditText) row.findViewById(R.id.et_publish_price);
		// A lone decimal point must not break the field, and ".5" then stores 0.5 in the row's
		// PublishGoodsTypeVO.
		price.setText(".");
		price.setText(".5");
		assertEquals(0.5, ((PublishGoodsTypeVO) types.getAdapter().getItem(0)).getPrice(), 0);
	}

	@Test
	public void editGoodsSetsCoverSavesAndDeletes() throws Exception {
		ActivityPublishAdd a = start(ActivityPublishAdd.class,
				new Intent(app(), ActivityPublishAdd.class).putExtra("GoodsVoId", "g1"));
		// The form for g1 is filled from the server, so the poll waits for the name before any
		// other field is read.
		waitFor(() -> "机油保养套餐".equals(text(a, R.id.et_publish_name)));
		assertEquals("编辑商品", text(a, R.id.tv_header));
		assertEquals("机油", text(a, R.id.tv_publish_type));
		assertEquals("2099-12-31", text(a, R.id.tv_end_date));
		ListView types = (ListView) a.findViewById(R.id.listview_publish);
		assertEquals("30", ((EditText) types.getAdapter().getView(0, null, types).findViewById(R.id.et_publish_count)).getText().toString());
		// Adding a type row makes 2, and the new row's trash icon takes it away again.
		click(a, R.id.ll_publish_add_type);
		assertEquals(2, types.getAdapter().getCount());
		click(types.getAdapter().getView(1, null, types).findViewById(R.id.iv_trash));
		assertEquals(1, types.getAdapter().getCount());
		GridView grid = (GridView) a.findViewById(R.id.gridview_publish);
		// One stored image plus the add tile makes 2.
		assertEquals(2, grid.getAdapter().getCount());
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		// Item 1 of the long-press menu is followed by a plain save, which must still publish.
		pick(1);
		click(a, R.id.btn_save);
		waitFor(a::isFinishing);
		assertEquals("商品已发布", ShadowToast.getTextOfLatestToast());
		ActivityPublishAdd again = start(ActivityPublishAdd.class,
				new Intent(app(), ActivityPublishAdd.class).putExtra("GoodsVoId", "g1"));
		waitFor(() -> "机油保养套餐".equals(text(again, R.id.et_publish_name)));
		GridView grid2 = (GridView) again.findViewById(R.id.gridview_publish);
		// On a fresh form for g1, item 0 of the long-press menu removes the image after the server
		// answers, leaving only the add tile.
		grid2.getOnItemLongClickListener().onItemLongClick(grid2, null, 0, 0);
		pick(0);
		waitFor(() -> grid2.getAdapter().getCount() == 1);
		// tv_right closes the screen here, and the test waits for it to finish.
		click(again, R.id.tv_right);
		waitFor(again::isFinishing);
	}
}
