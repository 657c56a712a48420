/*
 * Presents offline-map city records as an expandable list of province groups and city children,
 * with each city's download state and a download action. A group of cityType 1 exposes its
 * childCities, and a group without a child list is shown as a single child that is the group
 * itself. Each child row looks up the city's current download record in OfflineMapManager. It
 * passes taps to the supplied listener with the city id and that record. getFilter narrows the
 * shown groups by a name keyword, while mOriginalValues keeps the full data for later filters.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.util.FileUtil;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.OfflineMapManager;
import cn.velnorex.mobile.owner.util.StringUtil;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;

import java.util.ArrayList;
import java.util.List;

public class AdapterProvinceCity extends BaseExpandableListAdapter implements Filterable {
	private final static String TAG = AdapterProvinceCity.class.getSimpleName();

	/**
	 * Records currently displayed; publishResults replaces this reference with each filter result.
	 */
	private List<MKOLSearchRecord> list;
	/**
	 * Full unfiltered records; it starts as the same list object the constructor receives, and
	 * every keyword filter reads from it.
	 */
	private List<MKOLSearchRecord> mOriginalValues;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Receives download-button taps; when null, taps do nothing.
	 */
	private MyDownloadOnClickListener myOnClickListener;

	public AdapterProvinceCity(Context context, List<MKOLSearchRecord> list, MyDownloadOnClickListener listener) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.mOriginalValues = list;
		this.myOnClickListener = listener;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// 有子城市的分组返回子城市，否则返回分组本身
		final MKOLSearchRecord vo = list.get(groupPosition);
		// Any other cityType without child cities is shown as its own only child, like cityType 2.
		if (vo.cityType == 1) {
			// For a province, the child position indexes its childCities, matching the count from
			// getChildrenCount.
			return list.get(groupPosition).childCities.get(childPosition);
		} else if (vo.cityType == 2 || vo.childCities == null) {
			return list.get(groupPosition);
		}

		// Reached only for a group whose type is neither 1 nor 2 and whose childCities is
		// non-null; getChildView skips binding when it gets null.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<MKOLSearchRecord> obj = list.get(groupPosition).childCities;
		// A group with no childCities list counts as one child, which getChild supplies as the
		// group record itself; an empty childCities list gives zero children.
		return (obj != null) ? obj.size() : 1;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildHolder holder = null;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = inflater.inflate(R.layout.item_city_child, null);
			holder.iv_map_status = (ImageView) convertView.findViewById(R.id.iv_map_status);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_map_size = (TextView) convertView.findViewById(R.id.tv_map_size);
			holder.tv_action = (TextView) convertView.findViewById(R.id.tv_action);
			holder.progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// Defaults are set first on every bound row, since rows are reused; the update record then
		// overrides them when the city has one.
		final MKOLSearchRecord child = (MKOLSearchRecord) getChild(groupPosition, childPosition);
		if (child != null) {
			// 初始化
			holder.tv_name.setText(child.cityName);
			holder.tv_map_size.setText("地图：" + FileUtil.formatFileSize(child.size));
			holder.iv_map_status.setImageResource(R.drawable.download_blue);
			holder.progressbar.setVisibility(View.INVISIBLE);
			// Looked up at bind time, so the record captured by the click listener is a snapshot
			// from the row's last draw and may be null.
			final MKOLUpdateElement vo = OfflineMapManager.getInstance().getUpdateInfo(child.cityID);
			holder.tv_action.setText("下载");
			holder.tv_action.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (myOnClickListener != null) {
						myOnClickListener.onClick(v, child.cityID, vo);
					}
				}
			});
			if (vo != null) {
				// The percentage is appended only for ratios strictly between 0 and 100: ratio 42
				// gives "name (42%)", while 0 and 100 show the bare name. The size switches to
				// serversize.
				holder.tv_name.setText(vo.cityName + ((vo.ratio > 0 && vo.ratio < 100) ? " (" + vo.ratio + "%)" : ""));
				holder.tv_map_size.setText("地图：" + FileUtil.formatFileSize(vo.serversize));
				// vo.status is the MKOLUpdateElement status; codes 5 to 9 only append a note to
				// the name and keep the download icon and "下载" label.
				switch (vo.status) {
				case 1:// 下载中
					holder.progressbar.setVisibility(View.VISIBLE);
					holder.progressbar.setProgress(vo.ratio);
					holder.tv_action.setText("暂停");
					// A downloading record already at 100 percent is shown as finished, and the
					// update label wins when vo.update is set.
					if (vo.ratio == 100) {// 下载完成
						holder.progressbar.setVisibility(View.INVISIBLE);
						holder.iv_map_status.setImageResource(R.drawable.yes_green);
						holder.tv_action.setText("已下载");
						if (vo.update) {// 有更新
							holder.tv_action.setText("更新");
						}
					}
					break;
				case 2:// 等待下载
					holder.progressbar.setVisibility(View.VISIBLE);
					holder.progressbar.setProgress(vo.ratio);
					holder.tv_action.setText("等待中");
					break;
				case 3:// 暂停下载
					holder.progressbar.setVisibility(View.VISIBLE);
					holder.progressbar.setProgress(vo.ratio);
					holder.tv_action.setText("继续下载");
					break;
				case 4:
					// 下载完成
					holder.iv_map_status.setImageResource(R.drawable.yes_green);
					holder.tv_action.setText("已下载");
					if (vo.update) {// 有更新
						holder.tv_action.setText("更新");
					}
					break;
				case 5:
					// 校验失败
					holder.tv_name.setText(vo.cityName + " (校验失败)");
					break;
				case 6:
					holder.tv_name.setText(vo.cityName + " (网络异常)");
					break;
				case 7:
					holder.tv_name.setText(vo.cityName + " (读写异常)");
					break;
				case 8:
					holder.tv_name.setText(vo.cityName + " (wifi网络异常)");
					break;
				case 9:
					holder.tv_name.setText(vo.cityName + " (数据丢失)");
					break;
				default:
					break;
				}
			}
		}
		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = inflater.inflate(R.layout.item_province_group, null);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			holder.group_name = (TextView) convertView.findViewById(R.id.group_name);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		if (isExpanded) {
			holder.arrow.setImageResource(R.drawable.arrow_triangle_down);
		} else {
			holder.arrow.setImageResource(R.drawable.arrow_triangle_right);
		}
		if (list != null && list.size() > 0) {
			final MKOLSearchRecord vo = (MKOLSearchRecord) getGroup(groupPosition);
			holder.group_name.setText(vo.cityName);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class GroupHolder {
		public ImageView arrow;
		public TextView group_name;
	}

	static class ChildHolder {
		ImageView iv_map_status;
		ProgressBar progressbar;
		TextView tv_name;
		TextView tv_map_size;
		TextView tv_action;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {

				// Runs after performFiltering, on the thread the Filter posts results to. The
				// displayed list becomes the result, and an empty result invalidates the view
				// instead of refreshing it.
				list = (List<MKOLSearchRecord>) results.values;

				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}

			}

			@Override
			protected FilterResults performFiltering(CharSequence filterStr) {

				FilterResults results = new FilterResults();

				ArrayList<MKOLSearchRecord> filteredArrList = new ArrayList<MKOLSearchRecord>();

				// Taken only when mOriginalValues is null; otherwise it already holds the list
				// given to the constructor.
				if (mOriginalValues == null) {
					mOriginalValues = new ArrayList<MKOLSearchRecord>(list); // saves the original data in mOriginalValues
				}

				/********
				 * 
				 * If constraint(CharSequence that is received) is null or empty returns
				 * the mOriginalValues(Original) values else does the Filtering
				 * and returns FilteredArrList(Filtered)
				 *
				 ********/
				if (filterStr == null || filterStr.length() == 0) {

					// set the Original result to return
					results.count = mOriginalValues.size();
					// A null or empty keyword restores the complete original list.
					results.values = mOriginalValues;
				} else {
					String keyword = filterStr.toString();
					for (MKOLSearchRecord vo : mOriginalValues) {
						// Each record is copied through a JSON round trip, so trimming its
						// childCities below changes only the copy, not the record kept in
						// mOriginalValues.
						String tmp = GsonUtil.getInstance().convertObjectToJsonString(vo);
						MKOLSearchRecord data = GsonUtil.getInstance().convertJsonStringToObject(tmp,
								MKOLSearchRecord.class);
						// Provinces are always kept, even with no matching city; only their
						// children are filtered. Example: keyword "州" on a province with "杭州" and
						// "宁波" keeps the province with only "杭州". Matching is case-sensitive
						// substring containment.
						if (data.cityType == 1) {
							ArrayList<MKOLSearchRecord> tlist = new ArrayList<MKOLSearchRecord>();
							for (MKOLSearchRecord cvo : data.childCities) {
								String name = cvo.cityName;
								if (!StringUtil.isBlank(name)) {
									if (name.contains(keyword)) {
										tlist.add(cvo);
									}
								}
							}
							data.childCities = tlist;
							filteredArrList.add(data);
						} else {
							// Other records are kept only when their own non-blank name contains
							// the keyword.
							String name = data.cityName;
							if (!StringUtil.isBlank(name)) {
								if (name.contains(keyword)) {
									filteredArrList.add(data);
								}
							}
						}

					}
					// set the Filtered result to return
					results.count = filteredArrList.size();
					results.values = filteredArrList;
				}
				return results;
			}
		};
		return filter;
	}
}
