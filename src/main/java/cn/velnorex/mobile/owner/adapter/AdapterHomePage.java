/*
 * Backs a draggable, paged grid of home-screen shortcuts. A colon-separated string of ids picks
 * entries from a fixed table of nine modules, and the list is padded to nine cells with blank id-0
 * placeholders. A tap opens the module's screen, a long press marks one module for removal and
 * shows its delete badge, and a drag reorders modules. Removal and reordering save the new id
 * order to preferences under a per-user key through refresh. The grid's click, long-click and
 * rearrange listeners are installed from getView, and the isRemove flag plus each entry's state
 * string carry delete mode between them.
 */
package cn.velnorex.mobile.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.chat.activity.ActivityCarLife;
import cn.velnorex.mobile.owner.activity.ActivityBehavior;
import cn.velnorex.mobile.owner.activity.ActivityCarManager;
import cn.velnorex.mobile.owner.activity.ActivityCarTrace;
import cn.velnorex.mobile.owner.activity.ActivityHPMore;
import cn.velnorex.mobile.owner.activity.ActivityNavigator;
import cn.velnorex.mobile.owner.activity.ActivityNotice;
import cn.velnorex.mobile.owner.activity.ActivityRefuel;
import cn.velnorex.mobile.owner.activity.ActivityRegulation;
import cn.velnorex.mobile.owner.model.FunctionModuleVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.DraggableGridViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterHomePage extends BaseAdapter {

	private final String TAG = "AdapterHomePage";

	private Context mContext;
	private String isBandObd;
	private List<FunctionModuleVO> fmvList;

	private DraggableGridViewPager myGridview;

	/**
	 * Maps an id string to its module entry; the keys "1" to "9" match the ids stored in each
	 * entry.
	 */
	private Map<String, FunctionModuleVO> map = new HashMap<String, FunctionModuleVO>();

	// 初始化
	public AdapterHomePage(Context context, String content,
			DraggableGridViewPager gridview) {
		this.mContext = context;
		this.myGridview = gridview;
		// initData must run before initList, because initList keeps only ids it finds in the map.
		this.initData();
		this.fmvList = new ArrayList<FunctionModuleVO>();
		this.fmvList = this.initList(content);
	}

	private void initData() {
		this.map.put("1", new FunctionModuleVO(1, "我的汽车",
				R.drawable.mine_about_car));
		this.map.put("2", new FunctionModuleVO(2, "驾驶数据",
				R.drawable.icon_behavior));
		this.map.put("3", new FunctionModuleVO(3, "我的好友",
				R.drawable.ic_font));
		this.map.put("4", new FunctionModuleVO(4, "行车记录",
				R.drawable.icon_car_locus));
		this.map.put("5", new FunctionModuleVO(5, "违章查询",
				R.drawable.ic_font_cwz));
		this.map.put("6", new FunctionModuleVO(6, "导航服务",
				R.drawable.navigation2));
		this.map.put("7", new FunctionModuleVO(7, "费用管理",
				R.drawable.my_money_manager));
		this.map.put("8", new FunctionModuleVO(8, "到期提醒",
				R.drawable.icon_reminder));
		this.map.put("9", new FunctionModuleVO(9, "更多...",
				R.drawable.gridview_more));
	}

	/**
	 * Splits content on ':' and keeps, in order, the entries whose id string is in the map,
	 * dropping unknown or empty pieces. For "2:9:x:1" the list becomes driving data, more, my car.
	 * A repeated id adds the same shared object twice.
	 */
	private List<FunctionModuleVO> initList(String content) {
		List<FunctionModuleVO> lists = new ArrayList<FunctionModuleVO>();
		String[] contents = content.split(":");
		if (contents.length > 0) {
			for (int j = 0; j < contents.length; j++) {
				if (this.map.get(contents[j]) != null)
					lists.add(this.map.get(contents[j]));
			}
		}
		Log.d(this.TAG, "lists.size=" + lists.size());
		return lists;
	}

	@Override
	public int getCount() {
		// Reports nine whenever the list exists. As a side effect, it appends blank id-0 entries
		// until the list holds nine, so getView can index every cell. With five modules the first
		// call adds four blanks and later calls add none. A list longer than nine still reports
		// nine, so the extras are not shown.
		int l = 0;
		if (this.fmvList != null) {
			l = 9;
			if (this.fmvList.size() < 9) {
				// 不足9个时用空位补齐
				int missing = 9 - this.fmvList.size();
				for (int i = 0; i < missing; i++) {
					// A blank entry has id 0, an empty name and a picture value of 1. The picture
					// is never used, because getView takes the empty branch for id 0.
					this.fmvList.add(new FunctionModuleVO(0, "", 1));
					l = 9;
				}
			}
		}
		return l;
	}

	@Override
	public Object getItem(int position) {
		return this.fmvList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * True while a long press has left one entry marked with state "1"; the next tap then clears
	 * the mark instead of opening a screen.
	 */
	private boolean isRemove = false;

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		if (convertView == null) {
			item = new Item();
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.item_homepage_gridview, null);
			item.tv_title = (TextView) convertView
					.findViewById(R.id.tv_item_homepage_title);
			item.iv_add_del = (ImageView) convertView
					.findViewById(R.id.iv_item_homepage);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		final FunctionModuleVO VO = this.fmvList.get(position);
		// Blank placeholders (id 0) get no text, no icon and no delete badge.
		if (VO.getId() != 0) {
			item.tv_title.setText(VO.getName());
			item.tv_title.setCompoundDrawablesWithIntrinsicBounds(0,
					VO.getPicture(), 0, 0);
			item.iv_add_del.setVisibility(View.GONE);
			
			// The delete badge shows only on the entry marked by a long press.
			if ("1".equals(VO.getState())) {
				item.iv_add_del.setVisibility(View.VISIBLE);
			} else {
				item.iv_add_del.setVisibility(View.GONE);
			}
		} else {
			item.tv_title.setText("");
			item.tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			item.iv_add_del.setVisibility(View.GONE);
		}

		// Removes the first entry marked "1". The long press clears all marks before setting one,
		// so this is the entry whose badge is visible. refresh then saves the order, and getCount
		// pads the list back to nine cells.
		item.iv_add_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(AdapterHomePage.this.TAG, "onClick");
				FunctionModuleVO rv = null;
				for (FunctionModuleVO vo : AdapterHomePage.this.fmvList) {
					if ("1".equals(vo.getState())) {
						rv = vo;
						break;
					}
				}
				if (rv != null) {
					AdapterHomePage.this.fmvList.remove(rv);
					AdapterHomePage.this.isRemove = false;
					AdapterHomePage.this.refresh();
				}

			}
		});

		// Set again each time a cell is bound; it reads the current list and flag when the tap
		// happens.
		this.myGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition,
					long itemId) {
				Log.d(AdapterHomePage.this.TAG, "onItemClick");
				// In delete mode id stays -1, so the switch falls to default and no screen opens;
				// blank cells (id 0) also open nothing.
				int id = -1;
				// 如果有可删除标签，点击后就全部消失
				if (AdapterHomePage.this.isRemove) {
					AdapterHomePage.this.isRemove = false;
					for (FunctionModuleVO vo : AdapterHomePage.this.fmvList) {
						vo.setState("0");
					}
					AdapterHomePage.this.notifyDataSetChanged();
				} else {
					id = AdapterHomePage.this.fmvList.get(itemPosition).getId();
				}
				/**
				 * 跳转
				 */
				switch (id) {
				case 1:// 我的汽车
					// My car goes through the OBD check instead of opening a screen directly.
					AdapterHomePage.this.doIsBindOBD();
					break;
				case 2:// 驾驶数据
					Log.d(AdapterHomePage.this.TAG, "驾驶数据");
					AdapterHomePage.this.mContext.startActivity(new Intent(
							AdapterHomePage.this.mContext,
							ActivityBehavior.class));
					break;
				case 3:// 我的好友
					Log.d(AdapterHomePage.this.TAG, "我的好友->进入车生活");
					AdapterHomePage.this.mContext.startActivity(new Intent(
							AdapterHomePage.this.mContext,
							ActivityCarLife.class));
					break;
				case 4:// 行车记录
					Log.d(AdapterHomePage.this.TAG, "行车记录");
					AdapterHomePage.this.mContext.startActivity(new Intent(
							AdapterHomePage.this.mContext,
							ActivityCarTrace.class));
					break;
				case 5:// 违章查询
					AdapterHomePage.this.mContext.startActivity(new Intent(
							AdapterHomePage.this.mContext,
							ActivityRegulation.class));
					break;
				case 6:
					Log.d(AdapterHomePage.this.TAG, "导航服务->进入导航服务");
					AdapterHomePage.this.mContext.startActivity(new Intent(
							AdapterHomePage.this.mContext,
							ActivityNavigator.class));
					break;
				case 7:// 费用管理
					Log.d(AdapterHomePage.this.TAG, "费用管理");
					AdapterHomePage.this.mContext.startActivity(new Intent(
							AdapterHomePage.this.mContext,
							ActivityRefuel.class));
					break;
				case 8:// 到期提醒
					Log.d(AdapterHomePage.this.TAG, "到期提醒");
					AdapterHomePage.this.mContext.startActivity(new Intent(
							AdapterHomePage.this.mContext,
							ActivityNotice.class));
					break;
				case 9:// 更多
					Log.d(AdapterHomePage.this.TAG, "更多服务");
					AdapterHomePage.this.mContext.startActivity(new Intent(
							AdapterHomePage.this.mContext, ActivityHPMore.class));
					break;

				default:
					break;
				}

			}
		});
		this.myGridview
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> adapterView,
							View view, int itemPosition, long itemId) {
						Log.d(AdapterHomePage.this.TAG, "onItemLongClick");
						// Returning false for blanks and for "more" leaves the long press
						// unconsumed.
						boolean b = false;

						// Clears every mark first, so at most one entry carries state "1" after a
						// long press.
						for (FunctionModuleVO vo : AdapterHomePage.this.fmvList) {
							vo.setState("0");
						}

						FunctionModuleVO vo = AdapterHomePage.this.fmvList
								.get(itemPosition);
						// Blanks (0) and "more" (9) can't be marked for removal.
						if ((vo.getId() != 0)
								&& (vo.getId() != 9)) {
							AdapterHomePage.this.fmvList.get(itemPosition).setState("1");
							AdapterHomePage.this.isRemove = true;
							AdapterHomePage.this.notifyDataSetChanged();
							b = true;
						}

						return b;
					}
				});

		this.myGridview
				.setOnRearrangeListener(new DraggableGridViewPager.OnRearrangeListener() {
					@Override
					public void onRearrange(int oldIndex, int newIndex) {

						Log.d(AdapterHomePage.this.TAG, "onRearrange:"
								+ oldIndex + ":" + newIndex);
						// 不能有删除标签
						for (FunctionModuleVO vo : AdapterHomePage.this.fmvList) {
							vo.setState("0");
						}
						AdapterHomePage.this.isRemove = false;

						// “更多”和空位不能动
						int newI = AdapterHomePage.this.fmvList.get(newIndex)
								.getId();
						int oldI = AdapterHomePage.this.fmvList.get(oldIndex)
								.getId();
						// A move that involves "more" or a blank is rejected: the grid is only
						// redrawn, and the list order stays unchanged.
						if ((newI == 9) || (oldI == 9) || (newI == 0)
								|| (oldI == 0)) {
							AdapterHomePage.this.notifyDataSetChanged();
							return;
						}// 排序
						// Moves the entry by removing it and inserting it at newIndex: moving
						// index 1 to 3 in [A,B,C,D] gives [A,C,D,B].
						FunctionModuleVO vo = AdapterHomePage.this.fmvList
								.get(oldIndex);
						AdapterHomePage.this.fmvList.remove(vo);
						AdapterHomePage.this.fmvList.add(newIndex, vo);
						AdapterHomePage.this.refresh();
					}
				});

		return convertView;
	}

	/**
	 * Joins the non-blank ids in list order with ':' and saves them under "homepage_layout_" plus
	 * the stored user name, in the same colon-separated form that initList parses. For
	 * [1,4,9,blank] it saves "1:4:9", because the substring cuts off the trailing colon.
	 */
	public void refresh() {
		StringBuilder sb = new StringBuilder();
		for (FunctionModuleVO vo : this.fmvList) {
			int s = vo.getId();
			if (s != 0) {
				sb.append(s + ":");
			}
		}
		String order = sb.substring(0, sb.length() - 1);
		String username = UtilPreference.getStringValue(this.mContext,
				"userName");
		UtilPreference.saveString(this.mContext,
				"homepage_layout_" + username, order);
		this.notifyDataSetChanged();
	}

	/**
	 * Holds the title and badge views of one grid cell in the cell's tag.
	 */
	class Item {
		TextView tv_title;
		ImageView iv_add_del;

	}

	/**
	 * 查看是否绑定obd设备，没有绑定，提示确认是否已购买obd设备
	 */
	private void doIsBindOBD() {
		// Only the stored value "1" counts as bound. Otherwise a confirm dialog is shown: one of
		// its listeners does nothing, and the other still opens the car manager screen.
		this.isBandObd = UtilPreference.getStringValue(this.mContext,
				"isBandObd");
		if (!"1".equals(this.isBandObd)) {
			AlertUtils.confirm("提示", "没有绑定OBD设备，请确认你是否已购买OBD设备？", mContext,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 取消
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.d(AdapterHomePage.this.TAG,
									"我的汽车->进入车卫士");
							AdapterHomePage.this.mContext
									.startActivity(new Intent(
											AdapterHomePage.this.mContext,
											ActivityCarManager.class));
						}
					});
		} else {
			Log.d(this.TAG, "我的汽车->进入车卫士");
			this.mContext.startActivity(new Intent(
					this.mContext, ActivityCarManager.class));
		}
	}

}
