/*
 * Binds a list of NoticeVO reminders to item_notice rows, reusing each row's views through a
 * Holder kept as the view's tag. For each row it picks a status icon, an action label chosen from
 * the maintenance name, and an interval text: kilometres from the VO, or a fixed day span chosen
 * by name. It also slides the car icon sideways by a fraction the VO computes from the mileage
 * given at construction. Clicks on the setting, action and service views all reach this adapter's
 * onClick, which passes a fixed ancestor of the clicked view to the OnNoticeItemClick callback.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.NoticeVO;
import cn.velnorex.mobile.owner.util.StringUtil;

import java.util.List;

/**
 * 提醒adapter
 * */
public class AdapterNotice extends BaseAdapter implements View.OnClickListener{
	
	List<NoticeVO>  noticeVOs;
	/**
	 * Fixed at construction and passed to every VO's getScale, so a new mileage needs a new
	 * adapter before the car icons move.
	 */
	float mileage = 0;
	private LayoutInflater mInflater;
	private OnNoticeItemClick onItemClick;
	public AdapterNotice(Context context, List<NoticeVO> noticeVOs, float mileage, OnNoticeItemClick onItemClick) {
		this.noticeVOs = noticeVOs;
		this.mileage = mileage;
		this.onItemClick = onItemClick;
		mInflater = LayoutInflater.from(context);
		
	}

	@Override
	public int getCount() {
		return noticeVOs == null ? 0 : noticeVOs.size();
	}

	@Override
	public Object getItem(int position) {
		return noticeVOs == null ? null : noticeVOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it changes whenever items are inserted or removed
		// ahead of it.
		return noticeVOs == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.item_notice, null);
			holder.title = (TextView) convertView.findViewById(R.id.name);
			holder.lastvalue = (TextView) convertView.findViewById(R.id.lastValue);
			holder.value = (TextView) convertView.findViewById(R.id.value);
			holder.common = (TextView) convertView.findViewById(R.id.change);
			holder.car = (ImageView) convertView.findViewById(R.id.car_icon);
			holder.status = (ImageView) convertView.findViewById(R.id.iv_status);
			holder.mtype = (TextView) convertView.findViewById(R.id.mtype);
			holder.mId = (TextView) convertView.findViewById(R.id.mId);
			holder.ntype = (TextView) convertView.findViewById(R.id.ntype);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A null entry skips all binding, so a recycled row keeps the previous item's texts and
		// icons; only the click listeners below are still attached.
		if(noticeVOs != null && noticeVOs.get(position) != null){
			NoticeVO vo = noticeVOs.get(position);
			holder.title.setText(vo.getMaintainName());
			settingCommandName(vo.getMaintainName(), holder.common);
			holder.mtype.setText(vo.getMtype());
			holder.mId.setText(vo.getmId());
			holder.ntype.setText(vo.getNtype());
//			通知状态  0 正常 其他 警告
			if(vo.getStatus().equals("0")){
				holder.status.setImageResource(R.drawable.notice_normal_icon);
			}else{
				holder.status.setImageResource(R.drawable.notice_warn_icon);
			}
			
//			通知类型 1 公里 其他 时间
			if("1".equals(vo.getNtype())){
				holder.lastvalue.setText("0");
				holder.value.setText(vo.getSetValue() + "(公里)");
			}else{
				holder.lastvalue.setText("0");
				setNoticeTime(holder.value, vo.getMaintainName());
			}
			
			// Used as a fraction of the parent's width, e.g. a scale of 0.5 puts the car icon half
			// the row's width to the right of its start.
			float scale = StringUtil.getFloat(vo.getScale(mileage));
			doLocalCar(holder.car, scale, vo.getMaintainName());
		}
		
		
		//设置
		TextView tv_setting = (TextView) convertView.findViewById(R.id.setting);
		// The adapter itself is the one listener for all rows, so onClick must tell rows apart
		// from the view it receives.
		tv_setting.setOnClickListener(this);
		//操作按钮(清洗/年审/购买/更换)
		holder.common.setOnClickListener(this);
		//车辆服务按钮
		TextView tv_service = (TextView) convertView.findViewById(R.id.tv_service);
		tv_service.setOnClickListener(this);
		return convertView;
	}
	/**
	 * 设置固定值之内容
	 * */
	private void	setNoticeTime(TextView tv_time, String name){
		// Cleared first so a name matching no check shows nothing; the checks are substring tests
		// run in order, and a later match overwrites an earlier one.
		tv_time.setText("");
		if(name.contains("驾驶证")){
			tv_time.setText("6 × 365(天)");
		}
		if(name.contains("交强险")){
			tv_time.setText("365(天)");
		}
		if(name.contains("保险")){
			tv_time.setText("365(天)");
		}
		if(name.contains("车辆年审")){
			tv_time.setText("2 × 365(天)");
		}
	}
	
	/**
	 * Exact name matches, unlike the substring tests in setNoticeTime; any other name, including
	 * null, gets the "更换" label.
	 */
	private void settingCommandName(String name, TextView common){
		if("空调".equals(name) || "油路".equals(name) 
				|| "三元催化".equals(name)){
			common.setText("清洗");
		}else if( "车辆年审".equals(name)  || 
				"驾驶证".equals(name)){
			common.setText("年审");
		}else if( "交强险".equals(name)  || 
				"保险".equals(name)){
			common.setText("购买");
		}else{
			common.setText("更换");
		}
	}
	
	/***
	 * 按比例设置车辆图标的位置
	 * @param iv_car
	 * @param ft
	 * @param name
	 */
	private void doLocalCar(ImageView iv_car, float ft, String name){
		// 初始化动画
		Log.i(name + ",车辆定位比例", ft + "");
		// Moves only along X, from 0 to ft times the parent's width; Y stays at 0.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, ft,
				Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f);
		// A zero duration together with fillAfter makes the icon jump straight to the end offset
		// and stay there, without visibly animating.
		translateAnimation.setDuration(0); // 动画周期
		translateAnimation.setFillAfter(true); // true: 保留动画结束时画面, false: 返回最初动画之前状态
		iv_car.setAnimation(translateAnimation);
		translateAnimation.start();
		
	}

	private static final class Holder{
		TextView title;
		TextView lastvalue;
		TextView value;
		TextView common;
		ImageView car;
		ImageView status; //  0 正常  其他 警告
		TextView mtype;
		TextView mId;
		TextView ntype;
	}

	@Override
	public void onClick(View v) {
		// Goes exactly two levels up from the clicked view, so moving the setting, action or
		// service views to a different depth in item_notice changes which view the callbacks get.
		View parentView = (View) v.getParent().getParent(); //item的整个shuxing文件
		switch (v.getId()) {
		case R.id.setting:
			onItemClick.onSetting(parentView);
			break;
		case R.id.change:
			onItemClick.onCommand(parentView);
			break;
		case R.id.tv_service:
			onItemClick.onService(parentView);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 提醒列表的自定义点击接口
	 * */
	public interface OnNoticeItemClick {

		// 设置
		void onSetting(View item);
		
		/**
		 * Called for the action label whose text settingCommandName sets (清洗, 年审, 购买 or 更换).
		 */
		void onCommand(View item);
		
		void onService(View item); // 车辆服务
	}
}
