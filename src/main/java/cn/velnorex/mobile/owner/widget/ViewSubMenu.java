/*
 * A bottom-menu host that registers a fixed set of fragment tabs with a FragmentTab and switches
 * between them by index. The FragmentManager constructor reads the isCarUser preference once. That
 * flag decides both which tabs initView registers and how showSubMenu maps indexes to tab tags, so
 * the tags in the two must stay the same. Non-car users get three tabs, indexes 0 to 2; car users
 * get four, indexes 0 to 3. An index outside these ranges selects nothing.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.fragment.FragmentCarStatus;
import cn.velnorex.mobile.owner.fragment.FragmentHomePage;
import cn.velnorex.mobile.owner.fragment.FragmentHomePageAgent;
import cn.velnorex.mobile.owner.fragment.FragmentInsuranceRecord;
import cn.velnorex.mobile.owner.fragment.FragmentMine;
import cn.velnorex.mobile.owner.fragment.FragmentMore;
import cn.velnorex.mobile.owner.fragment.FragmentMyInsurance;
import cn.velnorex.mobile.owner.fragmenttab.FragmentTab;
import cn.velnorex.mobile.owner.fragmenttab.TabItemImpl;
import cn.velnorex.mobile.owner.util.UtilPreference;

public class ViewSubMenu extends LinearLayout implements View.OnClickListener {
	private Context mContext;

	private RelativeLayout selectTab;
	private FragmentTab mFragmentTab;
	/**
	 * Read only once in the constructor, so a later change to the preference does not affect this
	 * instance.
	 */
	private boolean isCarUser;

	/**
	 * Only the FragmentManager constructor inflates the layout, creates mFragmentTab and registers
	 * tabs.
	 */
	public ViewSubMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewSubMenu(Context context) {
		super(context);
	}

	public ViewSubMenu(Context context, FragmentManager mFragmentManager) {
		super(context);
		mContext = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_sub_menu, null);
		addView(view);
		// Must be created before initView, which adds the tabs to it.
		mFragmentTab = new FragmentTab(mFragmentManager);
		isCarUser = UtilPreference.getBooleanValue(context, "isCarUser");
		initView(view);
	}

	/**
	 * Example: for a car user, index 1 selects the tag "car", which initView registers with
	 * FragmentCarStatus.
	 */
	public void showSubMenu(int tabIndex) {
		if (!isCarUser) {
			switch (tabIndex) {
			case 0:
				mFragmentTab.selectTab("homepageagent");
				break;
			case 1:
				mFragmentTab.selectTab("insurancerecord");
				break;
			case 2:
				// Selects FragmentMore, which initView registers under the tag "mineagent".
				mFragmentTab.selectTab("mineagent");
				break;
			}

		} else {
			switch (tabIndex) {
			case 0:
				mFragmentTab.selectTab("homepage");
				break;
			case 1:
				mFragmentTab.selectTab("car");
				break;
			case 2:
				mFragmentTab.selectTab("insurance");
				break;
			case 3:
				mFragmentTab.selectTab("mine");
				break;
			}
		}

	}

	/**
	 * Tabs are registered in index order, and each tag matches the string that showSubMenu uses
	 * for that index.
	 */
	private void initView(View v) {

		if (!isCarUser) {
			mFragmentTab.addTabItem(new TabItemImpl<FragmentHomePageAgent>(
					mContext, "homepageagent", FragmentHomePageAgent.class));
			mFragmentTab.addTabItem(new TabItemImpl<FragmentInsuranceRecord>(
					mContext, "insurancerecord", FragmentInsuranceRecord.class));
			mFragmentTab.addTabItem(new TabItemImpl<FragmentMore>(mContext,
					"mineagent", FragmentMore.class));
		} else {
			mFragmentTab.addTabItem(new TabItemImpl<FragmentHomePage>(mContext,
					"homepage", FragmentHomePage.class));
			mFragmentTab.addTabItem(new TabItemImpl<FragmentCarStatus>(
					mContext, "car", FragmentCarStatus.class));
			mFragmentTab.addTabItem(new TabItemImpl<FragmentMyInsurance>(
					mContext, "insurance", FragmentMyInsurance.class));
			mFragmentTab.addTabItem(new TabItemImpl<FragmentMine>(mContext,
					"mine", FragmentMine.class));
		}

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Shows the child tagged "sub_menu_selected" in v and hides it in the previously selected tab,
	 * unless there was none or it is v itself. v must be a RelativeLayout, because it is stored
	 * after a cast.
	 */
	private void resetSelect(View v) {
		v.findViewWithTag("sub_menu_selected").setVisibility(View.VISIBLE);
		if (selectTab == null || selectTab.equals(v)) {

		} else {
			selectTab.findViewWithTag("sub_menu_selected").setVisibility(
					View.INVISIBLE);
		}
		selectTab = (RelativeLayout) v;
	}

	/**
	 * These helpers cast the result of findViewById, so a view of another type throws
	 * ClassCastException.
	 */
	private TextView findTextViewById(View view, int id) {
		return (TextView) view.findViewById(id);
	}

	private ImageView findImageViewById(View view, int id) {
		return (ImageView) view.findViewById(id);
	}

	private LinearLayout findLayoutById(View view, int id) {
		return (LinearLayout) view.findViewById(id);
	}

	private RelativeLayout findRelativeLayoutById(View view, int id) {
		return (RelativeLayout) view.findViewById(id);
	}

}
