/*
 * Shows one image full size, with the title extra or a default title when that extra is blank.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看大图：extra url（http、file:///、assets://或本地路径），可选title
 */
public class ActivityPhotoview extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoview);
		MyActivityManager.getInstance().addActivity(this);
		String title = getIntent().getStringExtra("title");
		initTitle(StringUtil.isBlank(title) ? "查看图片" : title);
		String url = getIntent().getStringExtra("url");
		if (url != null && url.startsWith("/")) {
			url = "file://" + url;
		}
		ImageLoader.getInstance().displayImage(url, imageView(R.id.iv_photo));
	}
}
