/*
 * Shows a title and a block of text. Subclasses override defaultTitle and content to reuse the
 * screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.util.MyActivityManager;

/**
 * 关于我们与帮助：标题可由 title 传入
 */
public class ActivitySettingHelp extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_help);
		MyActivityManager.getInstance().addActivity(this);
		String title = getIntent().getStringExtra("title");
		// A title extra wins over defaultTitle even when it is empty; the default is used only
		// when the extra is missing.
		initTitle(title == null ? defaultTitle() : title);
		textView(R.id.tv_content).setText(content());
	}

	protected String defaultTitle() {
		return "关于我们";
	}

	protected String content() {
		// If the package lookup fails, the version stays empty and the text still starts with the
		// app name.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getString(R.string.app_name) + " " + version + "\n\n" + getString(R.string.help);
	}
}
