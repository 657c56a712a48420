/*
 * Activity whose whole content is a Baidu navigation view built from the launching intent's
 * extras, with an empty Bundle used when the intent carries none.
 */
package cn.velnorex.mobile.owner.widget;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navisdk.BNaviView;

/**
 * 导航界面：显示导航引擎的视图，参数为引擎给出的 configParams
 */
public class BaiduNavigatorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle configParams = getIntent().getExtras();
		setContentView(new BNaviView(this, configParams != null ? configParams : new Bundle()));
	}
}
