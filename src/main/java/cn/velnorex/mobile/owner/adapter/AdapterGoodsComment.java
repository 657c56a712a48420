/*
 * Renders product reviews, filling each row with the reviewer name, star rating, review text and
 * creation time.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.GoodsCommentVO;

import java.util.List;

/**
 * 商品评论列表
 */
public class AdapterGoodsComment extends AdapterBase<GoodsCommentVO> {

	public AdapterGoodsComment(Context context, List<GoodsCommentVO> data) {
		super(data, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is rebound as it is; a new row is inflated only when the list offers
		// none.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_goods_comment, null);
		}
		GoodsCommentVO vo = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(vo.getName());
		((RatingBar) convertView.findViewById(R.id.rb_level)).setRating(vo.getScore());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(vo.getContent());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(vo.getCreateTime());
		return convertView;
	}
}
