/*
 * Pairs option texts with bitmaps by position, binding one text and one image into each row of
 * item_traceroad_option.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.ecar.R;

import java.util.List;

/**
 * 路况选项：图片与文字，选中时显示勾（R.id.tick）
 */
public class AdapterCarTraceRoad_Options extends AdapterBase<String> {

	/**
	 * Runs parallel to the text list: index i holds the picture for option i, so it needs at least
	 * as many entries as there are options.
	 */
	private List<Bitmap> images;

	public AdapterCarTraceRoad_Options(Context context, List<String> options, List<Bitmap> images) {
		super(options, context);
		this.images = images;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_traceroad_option, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textview)).setText(mData.get(position));
		((ImageView) convertView.findViewById(R.id.image)).setImageBitmap(images.get(position));
		return convertView;
	}
}
