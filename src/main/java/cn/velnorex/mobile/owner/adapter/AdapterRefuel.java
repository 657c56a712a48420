/*
 * Renders one refuelling record per row: time, fuel amount, mileage, fuel used, average
 * consumption, fuel grade and emissions. Each row also has two tabs that switch between a current
 * panel and a last panel. Rows are recycled through a tag-held ViewHolder. The fuel amount is
 * underlined, tagged with its oil id, and wired to the listener passed in, which reads the id from
 * the clicked view's tag. The address link reads back the longitude and latitude that getView
 * wrote into sibling text views, then opens ActivityLookAddress with them, so it depends on the
 * row layout's nesting.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityLookAddress;
import cn.velnorex.mobile.owner.model.RefuelVO;

import java.util.List;

/**
 * 
 * 加油管理 油量 适配器
 * 
 */
public class AdapterRefuel extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * The list is package-private and held by reference; a null list shows no rows.
	 */
	List<RefuelVO> list;
	/**
	 * One listener is shared by every row's fuel amount view. It receives that view, whose tag
	 * holds the record's oil id.
	 */
	private View.OnClickListener clickListener;

	public AdapterRefuel(Context context, List<RefuelVO> list,
			View.OnClickListener clickListener) {
		this.list = list;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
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

	private static final class ViewHolder {
		TextView tv_current_refuel;
		TextView tv_last_refuel;
		/**
		 * Longitude and latitude are kept as row text so lookAddress can read them back from the
		 * view tree instead of looking up the record by position.
		 */
		TextView tv_lon;
		TextView tv_lat;
		// 加油信息
		TextView tv_time_value;
		TextView tv_oil_value;
		TextView tv_address_value;
		TextView tv_current_mileage_value;
		TextView tv_address_name;		 
		TextView tv_mileage_value;
		TextView tv_use_oil_value;
		TextView tv_avg_oil_value;
		TextView tv_oil_quality_value;
		TextView tv_emission_value;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_refuel, null);
			holder.tv_lon = (TextView) convertView.findViewById(R.id.tv_lon);
			holder.tv_lat = (TextView) convertView.findViewById(R.id.tv_lat);

			holder.tv_current_refuel = (TextView) convertView
					.findViewById(R.id.tv_current_refuel);
			holder.tv_last_refuel = (TextView) convertView
					.findViewById(R.id.tv_last_refuel);

			holder.tv_address_value = (TextView) convertView
					.findViewById(R.id.tv_address_value);
			holder.tv_time_value = (TextView) convertView
					.findViewById(R.id.tv_time_value);

			holder.tv_address_name = (TextView) convertView
					.findViewById(R.id.tv_address_name);
			holder.tv_oil_value = (TextView) convertView
					.findViewById(R.id.tv_oil_value);			
			holder.tv_current_mileage_value = (TextView) convertView
					.findViewById(R.id.tv_current_mileage_value);

			holder.tv_mileage_value = (TextView) convertView
					.findViewById(R.id.tv_mileage_value);		
			holder.tv_use_oil_value = (TextView) convertView
					.findViewById(R.id.tv_use_oil_value);
			holder.tv_avg_oil_value = (TextView) convertView
					.findViewById(R.id.tv_avg_oil_value);
			holder.tv_oil_quality_value = (TextView) convertView
					.findViewById(R.id.tv_oil_quality_value);
			holder.tv_emission_value = (TextView) convertView
					.findViewById(R.id.tv_emission_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// For a null record the recycled row keeps the previous record's values, while the click
		// listeners below are attached either way.
		if (list != null && list.get(position) != null) {
			final RefuelVO vo = list.get(position);
			holder.tv_lon.setText(vo.getLon());
			holder.tv_lat.setText(vo.getLat());

			holder.tv_time_value.setText(vo.getTime());
			// Underlining through Html plus a link-like text colour marks the fuel amount as
			// clickable.
			holder.tv_oil_value.setText(Html.fromHtml("<u>" + vo.getOil()
					+ "</u>"));
			holder.tv_oil_value.setTextColor(Color.rgb(51, 102, 205));
			// The tag carries the oil id to the shared click listener, which is given only the
			// clicked view.
			holder.tv_oil_value.setTag(vo.getOilId());
			holder.tv_oil_value.setOnClickListener(clickListener);
			holder.tv_current_mileage_value.setText(vo.getCurrentMile());

			// The address itself is not shown; this fixed underlined text opens it in
			// ActivityLookAddress through lookAddress.
			holder.tv_address_value.setText(Html.fromHtml("<u>点击查看</u>"));
			holder.tv_address_value.setTextColor(Color.rgb(51, 102, 205));

			holder.tv_mileage_value.setText(vo.getDriverMile());
			holder.tv_use_oil_value.setText(vo.getUsedOil());
			holder.tv_avg_oil_value.setText(vo.getAvgOil());
			holder.tv_oil_quality_value.setText(vo.getOilType());
			holder.tv_emission_value.setText(vo.getEmissions());
			convertView.setTag(holder);
		}

		holder.tv_address_value.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lookAddress(v);
			}
		});

		holder.tv_current_refuel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Climbs two levels from the tab to a container that holds both tabs and both
				// panels. If the layout changes that depth, the lookups below return null.
				View view = (View) v.getParent();
				view = (View) view.getParent();

				TextView tv_current_refuel = (TextView) view
						.findViewById(R.id.tv_current_refuel);
				TextView tv_last_refuel = (TextView) view
						.findViewById(R.id.tv_last_refuel);
				// The chosen tab gets the highlight colour and the other turns black. Only the
				// chosen tab's panel stays visible, and GONE also removes the other panel from
				// layout.
				tv_current_refuel.setTextColor(Color.rgb(238, 178, 33));
				tv_last_refuel.setTextColor(Color.BLACK);

				RelativeLayout rl_current_layotu = (RelativeLayout) view
						.findViewById(R.id.rl_current_layotu);
				RelativeLayout rl_last_layotu = (RelativeLayout) view
						.findViewById(R.id.rl_last_layotu);

				rl_current_layotu.setVisibility(View.VISIBLE);
				rl_last_layotu.setVisibility(View.GONE);
			}
		});

		// This mirrors the current-tab handler, with colours and visibilities swapped to select
		// the last panel.
		holder.tv_last_refuel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View view = (View) v.getParent();
				view = (View) view.getParent();

				TextView tv_current_refuel = (TextView) view
						.findViewById(R.id.tv_current_refuel);
				TextView tv_last_refuel = (TextView) view
						.findViewById(R.id.tv_last_refuel);
				tv_current_refuel.setTextColor(Color.BLACK);
				tv_last_refuel.setTextColor(Color.rgb(238, 178, 33));

				RelativeLayout rl_current_layotu = (RelativeLayout) view
						.findViewById(R.id.rl_current_layotu);
				RelativeLayout rl_last_layotu = (RelativeLayout) view
						.findViewById(R.id.rl_last_layotu);

				rl_current_layotu.setVisibility(View.GONE);
				rl_last_layotu.setVisibility(View.VISIBLE);

			}
		});

		return convertView;
	}

	/**
	 * 查看地址
	 * 
	 * @param v
	 */
	private void lookAddress(View v) {
		// Only one level up is used, so tv_lon and tv_lat must share the address link's direct
		// parent. Their text is whatever getView last bound to this row.
		View view = (View) v.getParent();
		TextView tv_lon = (TextView) view.findViewById(R.id.tv_lon);
		TextView tv_lat = (TextView) view.findViewById(R.id.tv_lat);

		String lon = tv_lon.getText().toString();
		String lat = tv_lat.getText().toString();

		// Coordinates travel as String extras under "lon" and "lat", with a fixed title, so they
		// are read back with getStringExtra.
		Intent intent = new Intent(mContext, ActivityLookAddress.class);
		intent.putExtra("lon", lon);
		intent.putExtra("lat", lat);
		intent.putExtra("title", "加油地址");

		mContext.startActivity(intent);
	}

}
