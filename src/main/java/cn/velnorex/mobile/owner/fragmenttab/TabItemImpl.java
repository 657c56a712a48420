/*
 * Pairs a tab's tag with a fragment class and creates that fragment on request.
 */
package cn.velnorex.mobile.owner.fragmenttab;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 一个标签页：标签名与其Fragment类，Fragment在第一次显示时创建
 */
public class TabItemImpl<T extends Fragment> {

	private final Context mContext;
	private final String tag;
	private final Class<T> clss;

	public TabItemImpl(Context context, String tag, Class<T> clss) {
		this.mContext = context;
		this.tag = tag;
		this.clss = clss;
	}

	String getTag() {
		return tag;
	}

	Fragment newFragment() {
		// Fragment.instantiate needs a public no-argument constructor, and each call returns a new
		// instance.
		return Fragment.instantiate(mContext, clss.getName());
	}
}
