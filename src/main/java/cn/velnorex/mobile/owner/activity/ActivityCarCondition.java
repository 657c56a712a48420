/*
 * Shows a screen with two sub-menu entries that switch a FragmentTab between the "aKeyScan" page
 * (FragmentScan) and the "realtimeScan" page (FragmentRealtimeScan). onCreate wires the clicks,
 * registers both tabs and opens "aKeyScan". Each later tap goes through onClick, which moves the
 * selection marker with reselect and then selects the matching tab. The one-key-scan entry is also
 * kept in a static field so other code can reach it.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.fragment.FragmentRealtimeScan;
import cn.velnorex.mobile.owner.fragment.FragmentScan;
import cn.velnorex.mobile.owner.fragmenttab.FragmentTab;
import cn.velnorex.mobile.owner.fragmenttab.TabItemImpl;

//行车情况
public class ActivityCarCondition extends FragmentActivity implements View.OnClickListener {
	private Context mContext;
	private FragmentTab mFragmentTab;
	/**
	 * Static, so it outlives this activity; onDestroy clears it only while it still holds this
	 * instance's view, which leaves a newer instance's reference in place.
	 */
	public static RelativeLayout tv_AKeyScan;
	/**
	 * Views routed to onClick besides tv_AKeyScan; only rl_carcondition also goes through
	 * reselect.
	 */
	private int[] ids = new int[]{ R.id.rl_carcondition, R.id.backBtn };
	
	/**
	 * Entry whose "sub_menu_selected" child is currently visible; it is preset to the one-key-scan
	 * entry to match the tab opened first.
	 */
	private RelativeLayout lastSelect;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carcondition);
		
		initViews();
		// Must follow initViews, because the tab items are built with mContext, which initViews
		// assigns.
		initMenus();
	}

	private void initViews() {
		mContext = this;
		tv_AKeyScan = (RelativeLayout) findViewById(R.id.rl_akeyscan);
		tv_AKeyScan.setOnClickListener(this);
		for (int i = 0; i < ids.length; i++) {
			findViewById(ids[i]).setOnClickListener(this);
		}
	}
	private void initMenus() {
		mFragmentTab = new FragmentTab(this.getSupportFragmentManager());
		mFragmentTab.addTabItem(new TabItemImpl<FragmentScan>(mContext,"aKeyScan", FragmentScan.class));
		mFragmentTab.addTabItem(new TabItemImpl<FragmentRealtimeScan>(mContext, "realtimeScan", FragmentRealtimeScan.class));
		
		// The tag strings must match those given to addTabItem, and onClick repeats them.
		mFragmentTab.selectTab("aKeyScan");
		lastSelect = (RelativeLayout)findViewById(R.id.rl_akeyscan);
	}
	
	@Override
    protected void onResume() {
		super.onResume();
    }
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		if (tv_AKeyScan == findViewById(R.id.rl_akeyscan)) {
			tv_AKeyScan = null;
		}
    }
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backBtn:
				finish();
				break;
			case R.id.rl_akeyscan:
				this.reselect(v);
				mFragmentTab.selectTab("aKeyScan");
				break;
			case R.id.rl_carcondition:
				this.reselect(v);
				mFragmentTab.selectTab("realtimeScan");
				break;
		}
	}
	
	//选择
	private void reselect(View v) {
		// The tapped entry must contain a child tagged "sub_menu_selected". Tapping the already
		// selected entry shows its marker and hides nothing.
		v.findViewWithTag("sub_menu_selected").setVisibility(View.VISIBLE);;
		if(lastSelect!=null && !v.equals(lastSelect))
			lastSelect.findViewWithTag("sub_menu_selected").setVisibility(View.INVISIBLE);;
		lastSelect = (RelativeLayout) v;
	}
}
