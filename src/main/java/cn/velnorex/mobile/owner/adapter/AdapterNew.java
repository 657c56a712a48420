/*
 * Binds news items to rows showing an image, a title and a time, reading each item as the subtype
 * that newType names: 0 is a NewMarketVO with its creation date, and 1 is a NewSaleVO with its
 * handle time. Rows are recycled through the holder, and each bind stores the item and newType on
 * the row's views. A non-empty file path is prefixed with the fixed host and loaded into the image
 * view, which is hidden otherwise.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.NewMarketVO;
import cn.velnorex.mobile.owner.model.NewSaleVO;
import cn.velnorex.mobile.owner.model.NewVO;
import cn.velnorex.mobile.owner.widget.RoundImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 资讯
 * 
 */
public class AdapterNew extends BaseAdapter {
	private final String TAG = "AdapterDiy";
	// 数据源
	private List<NewVO> list;
	// listview控件
	private ListView lv_new;
	// 上下文
	private Context mContext;
	private LayoutInflater mInflater;
	// 消息类型
	private int newType;

	// 构造方法
	public AdapterNew(Context context, List<NewVO> list, ListView lv_new,
			int mesType) {
		this.mContext = context;
		this.list = list;
		this.lv_new = lv_new;
		this.newType = mesType;
		this.mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_insurance_user, null);
			holder.image = (RoundImageView) convertView
					.findViewById(R.id.riv_item_user_pic);// 图片
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.company = (TextView) convertView
					.findViewById(R.id.tv_item_user_company);// 公司
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.money = (TextView) convertView
					.findViewById(R.id.tv_item_user_money);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null list or a null item leaves the row as it was inflated or last bound.
		if (list != null && list.get(position) != null) {
			NewVO vo = list.get(position);
			String img_url = "";// 图片路径
			// 判断消息类型newType，0 车市最新， 1 车市优惠
			// 如果是车市最新
			if (newType == 0) {
				// The cast requires every element to be a NewMarketVO when newType is 0; any other
				// subtype throws ClassCastException.
				NewMarketVO data = (NewMarketVO) vo;
				holder.name.setText(data.getTITLE());
				holder.time.setText(data.getCREATEDATE());
				img_url = data.getFILEPATH();
			}
			// 如果是车市优惠
			if (newType == 1) {
				NewSaleVO data = (NewSaleVO) vo;
				holder.name.setText(data.getTITLE());
				holder.time.setText(data.getHANDLETIME());
				img_url = data.getFILEPATH();
			}
			// The item and newType are kept on the views as tags, so code holding the row can
			// recover what it shows.
			holder.name.setTag(vo);
			holder.time.setTag(newType);
			// 判断是否有图片路径
			if (img_url != null && !img_url.equals("")) {
				img_url = "http://app.carservice.example" + img_url;
				// 显示
				holder.image.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(img_url, holder.image);
			} else {
				// Hiding is needed on recycled rows, where the image view may still be visible
				// from an earlier item.
				holder.image.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private static final class ViewHolder {
		RoundImageView image;
		TextView name;
		TextView company;
		TextView time;
		TextView money;
	}

}
