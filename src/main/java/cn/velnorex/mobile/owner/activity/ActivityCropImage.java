/*
 * Decodes the image at the path extra, crops its centred square and shows it. On 完成 it saves the
 * square as a new JPEG and returns that file's path. A missing path or an undecodable file closes
 * the screen at once.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.util.ImageUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;

/**
 * 头像裁剪：取图片中间的正方形，保存后返回其路径（path）
 */
public class ActivityCropImage extends Container {

	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		MyActivityManager.getInstance().addActivity(this);
		initTitle("裁剪头像");
		String path = getIntent().getStringExtra("path");
		bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			showErrorMsg("图片没找到");
			finish();
			return;
		}
		// The square's side is the shorter edge. For example, 1200x800 gives size 800 and offsets
		// (200, 0), which trims 200 px from each side.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
		imageView(R.id.iv_crop).setImageBitmap(bitmap);
		textView(R.id.tv_right).setText("完成");
		textView(R.id.tv_right).setVisibility(View.VISIBLE);
		textView(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The timestamped name gives each save its own file. A failed save keeps the
					// screen open.
					String out = ImageUtil.saveMyBitmap(bitmap, "crop_" + System.currentTimeMillis() + ".jpg");
					setResult(RESULT_OK, new Intent().putExtra("path", out));
					finish();
				} catch (Exception e) {
					showErrorMsg("图片保存失败");
				}
			}
		});
	}
}
