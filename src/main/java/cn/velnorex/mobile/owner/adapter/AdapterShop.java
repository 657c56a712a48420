/*
 * Feeds a ListView from three parallel string lists of image URLs, company names and mileage
 * texts, where entry n of each list fills row n. Only the URL list sets the row count, so the
 * other two must be at least as long. Rows are inflated once and then reused through a ViewHolder
 * kept in the view tag, and each image goes to the shared Universal Image Loader instance.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 精品商店Adapter
 * 
 */
public class AdapterShop extends BaseAdapter {
	private static final String TAG = "AdapterShop";

	private Context mContext;
	private LayoutInflater mInflater;
	private ListView lvShop;
	/**
	 * Reassigned on every getView call, so it only ever refers to the row being bound and carries
	 * nothing between rows.
	 */
	private ViewHolder holder = null;

	private List<String> imageUrl = null;
	private List<String> company = null;
	private List<String> mileage = null;

	public AdapterShop(Context context, ListView listView, List<String> imageUrl,
                       List<String> company, List<String> mileage) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.lvShop = listView;
		this.imageUrl = imageUrl;
		this.company = company;
		this.mileage = mileage;
	}

	@Override
	public int getCount() {
		// A null URL list counts as zero rows, so the list shows nothing.
		return imageUrl == null ? 0 : imageUrl.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrl == null ? null : imageUrl.get(position);
	}

	@Override
	public long getItemId(int position) {
		return imageUrl == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_shop, null);
			holder.mileage = (TextView) convertView.findViewById(R.id.mileage);
			holder.company = (TextView) convertView.findViewById(R.id.company);
			holder.item_icon = (ImageView) convertView
					.findViewById(R.id.item_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three lists are read at the same position, so a company or mileage list shorter than
		// the URL list throws IndexOutOfBoundsException here.
		String _mileage = mileage.get(position);
		String _company = company.get(position);
		String _imageUrl = imageUrl.get(position);

		// A null entry skips setText, so a reused row keeps the text it showed for its previous
		// position.
		if (_mileage != null) {
			holder.mileage.setText(_mileage);
		}
		if (_company != null) {
			holder.company.setText(_company);
		}
		if (_imageUrl != null) {
			ImageLoader.getInstance().displayImage(_imageUrl,
					holder.item_icon);
		}
		return convertView;
	}

	private static final class ViewHolder {

		TextView mileage;
		TextView company;
		ImageView item_icon;
	}
}
