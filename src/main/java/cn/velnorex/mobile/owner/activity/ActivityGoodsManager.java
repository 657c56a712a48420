/*
 * Switches among three fragments (on sale, off shelf and categories) through a FragmentTab keyed
 * by TAGS. The three TextViews in tabs line up with TAGS by index. onClick selects the matching
 * fragment, colours the tapped label blue and the others black.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.fragment.FragmentGoodsCategoryList;
import cn.velnorex.mobile.owner.fragment.FragmentSaleOffline;
import cn.velnorex.mobile.owner.fragment.FragmentSaleOnline;
import cn.velnorex.mobile.owner.fragmenttab.FragmentTab;
import cn.velnorex.mobile.owner.fragmenttab.TabItemImpl;

/**
 * 商品管理：出售中、已下架、分类
 */
public class ActivityGoodsManager extends Container implements View.OnClickListener {

	private FragmentTab tab;
	private TextView[] tabs;
	/**
	 * Order must match both the addTabItem calls and the tabs array, because index i of tabs
	 * selects TAGS[i].
	 */
	private static final String[] TAGS = { "online", "offline", "category" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_manager);
		initTitle("商品管理");
		tab = new FragmentTab(getSupportFragmentManager());
		tab.addTabItem(new TabItemImpl<FragmentSaleOnline>(this, TAGS[0], FragmentSaleOnline.class));
		tab.addTabItem(new TabItemImpl<FragmentSaleOffline>(this, TAGS[1], FragmentSaleOffline.class));
		tab.addTabItem(new TabItemImpl<FragmentGoodsCategoryList>(this, TAGS[2], FragmentGoodsCategoryList.class));
		tabs = new TextView[] { textView(R.id.tv_online), textView(R.id.tv_offline), textView(R.id.tv_category) };
		for (TextView tv : tabs) {
			tv.setOnClickListener(this);
		}
		// A direct call selects the on-sale fragment and colours its label when the screen opens.
		onClick(tabs[0]);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				tab.selectTab(TAGS[i]);
			}
			tabs[i].setTextColor(getResources().getColor(tabs[i] == v ? R.color.blue : R.color.black));
		}
	}
}
