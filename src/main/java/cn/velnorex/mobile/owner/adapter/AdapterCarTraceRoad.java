/*
 * Shows captured photos as tiles, each with a delete icon, where the list's last entry serves as
 * the capture tile. Tapping the last entry opens the camera while capture is allowed, and tapping
 * any other tile shows its bitmap full screen. The camera callback inserts each new bitmap just
 * before that last entry. Once six photos exist, the callback drops the capture tile and turns off
 * further capture. Positions travel from getView to onClick through view tags that are reset on
 * every bind.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.chat.widget.AZUtil;
import cn.velnorex.mobile.owner.util.Camera;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;

import java.util.List;

public class AdapterCarTraceRoad extends BaseAdapter implements
		View.OnClickListener {

	private List<Bitmap> pictures;
	private Context mContext;
	/**
	 * Static, so every instance shares it and each constructor overwrites it; the camera callback
	 * turns it off once six photos are held.
	 */
	private static boolean allowCamera = true;//防止多次拍摄.

	public AdapterCarTraceRoad(Context context, List<Bitmap> pictures,boolean allowCamera) {
		this.mContext = context;
		this.pictures = pictures;
		AdapterCarTraceRoad.allowCamera = allowCamera;
	}

	@Override
	public int getCount() {
		return pictures == null ? 0 : pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures == null ? null : pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return pictures == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.view_imageviewplusdelete, null);
			holder.imageview = (ImageView) convertView
					.findViewById(R.id.imageview);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (pictures != null && pictures.get(position) != null) {
			holder.imageview.setImageBitmap(pictures.get(position));
			holder.imageview.setTag(position);
			holder.imageview.setOnClickListener(this);
			holder.delete.setTag(position);
			holder.delete.setOnClickListener(this);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imageview) {
			clickPhoto(v);
		} else if (v.getId() == R.id.delete) {
			// The tag holds the row's current index, and unboxing to int makes remove act by index
			// rather than by object.
			pictures.remove(((Integer) v.getTag()).intValue());
			AdapterCarTraceRoad.this.notifyDataSetChanged();
		}
	}

	private void clickPhoto(View v) {
		int position = (Integer) v.getTag();
		// Shifting to a 1-based count lets the check below match the last entry: with 3 items,
		// tapping index 2 gives 3, equal to the size, so the camera opens.
		++position;
		//最多只能拍6次
		int len = pictures.size();
		if (len == position && allowCamera) {
			AZUtil.vibrator(mContext);
			Camera camera = new Camera(mContext, callback);
			camera.performCamera();
		} else {
			// Back to the 0-based index for the full-screen preview.
			position--;
			ImageView iv = new ImageView(mContext);
			iv.setImageBitmap(pictures.get(position));
			DialogUtil.showViewFullScreen(mContext, iv);
		}
		
	}

	/**
	 * 拍摄回调
	 */
	private Camera.CarmeraCallback callback = new Camera.CarmeraCallback() {

		@Override
		public void carmeraCallback(Bitmap bitmap) {
			// The new photo goes in just before the last entry, so the capture tile stays last.
			int len = pictures.size();
			len--;
			pictures.add(len, bitmap);
			//最多只能拍6次
			if (len == 5) {
				// With five photos plus the capture tile (size 6), len is 5, the photo lands at
				// index 5, and index 6, the former capture tile, is removed, leaving exactly six
				// photos.
				ToastUtil.showS(mContext, "最多只能拍6张噢～");
				allowCamera = false;
				pictures.remove(6);
			}
			AdapterCarTraceRoad.this.notifyDataSetChanged();
		}
	};

	private final static class ViewHolder {
		ImageView imageview;
		ImageView delete;
	}
}
