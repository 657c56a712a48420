/*
 * Shows a two-tab screen that switches between the car market fragment and the used-car fragment.
 * onCreate registers both fragments with a FragmentTab under the keys "market" and "usedcar" and
 * wires both text labels to onClick. It then calls onClick with the market label, so the market
 * tab starts selected and highlighted in blue while the other label is black.
 */
package cn.velnorex.mobile.chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.chat.fragment.FragmentUsedCar;
import cn.velnorex.mobile.owner.activity.Container;
import cn.velnorex.mobile.owner.fragment.FragmentMarket;
import cn.velnorex.mobile.owner.fragmenttab.FragmentTab;
import cn.velnorex.mobile.owner.fragmenttab.TabItemImpl;

/**
 * 车生活：车市资讯、二手车
 */
public class ActivityCarLife extends Container implements View.OnClickListener {

	private FragmentTab tab;
	private TextView tv_market, tv_used_car;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_life);
		initTitle("车生活");
		tab = new FragmentTab(getSupportFragmentManager());
		tab.addTabItem(new TabItemImpl<FragmentMarket>(this, "market", FragmentMarket.class));
		tab.addTabItem(new TabItemImpl<FragmentUsedCar>(this, "usedcar", FragmentUsedCar.class));
		tv_market = textView(R.id.tv_market);
		tv_used_car = textView(R.id.tv_used_car);
		tv_market.setOnClickListener(this);
		tv_used_car.setOnClickListener(this);
		// This call must come after both labels are assigned, because onClick reads them.
		onClick(tv_market);
	}

	@Override
	public void onClick(View v) {
		// Any view other than tv_market selects "usedcar".
		tab.selectTab(v == tv_market ? "market" : "usedcar");
		int blue = getResources().getColor(R.color.blue), black = getResources().getColor(R.color.black);
		tv_market.setTextColor(v == tv_market ? blue : black);
		tv_used_car.setTextColor(v == tv_market ? black : blue);
	}
}
