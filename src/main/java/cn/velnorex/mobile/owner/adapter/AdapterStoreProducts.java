/*
 * Lists a store's goods with an image, name, price text and sales count, loading each image
 * through Universal Image Loader.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.Goods;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商家的商品列表
 */
public class AdapterStoreProducts extends AdapterBase<Goods> {

	public AdapterStoreProducts(Context context, List<Goods> data) {
		super(data, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_store_products, null);
		}
		Goods vo = mData.get(position);
		// The image field is a path appended to a fixed host prefix; each bind points the recycled
		// ImageView at the current row's image.
		ImageLoader.getInstance().displayImage("https://app.carservice.example" + vo.getImage(),
				(ImageView) convertView.findViewById(R.id.iv_icon));
		((TextView) convertView.findViewById(R.id.tv_name)).setText(vo.getName());
		((TextView) convertView.findViewById(R.id.tv_price)).setText(vo.getShowMoney());
		((TextView) convertView.findViewById(R.id.tv_sales)).setText("销量" + vo.getSales() + "件");
		return convertView;
	}
}
