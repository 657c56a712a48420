/*
 * Car-owner home screen: starts the session, initialises StoreUtil and builds a four-tab bottom
 * menu. initSubMenu is static so ActivityHomeAgent can reuse it with fewer names.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.SessionUtil;
import cn.velnorex.mobile.owner.util.StoreUtil;
import cn.velnorex.mobile.owner.widget.ViewSubMenu;

/**
 * 车主首页
 */
public class ActivityHome extends Container {

	/**
	 * There are four tab views, and the number of names passed decides how many stay visible.
	 */
	private static final int[] TABS = { R.id.rl_tab_0, R.id.rl_tab_1, R.id.rl_tab_2, R.id.rl_tab_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		MyActivityManager.getInstance().addActivity(this);
		SessionUtil.start(this);
		StoreUtil.init(this, null);
		initSubMenu(this, "首页", "车况", "保险", "我的");
	}

	/** 底部菜单：每个按钮切换到对应的页面，默认显示第一个 */
	static void initSubMenu(FragmentActivity host, String... names) {
		final ViewSubMenu subMenu = new ViewSubMenu(host, host.getSupportFragmentManager());
		((ViewGroup) host.findViewById(R.id.ll_sub_menu)).addView(subMenu);
		// Sized to names so select walks only the tabs in use. For example, three names hide
		// rl_tab_3 and leave three views here.
		final View[] tabs = new View[names.length];
		for (int i = 0; i < TABS.length; i++) {
			View tab = subMenu.findViewById(TABS[i]);
			if (i >= names.length) {
				tab.setVisibility(View.GONE);
				continue;
			}
			tabs[i] = tab;
			((TextView) tab.findViewWithTag("sub_menu_text")).setText(names[i]);
			// Copied into a final local so each listener keeps its own index.
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(subMenu, tabs, index);
				}
			});
		}
		// The first tab is selected by default.
		select(subMenu, tabs, 0);
	}

	private static void select(ViewSubMenu subMenu, View[] tabs, int index) {
		for (int i = 0; i < tabs.length; i++) {
			// Only the chosen tab's indicator is visible. INVISIBLE keeps the space of the others.
			tabs[i].findViewWithTag("sub_menu_selected").setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
		}
		subMenu.showSubMenu(index);
	}
}
