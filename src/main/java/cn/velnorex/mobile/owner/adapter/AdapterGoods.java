/*
 * Shows goods as rows, each with an image, name, price, sales, stock and the date the item was
 * added. Two flags fixed at construction shape every row: isBatch shows a tick box whose image
 * follows the element's STATUS, and isOff swaps the row background for a transparent color. Rows
 * are recycled through a holder kept in the view's tag. Each call sets the background, tick,
 * image, name, price, sales, stock and date again, so a reused row shows the new element's values
 * rather than the old ones.
 */
package cn.velnorex.mobile.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.GoodsVo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 适配器 商品
 */
public class AdapterGoods extends BaseAdapter {
	private final String TAG = "AdapterGoods";
	private Context mContext;
	private LayoutInflater mInflater;
	private List<GoodsVo> list;
	private boolean isBatch;
	private boolean isOff;

	// 初始化
	public AdapterGoods(Context context, List<GoodsVo> list, boolean isBatch) {
		mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.isBatch = isBatch;
		this.isOff = false;
	}
	
	// 初始化
	public AdapterGoods(Context context, List<GoodsVo> list, boolean isBatch,boolean isOff) {
		mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.isBatch = isBatch;
		this.isOff = isOff;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows and getView is never
		// reached with a null list.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since the elements carry no id of their own here.
		return list == null ? 0 : position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up child views only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_goods, null);
			
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item_goods);
			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.iv_select = (ImageView) convertView
					.findViewById(R.id.iv_select);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_original_price = (TextView) convertView
					.findViewById(R.id.tv_original_price);//原价
			holder.tv_sales = (TextView) convertView
					.findViewById(R.id.tv_sales);//销量
			holder.tv_stock = (TextView) convertView
					.findViewById(R.id.tv_stock);//库存
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);//时间
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set a background so a recycled row never keeps the look chosen for another
		// mode.
		if(this.isOff){
			holder.ll_item.setBackground(mContext.getResources()
					.getDrawable(R.color.bgcolor_trans));
		}else{
			holder.ll_item.setBackground(mContext.getResources()
					.getDrawable(R.drawable.setting_list_bg));
		}

		GoodsVo vo = list.get(position);	
		// Outside batch mode the tick box is removed from the layout entirely (GONE), not just
		// hidden.
		if(isBatch){
			holder.iv_select.setVisibility(View.VISIBLE);
			// STATUS 0 shows the empty tick box; any other value shows the blue tick.
			if(vo.getSTATUS() == 0){
				holder.iv_select.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.icon_untick_blue));
			}else{
				holder.iv_select.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.icon_tick_blue));
			}
		}else {
			holder.iv_select.setVisibility(View.GONE);
		}

		String url = "https://app.example" + vo.getIMAGE();
		ImageLoader.getInstance().displayImage(url, holder.iv_icon);

		holder.tv_name.setText(vo.getNAME());
		holder.tv_price.setText("¥ " + vo.getPRICE());
		
		holder.tv_sales.setText("销售 "+vo.getSALES());
		holder.tv_stock.setText("库存 "+vo.getSTOCK());
		// Keeps only the part before the first space and swaps dashes for slashes, so a TIME in
		// the form yyyy-MM-dd HH:mm:ss shows as yyyy/MM/dd. A TIME without a space is used whole.
		String[] strings = vo.getTIME().split(" ");//时间格式 yyyy-MM-dd HH:mm:ss
		holder.tv_time.setText("添加 "+strings[0].replace("-", "/"));
		return convertView;
	}

	/**
	 * Holds the views of one inflated row so binding skips findViewById on recycled rows.
	 */
	private static final class ViewHolder {
		LinearLayout ll_item;
		ImageView iv_icon;
		ImageView iv_select;
		TextView tv_name;
		TextView tv_price;
		TextView tv_original_price;
		TextView tv_sales;
		TextView tv_stock;
		TextView tv_time;	//添加时间

	}
}
