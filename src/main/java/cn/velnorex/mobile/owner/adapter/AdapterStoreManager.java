/*
 * Binds a list of DoorVO store records to rows showing the store name and a display-only score
 * rating. Tapping the name opens ActivityAddOrUpdateStore and tapping the account area opens
 * ActivityAccountManager, each passing the row's DoorVO under the extra key "data". Inflation and
 * activity launches use the inherited mInflater and mContext, while rows are read from the list
 * given to the constructor.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityAccountManager;
import cn.velnorex.mobile.owner.activity.ActivityAddOrUpdateStore;
import cn.velnorex.mobile.owner.model.DoorVO;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店管理的adapter
 * 
 * 
 */
public class AdapterStoreManager extends AdapterBase<DoorVO> {

	private static final String TAG = "AdapterStoreManager";
	private List<DoorVO> data = new ArrayList<DoorVO>();
	private Context context;
	private PullToRefreshListView listview;

	public AdapterStoreManager(List<DoorVO> obligations, Context context,
			PullToRefreshListView listview) {
		super(obligations, context);
		this.context = context;
		// Keeps the same list reference that is passed to the superclass, so getView reads rows
		// from the caller's list.
		this.data = obligations;
		this.listview = listview;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_store_manager, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_store_name);
			holder.ll_zhanghao = (LinearLayout) convertView
					.findViewById(R.id.ll_store_zhanghao);
			holder.ratingbar = (RatingBar) convertView
					.findViewById(R.id.ratingbar_store);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DoorVO vo = data.get(position);
		holder.name.setText(vo.getName());
		// Listeners are set again on every bind because views are recycled; each new listener
		// captures this row's vo and replaces one that would open the previous row's store.
		holder.name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,
						ActivityAddOrUpdateStore.class).putExtra("data", vo));
			}
		});
		holder.ratingbar.setRating(vo.getScore());
		// Disabling the bar keeps the score read-only, so touches cannot change the shown rating.
		holder.ratingbar.setEnabled(false);
		holder.ll_zhanghao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,
						ActivityAccountManager.class).putExtra("data", vo));
			}
		});

		return convertView;
	}

	private static final class ViewHolder {
		TextView name;
		RatingBar ratingbar;
		LinearLayout ll_zhanghao;
	}

}
