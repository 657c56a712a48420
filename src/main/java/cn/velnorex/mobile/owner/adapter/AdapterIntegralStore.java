/*
 * Binds a list of Goods to rows of the item_integral_store layout, reusing inflated rows through a
 * ViewHolder kept in each row's tag. Each row shows an image fetched from a fixed host prefix plus
 * the item's image path, the name, a read-only rating, a review count, the display price and a
 * shortened city name.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.Goods;
import cn.velnorex.mobile.owner.util.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** 
 * @ClassName: AdapterIntegralStore
 * @Description: 积分商城列表信息
 */
public class AdapterIntegralStore extends BaseAdapter {
	

	private LayoutInflater mInflater;
	private List<Goods> list;
	private int width;
	private int gv_width;
	public AdapterIntegralStore(Context mApp,List<Goods> list) {
		mInflater = LayoutInflater.from(mApp);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return list==null?0:list.size();
	}
	@Override
	public Object getItem(int i) {
		return list==null?null:list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return list==null?0:i;
	}
 

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Views are looked up once per inflated row and cached in the holder, so recycled rows
			// skip the findViewById calls.
			convertView = mInflater.inflate(R.layout.item_integral_store, null);
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			viewHolder.rb_level = (RatingBar)convertView.findViewById(R.id.rb_level);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_evaluate = (TextView) convertView.findViewById(R.id.tv_evaluate);//评价
			viewHolder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		 
		Goods vo  = list.get(i);
		//网络地址
		String imgPath = "https://app.example"+vo.getImage(); 
		ImageLoader.getInstance().displayImage(imgPath, viewHolder.iv_icon);
		
		viewHolder.tv_name.setText(vo.getName());
		// Disabling the bar keeps the score display-only, so touches cannot change the shown
		// rating.
		viewHolder.rb_level.setEnabled(false);
		viewHolder.rb_level.setRating(vo.getScore());
		
		viewHolder.tv_evaluate.setText(vo.getScoreCount()+"人评价");
		String scores =vo.getShowMoney();
		viewHolder.tv_price.setText(scores);
		
		// Location starts empty so that a Goods without an org shows a blank city, not the city
		// left on a recycled row.
		String location ="";
		if(vo.getOrg()!=null){
		location=	vo.getOrg().getCity();
		}
		  if(!StringUtil.isBlank(location)){
			  // Only non-blank names are stripped, and every 市 character is removed, so "X市" is
			  // shown as "X".
			  location = location.replaceAll("市", "");
		  }
		viewHolder.tv_location.setText(location);
		return convertView;
	}



 
	private static final class ViewHolder {
		ImageView iv_icon;//（缺省）图像
		TextView tv_name;           //名字
		TextView tv_evaluate;         //（人评价）
		RatingBar rb_level;
		TextView tv_location;
		TextView tv_price;
		
	}
}
