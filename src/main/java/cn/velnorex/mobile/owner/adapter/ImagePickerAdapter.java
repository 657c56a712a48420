/*
 * Backs a grid of Photo items for picking and uploading images, where the last list entry is
 * always drawn as the add-picture button instead of a photo. Every other cell shows its picture
 * from the Photo path and marks its state by status with a tint and spinner, a badge drawable, or
 * a plain image. Statuses 1 to 4 load through an SDCardImageLoader built with the screen width and
 * height, and every other status goes through the shared Universal Image Loader instance.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.Photo;

import com.example.imagepicker.utils.SDCardImageLoader;
import com.example.imagepicker.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends BaseAdapter {

	private Context context;
	private List<Photo> imagePathList = new ArrayList<Photo>();

	private SDCardImageLoader loader;

	public ImagePickerAdapter(Context context, List<Photo> imagePathList) {
		this.context = context;
		this.imagePathList = imagePathList;
		loader = new SDCardImageLoader(ScreenUtils.getScreenW(),
				ScreenUtils.getScreenH());
	}

	@Override
	public int getCount() {
		return imagePathList == null ? 0 : imagePathList.size();
	}

	@Override
	public Object getItem(int position) {
		// getView fetches the Photo at every position, including the add-button slot, whose Photo
		// it then ignores.
		return imagePathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Photo photo = (Photo) getItem(position);
		ViewHolder holder = null;

		if (convertView == null) {

			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_gridview_item, null);

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.main_gridView_item_photo);

			holder.iv_status = (ImageView) convertView
					.findViewById(R.id.iv_status);

			holder.progressbar = (ProgressBar) convertView
					.findViewById(R.id.load_progressBar);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		// 最后一项是添加图片按钮
		if (position == imagePathList.size() - 1) {
			// The tag, color filter, badge and spinner are all reset here because a recycled cell
			// may still carry a photo's state.
			holder.imageView.setTag("");
			String url = "assets://icon_addpic_unfocused.png";
			ImageLoader.getInstance().displayImage(url, holder.imageView);
			holder.imageView.setColorFilter(null);
			holder.iv_status.setVisibility(View.GONE);
			holder.progressbar.setVisibility(View.GONE);

		} else {

			holder.imageView.setTag(photo.getImgPath());

			if (photo.getStatus() == 1) { // 待上传

				loader.loadImage(3, photo.getImgPath(), holder.imageView);

				// Every other branch clears the tint with setColorFilter(null), so only status-1
				// cells keep it after recycling.
				holder.imageView.setColorFilter(context.getResources().getColor(
						R.color.image_checked_bg2));

				holder.iv_status.setVisibility(View.GONE);

				holder.progressbar.setVisibility(View.VISIBLE);

			} else if (photo.getStatus() == 2) { // 上传成功

				loader.loadImage(3, photo.getImgPath(), holder.imageView);

				holder.imageView.setColorFilter(null);

				holder.iv_status.setVisibility(View.VISIBLE);

				holder.progressbar.setVisibility(View.GONE);

				// Statuses 2, 3 and 4 differ only in the badge drawable, while status 1 shows the
				// spinner and no badge.
				holder.iv_status.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.scan_item_normal));

			} else if (photo.getStatus() == 3) {// 上传失败

				loader.loadImage(3, photo.getImgPath(), holder.imageView);

				holder.imageView.setColorFilter(null);

				holder.iv_status.setVisibility(View.VISIBLE);

				holder.progressbar.setVisibility(View.GONE);

				holder.iv_status.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.scan_item_error));

			} else if (photo.getStatus() == 4) {// 删除中

				loader.loadImage(3, photo.getImgPath(), holder.imageView);

				holder.imageView.setColorFilter(null);

				holder.iv_status.setVisibility(View.VISIBLE);

				holder.progressbar.setVisibility(View.GONE);

				holder.iv_status.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.scan_item_delete));
			} else {

				// Every status outside 1 to 4 lands here and loads through the shared Universal
				// Image Loader instead of the SD card loader, with neither badge nor spinner.
				ImageLoader.getInstance().displayImage(photo.getImgPath(), // 正常
						holder.imageView);

				holder.progressbar.setVisibility(View.GONE);

				holder.imageView.setColorFilter(null);

				holder.iv_status.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	private class ViewHolder {

		ImageView imageView;

		ImageView iv_status;

		ProgressBar progressbar;

	}

}
