/*
 * Keeps tabs keyed by tag and shows one fragment at a time in the tab content container. A tab's
 * fragment is created the first time it is selected. After that it is only hidden or shown, so
 * each fragment keeps its state while another is visible.
 */
package cn.velnorex.mobile.owner.fragmenttab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.velnorex.ecar.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 在 R.id.realtabcontent 中按标签切换Fragment：选中的显示，其余隐藏
 */
public class FragmentTab {

	private final FragmentManager mFragmentManager;
	/**
	 * Insertion-ordered; adding an item whose tag already exists replaces the earlier item.
	 */
	private final Map<String, TabItemImpl<?>> tabs = new LinkedHashMap<String, TabItemImpl<?>>();
	private final Map<String, Fragment> fragments = new HashMap<String, Fragment>();

	public FragmentTab(FragmentManager fragmentManager) {
		this.mFragmentManager = fragmentManager;
	}

	public void addTabItem(TabItemImpl<?> item) {
		tabs.put(item.getTag(), item);
	}

	public void selectTab(String tag) {
		TabItemImpl<?> item = tabs.get(tag);
		// An unknown tag is ignored and no transaction is started.
		if (item == null) {
			return;
		}
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		for (String other : tabs.keySet()) {
			Fragment f = find(other);
			if (f != null && !other.equals(tag)) {
				ft.hide(f);
			}
		}
		Fragment current = find(tag);
		if (current == null) {
			current = item.newFragment();
			fragments.put(tag, current);
			ft.add(R.id.realtabcontent, current, tag);
		} else {
			ft.show(current);
		}
		// This commits even after the activity has saved its state, avoiding an exception there,
		// but the change can then be lost if that saved state is restored.
		ft.commitAllowingStateLoss();
	}

	/** 已创建的（含界面重建后由FragmentManager恢复的） */
	private Fragment find(String tag) {
		Fragment f = fragments.get(tag);
		return f != null ? f : mFragmentManager.findFragmentByTag(tag);
	}
}
