/*
 * Shows a car's recorded trips as list rows, each with the distance, the minutes taken and the
 * start and end times. When the permission flag is set, every row also gets a checkbox and a trash
 * button. Pressing trash with the box ticked sends a GET with the stored car and user ids and the
 * trip's start and end times. If the reply body has a result key, the row slides out and its entry
 * is removed from the list. The click saves the row view, the trash button and the position in
 * fields, and the response callback reads them when it runs. Progress and messages go through
 * casts of the Context to ActivityCarTrace.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityCarTrace;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.TraceVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

public class AdapterCarTrace extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<TraceVO> traceVOs;
	private boolean permission;// 超级权限，删除轨迹
	private Animation mAnimation;
	private boolean mWhetherDelete;// 是否删除功能
	/**
	 * Trash button of the row most recently bound or clicked; the delete response hides it, and a
	 * null value stops both the click and the response from deleting.
	 */
	private Button trash;
	/**
	 * Row view saved at click time so the response callback knows which row to animate out.
	 */
	private View view;
	/**
	 * List index saved at click time; deleteItem removes this entry once the animation ends.
	 */
	private int mPosition;

	public AdapterCarTrace(Context context, List<TraceVO> traceVOs,
			boolean permission) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.traceVOs = traceVOs;
		this.permission = permission;
		mAnimation = AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_out);
	}



	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return traceVOs == null ? 0 : traceVOs.size();
	}

	@Override
	public Object getItem(int position) {
		return traceVOs == null ? null : traceVOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return traceVOs == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		final ViewHolder holder;
		// Children are looked up once per inflated row and cached in the tag; recycled rows reuse
		// that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_car_trace, null);
			holder.car_mileage = (TextView) convertView.findViewById(R.id.car_mileage);
			holder.car_stime = (TextView) convertView.findViewById(R.id.car_stime);
			holder.car_etime = (TextView) convertView.findViewById(R.id.car_etime);
			holder.whetherDelete = (CheckBox) convertView.findViewById(R.id.whetherDelete);
			holder.trash = (Button) convertView.findViewById(R.id.trash);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final View row = convertView;
		if (permission) {
			holder.trash.setVisibility(View.VISIBLE);
			trash = holder.trash;
			// The listener is replaced on every bind so it captures this bind's position and row,
			// not those of the trip the recycled view showed before.
			holder.trash.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletion needs the row's checkbox ticked; otherwise the activity shows a
					// prompt and no request is sent.
					if (!holder.whetherDelete.isChecked()) {
						((ActivityCarTrace) mContext).showErrorMsg("请打勾后在删除！");
					} else if (trash != null) {
						view = row;
						trash = holder.trash;
						TraceVO trace = traceVOs.get(position);
						doDeletePath(trace.getStartTime(), trace.getEndTime());
						mPosition = position;
					}
				}
			});
		
			// Clearing the tick on each bind keeps a recycled row from carrying another trip's
			// tick; this runs before the new listener is attached.
			holder.whetherDelete.setChecked(false);
			holder.whetherDelete
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean arg1) {
							mWhetherDelete = arg1;
						}
					});
		}
		if (traceVOs != null && traceVOs.get(position) != null) {
			TraceVO traceVO = traceVOs.get(position);
			// Trips under 1 km get a fixed less-than-one text: a mileage of 0.6 takes the else
			// branch, while 12.3 is printed as given.
			if (StringUtil.getFloat(traceVO.getDriverMile()) >= 1) {
				holder.car_mileage.setText("行驶" + traceVO.getDriverMile()
						+ "公里 \n耗时" + traceVO.getFeeTime() + "分钟");
			}else {
				holder.car_mileage.setText("行驶小于1公里 \n耗时" + traceVO.getFeeTime() + "分钟");
			}

			holder.car_stime.setText(traceVO.getStartTime());
			holder.car_etime.setText(traceVO.getEndTime());
			// Visibility is only ever set to VISIBLE here; without the permission these views keep
			// the layout's default.
			if (permission) {
				holder.trash.setVisibility(View.VISIBLE);
			}
			if (permission) {
				holder.whetherDelete.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	private static final class ViewHolder {
		TextView car_mileage;//里程
		TextView car_stime;//开始时间
		TextView car_etime;//结束时间
		CheckBox whetherDelete;//是否删除
		Button trash;//删除按钮
	}
	
	/**
	 * @api {GET} /appClearWay.do 删除轨迹
	 * @apiName appClearWay
	 * @apiGroup CarTrace
	 *                  
     * @apiParam {String} startTime 开始时间
     * @apiParam {String} endTime 结束时间
     * @apiParam {String} userId 用户ID
     * @apiParam {String} carId 汽车ID
	 */
	private void doDeletePath(String start, String end) {
		RequestParams params = new RequestParams();
		// Car and user ids come from stored preferences, not from the trip, so the request targets
		// the currently stored car.
		String carId = UtilPreference.getStringValue(mContext, "carId");
		String userId = UtilPreference.getStringValue(mContext, "userId");
		params.add("carId", carId);
		params.add("userId", userId);
		params.add("startTime", start);
		params.add("endTime", end);
		doRequest("https://app.carservice.example/appClearWay.do", params, null, null);
	}

	private void doRequest(String requestUrl, RequestParams params,
			final String settingName, final String settingValue) {
		((ActivityCarTrace) mContext).showProgress("正在删除路径，请稍后...");
		HttpUtil.get(requestUrl, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				((ActivityCarTrace) mContext).disShowProgress();
				try {

					JSONObject data = new JSONObject(response)
							.getJSONObject("body");
					// Only a body that carries a result key counts as success; its text is shown
					// to the user after the row removal starts.
					if (data.has("result")) {
						if (trash != null) {
							trash.setVisibility(View.GONE);
							deleteItem(view, mPosition);
							mWhetherDelete = false;
						}
						((ActivityCarTrace) mContext).showErrorMsg(data
								.getString("result"));
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
				((ActivityCarTrace) mContext).disShowProgress();
				((ActivityCarTrace) mContext).showErrorMsg(error.getMessage());
			}
		});
	}

	private void deleteItem(final View view, final int position) {
		view.startAnimation(mAnimation);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Removal waits for the slide-out to finish so the row stays visible while it
				// animates; notifyDataSetChanged then rebinds the remaining rows with their new
				// positions.
				traceVOs.remove(position);
				notifyDataSetChanged();
			}
		});

	}

}
