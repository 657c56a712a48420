// Working replacement for the image-picker library (no registry serves it): a grid of the device's pictures to tick;
// "确定" returns RESULT_OK with extra "paths" (ArrayList<String> of file paths).
package com.example.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.example.imagepicker.utils.SDCardImageLoader;
import com.example.imagepicker.utils.ScreenUtils;
import java.io.File;
import java.util.ArrayList;

public class PhotoWallActivity extends Activity {
	private final ArrayList<String> all = new ArrayList<String>(), picked = new ArrayList<String>();
	private Button ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtils.initScreen(this);
		final int side = ScreenUtils.getScreenW() / 3;
		final SDCardImageLoader loader = new SDCardImageLoader(ScreenUtils.getScreenW(), ScreenUtils.getScreenH());
		listImages();
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return all.size();
			}

			public Object getItem(int i) {
				return all.get(i);
			}

			public long getItemId(int i) {
				return i;
			}

			public View getView(int i, View v, ViewGroup parent) {
				FrameLayout f = (FrameLayout) v;
				if (f == null) {
					f = new FrameLayout(parent.getContext());
					ImageView iv = new ImageView(parent.getContext());
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					f.addView(iv, new FrameLayout.LayoutParams(side, side));
					CheckBox cb = new CheckBox(parent.getContext());
					cb.setClickable(false);
					cb.setFocusable(false);
					f.addView(cb, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
				}
				ImageView iv = (ImageView) f.getChildAt(0);
				iv.setTag(all.get(i));
				iv.setImageDrawable(null);
				loader.loadImage(3, all.get(i), iv);
				((CheckBox) f.getChildAt(1)).setChecked(picked.contains(all.get(i)));
				return f;
			}
		});
		grid.setOnItemClickListener((parent, view, i, id) -> {
			if (!picked.remove(all.get(i))) picked.add(all.get(i));
			((CheckBox) ((FrameLayout) view).getChildAt(1)).setChecked(picked.contains(all.get(i)));
			count();
		});
		ok = new Button(this);
		ok.setOnClickListener(v -> {
			setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", picked));
			finish();
		});
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1));
		root.addView(ok);
		setContentView(root);
		count();
	}

	private void count() {
		ok.setText("确定(" + picked.size() + ")");
		ok.setEnabled(!picked.isEmpty());
	}

	/** The media store's images, newest first; without access to it, the files in the public Pictures folder. */
	private void listImages() {
		try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
			while (c != null && c.moveToNext())
				if (c.getString(0) != null) all.add(c.getString(0));
		} catch (RuntimeException e) {
		}
		if (!all.isEmpty()) return;
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		if (files != null) for (File f : files)
			if (f.isFile() && f.getName().matches("(?i).+\\.(jpe?g|png|gif|bmp|webp)")) all.add(f.getPath());
	}
}
