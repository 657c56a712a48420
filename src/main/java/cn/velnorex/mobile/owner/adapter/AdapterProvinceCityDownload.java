/*
 * Binds offline-map update elements to list rows that show the city name, the server-side size, a
 * status icon, a progress bar and an action label. getView builds or reuses a row through a
 * ViewHolder kept in the view's tag. It resets the recycled widgets, then lets the element's
 * status code set only what differs. A click on the action label goes to the listener given at
 * construction, along with the element's city ID and the element itself, so the caller decides
 * what pausing, resuming or updating means.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.util.FileUtil;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;

import java.util.List;

/**
 * 地图下载--城市页面，带进度条的列表 适配器
 */
public class AdapterProvinceCityDownload extends BaseAdapter {
	/**
	 * The list is kept by reference, so later changes by the caller appear after
	 * notifyDataSetChanged; a null list shows no rows.
	 */
	private List<MKOLUpdateElement> list;
	private LayoutInflater mInflater;
	private MyDownloadOnClickListener myOnClickListener;

	public AdapterProvinceCityDownload(Context context,
			List<MKOLUpdateElement> list,
			MyDownloadOnClickListener myOnClickListener) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.myOnClickListener = myOnClickListener;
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
		// Ids are plain positions, so they do not stay with an element when the list changes.
		return list == null ? 0 : position;
	}

	private static final class ViewHolder {
		ImageView iv_map_status;
		TextView tv_name;
		TextView tv_map_size;
		TextView tv_action;
		ProgressBar progressbar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_city_child, null);
			holder.iv_map_status = (ImageView) convertView
					.findViewById(R.id.iv_map_status);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_map_size = (TextView) convertView
					.findViewById(R.id.tv_map_size);
			holder.tv_action = (TextView) convertView
					.findViewById(R.id.tv_action);
			holder.progressbar = (ProgressBar) convertView
					.findViewById(R.id.progressbar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The element is final so the action-label listener below captures this binding's element;
		// a recycled row gets a fresh listener on every bind.
		final MKOLUpdateElement vo = list.get(position);
		// The percentage is appended only for ratios 1 to 99. For example, ratio 42 gives
		// "cityName (42%)", while 0 and 100 give the bare name.
		holder.tv_name.setText(vo.cityName
				+ (vo.ratio > 0 && vo.ratio < 100 ? " (" + vo.ratio + "%)"
						: ""));
		// Rows are recycled, so the icon, progress bar and action label are reset here and each
		// status case only sets what differs.
		holder.iv_map_status.setImageResource(R.drawable.download_blue);
		holder.progressbar.setVisibility(View.INVISIBLE);
		holder.tv_action.setText("");
		holder.tv_map_size.setText("地图：" + FileUtil.formatFileSize(vo.serversize));

		holder.tv_action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myOnClickListener != null) {
					myOnClickListener.onClick(v, vo.cityID, vo);
				}
			}
		});

		// Status values not listed below keep the reset defaults: the blue download icon, a hidden
		// bar and an empty action label.
		switch (vo.status) {
		case 1: // 下载中
			holder.progressbar.setVisibility(View.VISIBLE);
			holder.progressbar.setProgress(vo.ratio);
			holder.tv_action.setText("暂停");
			// A downloading element that has reached 100 is drawn like status 4. It gets the green
			// icon and "已下载", and the label becomes "更新" when the update flag is set.
			if (vo.ratio == 100) {
				holder.progressbar.setVisibility(View.INVISIBLE);
				holder.iv_map_status.setImageResource(R.drawable.yes_green);
				holder.tv_action.setText("已下载");
				if (vo.update) {
					holder.tv_action.setText("更新");
				}
			}
			break;
		case 2: // 等待下载状态
			holder.progressbar.setVisibility(View.VISIBLE);
			holder.progressbar.setProgress(vo.ratio);
			holder.tv_action.setText("等待中");
			break;
		case 3: // 暂停下载状态
			holder.progressbar.setVisibility(View.VISIBLE);
			holder.progressbar.setProgress(vo.ratio);
			holder.tv_action.setText("继续下载");
			break;
		case 4: // 下载完成
			holder.iv_map_status.setImageResource(R.drawable.yes_green);
			holder.tv_action.setText("已下载");
			if (vo.update) {
				holder.tv_action.setText("更新");
			}
			break;
		// Statuses 5 to 9 replace the name text, so any percentage appended above is dropped and
		// the action label stays empty.
		case 5: // 校验失败
			holder.tv_name.setText(vo.cityName + " (校验失败)");
			break;
		case 6: // 网络异常
			holder.tv_name.setText(vo.cityName + " (网络异常)");
			break;
		case 7: // 读写异常
			holder.tv_name.setText(vo.cityName + " (读写异常)");
			break;
		case 8: // wifi网络异常
			holder.tv_name.setText(vo.cityName + " (wifi网络异常)");
			break;
		case 9: // 数据丢失
			holder.tv_name.setText(vo.cityName + " (数据丢失)");
			break;
		}

		return convertView;
	}
}
