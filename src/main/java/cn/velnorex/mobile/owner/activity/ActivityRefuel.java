/*
 * Hosts FragmentRefuel in the realtabcontent container under a fixed title.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.fragment.FragmentRefuel;
import cn.velnorex.mobile.owner.util.MyActivityManager;

/**
 * 费用管理：按月的加油记录（FragmentRefuel）
 */
public class ActivityRefuel extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refuel);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("费用管理");
		// The fragment is added only on a first start. After recreation the fragment manager
		// restores the existing fragment, so adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, new FragmentRefuel()).commit();
		}
	}
}
