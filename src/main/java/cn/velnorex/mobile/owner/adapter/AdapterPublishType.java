/*
 * Shows each goods type as one text label whose background marks its status. Status 1 gets the
 * blue rounded shape and any other value gets the gray one. Rows are recycled through a tag-held
 * ViewHolder, and both branches set the background, so a reused view never keeps the previous
 * row's look.
 */
package cn.velnorex.mobile.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.PublishGoodsTypeVO;

import java.util.ArrayList;
import java.util.List;

public class AdapterPublishType extends AdapterBase<PublishGoodsTypeVO> {

	private static final String TAG = "AdapterAddress";

	private List<PublishGoodsTypeVO> data = new ArrayList<PublishGoodsTypeVO>();
	private Context context;

	public AdapterPublishType(List<PublishGoodsTypeVO> data, Context context) {
		super(data, context);
		this.context = context;
		this.data = data;
	}

	/**
	 * View.setBackground exists only from API 16, and the NewApi suppression silences lint about
	 * that call.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_publish_type, null);
			holder.name = (TextView) convertView.findViewById(R.id.text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PublishGoodsTypeVO vo = data.get(position);

		holder.name.setText(vo.getStName());
		if (vo.getStatus() != 1) {
			holder.name.setBackground(context.getResources().getDrawable(
					R.drawable.common_radius_rect_gray_circle));
		} else {
			holder.name.setBackground(context.getResources().getDrawable(
					R.drawable.common_radius_rect_blue_circle2));
		}

		return convertView;
	}

	private static final class ViewHolder {
		TextView name;
	}
}
