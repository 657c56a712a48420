/*
 * Feeds a caller-supplied list of fragments to a pager, one page per list entry in list order.
 */
package cn.velnorex.mobile.chat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 分页显示Fragment的适配器
 */
public class AdapterChatPager extends FragmentPagerAdapter {
	/**
	 * The adapter keeps the caller's list itself, so getCount reflects later changes to it.
	 */
	private ArrayList<Fragment> fragments;

	public AdapterChatPager(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
