/*
 * Shows the first guide image stored in preferences. The start button marks the guide as seen and
 * moves on to login.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

/**
 * 指导页：显示预先加载的指导图片，开始使用后进入登录
 */
public class ActivityGuide extends Container implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		MyActivityManager.getInstance().addActivity(this);
		String images = UtilPreference.getStringValue(mContext, "guide_images");
		if (!StringUtil.isBlank(images)) {
			// guide_images holds comma-separated entries, and only the first is displayed.
			ImageLoader.getInstance().displayImage(images.split(",")[0], imageView(R.id.iv_guide));
		}
		button(R.id.btn_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// setUpGuide is saved before the login screen starts and this one finishes.
		UtilPreference.saveBoolean(mContext, "setUpGuide", true);
		startActivity(new Intent(mContext, ActivityLogin.class));
		finish();
	}
}
