/*
 * Adds nothing to NoticePagerAdpater and passes the context and page views straight through.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * 翻页视图：每页一个View
 */
public class AdPagerAdpater extends NoticePagerAdpater {

	public AdPagerAdpater(Context context, ArrayList<View> views) {
		super(context, views);
	}
}
