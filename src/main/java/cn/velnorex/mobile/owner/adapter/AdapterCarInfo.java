/*
 * Builds one card per vehicle showing its plate, brand, icon, violation count, fine total and
 * points, and sends taps on the card's links and edit icon to other screens. getView fills the
 * card from a CarViolationVO and stores that object in the tag of each tappable view. The adapter
 * is itself the click listener: onClick takes the object back from the tag and passes it on as an
 * intent extra. A null list is treated as empty.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityCarDetail;
import cn.velnorex.mobile.owner.activity.ActivityRegulationList;
import cn.velnorex.mobile.owner.model.CarViolationVO;
import cn.velnorex.mobile.owner.util.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/*
 * remark 车辆信息适配器
 */
public class AdapterCarInfo extends BaseAdapter implements View.OnClickListener {

	private final String TAG = "AdapterCarInfo";

	private Context mContext;
	private List<CarViolationVO> list;
	private LayoutInflater mInflater;

	public AdapterCarInfo(Context mContext, List<CarViolationVO> list) {
		this.mContext = mContext;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Returning zero for a null list keeps the list view from requesting rows. getItem and
		// getItemId also guard that case.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return list == null ? null : list.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		return list == null ? 0 : paramInt;
	}

	@Override
	public View getView(int paramInt, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_car_info, null);
			holder.rl_reg_yes = (RelativeLayout) convertView
					.findViewById(R.id.rl_reg_yes);// 有数据
			holder.rl_reg_no = (RelativeLayout) convertView
					.findViewById(R.id.rl_reg_no);// 无数据
			holder.tv_no_violation = (TextView) convertView
					.findViewById(R.id.tv_no_violation);// 无数据

			holder.counts = (TextView) convertView.findViewById(R.id.tv_counts);// 违章数量
			holder.prices = (TextView) convertView.findViewById(R.id.tv_prices);// 罚单金额
			holder.points = (TextView) convertView.findViewById(R.id.tv_points);// 罚单扣分
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);// 最近违章时间
			holder.tv_view1 = (TextView) convertView.findViewById(R.id.tv_view1);// 查看详情
			holder.tv_view2 = (TextView) convertView.findViewById(R.id.tv_view2);// 查看详情
			holder.plate = (TextView) convertView.findViewById(R.id.tv_plate);// 车牌号
			holder.brand = (TextView) convertView.findViewById(R.id.tv_brand);// 车品牌
			holder.image = (ImageView) convertView.findViewById(R.id.iv_list_img);// 头像

			holder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);// 编辑

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list != null && list.get(paramInt) != null) {
			CarViolationVO carViolationVO = list.get(paramInt);
			// Missing violation info counts as zero violations and an empty tip. A vehicle with no
			// info therefore goes down the branch that shows the violation summary.
			int counts = (carViolationVO.getVoiltionInfo() == null) ? 0
					: carViolationVO.getVoiltionInfo().getViolationrecordnum();
			holder.counts.setText(String.valueOf(counts) + "次");
			String tips = (carViolationVO.getVoiltionInfo() == null) ? "" : 
				carViolationVO.getVoiltionInfo().getTips();
			// A blank tip selects the summary layout. Any non-blank tip is treated as a message
			// and shown in the other layout instead. Both layouts and both links are set in each
			// branch because rows are recycled.
			if (StringUtil.isBlank(tips)) {// 存在违章
				holder.rl_reg_yes.setVisibility(View.VISIBLE);
				holder.rl_reg_no.setVisibility(View.GONE);
				holder.tv_view1.setVisibility(View.VISIBLE);
				holder.tv_view2.setVisibility(View.VISIBLE);
			} else {// 不存在违章
				holder.rl_reg_yes.setVisibility(View.GONE);
				holder.rl_reg_no.setVisibility(View.VISIBLE);
				holder.tv_no_violation.setText(tips);
				// Tips containing "错误" hide both detail links. Other messages show both
				// links.
				if (tips.contains("错误")) {
					holder.tv_view1.setVisibility(View.GONE);
					holder.tv_view2.setVisibility(View.GONE);
				} else {
					holder.tv_view1.setVisibility(View.VISIBLE);
					holder.tv_view2.setVisibility(View.VISIBLE);
				}
			}
			holder.prices.setText(String.valueOf(carViolationVO
					.getViolationPrice()) + "元");
			holder.points.setText(String.valueOf(carViolationVO
					.getViolationDegree()) + "分");
			// The time field is set to empty on every bind, so a recycled row does not keep an
			// earlier value.
			holder.time.setText("");
			// Each tappable view carries this row's CarViolationVO in its tag, and onClick reads
			// it back from there. The tag must be refreshed on every bind, or a recycled row would
			// open the previous vehicle.
			holder.tv_view1.setTag(carViolationVO);
			holder.tv_view1.setOnClickListener(this);
			holder.tv_view2.setTag(carViolationVO);
			holder.tv_view2.setOnClickListener(this);

			holder.plate.setText(carViolationVO.getcHEPAI());
			holder.brand.setText(carViolationVO.getbRAND_NAME());

			holder.iv_edit.setTag(carViolationVO);
			holder.iv_edit.setOnClickListener(this);

			String img_url = carViolationVO.getiCONURL();
			// The icon loads only when a path is present. The path is appended to a fixed host
			// prefix. When the path is blank, the ImageView is cleared.
			if (!StringUtil.isBlank(img_url)) {
				ImageLoader.getInstance().displayImage(
						"http://app.example" + img_url, holder.image);
			} else {
				ImageLoader.getInstance().displayImage(null, holder.image);
			}
		}

		return convertView;
	}

	/**
	 * Caches the views of one card so that recycled cards skip the findViewById lookups.
	 */
	private static final class ViewHolder {
		RelativeLayout rl_reg_yes;
		RelativeLayout rl_reg_no;
		ImageView image;
		ImageView iv_edit;
		TextView tv_view1;// 查看详情
		TextView tv_view2;// 查看详情
		TextView counts;// 违章数量
		TextView prices;// 罚单金额
		TextView points;// 罚单扣分
		TextView time;// 最近违章时间
		TextView plate;// 车牌
		TextView brand;// 品牌
		TextView tv_no_violation;// 提示
	}

	@Override
	public void onClick(View v) {
		// Both detail links lead to the violation list, and the edit icon opens the vehicle detail
		// screen. In each case the extra is keyed carViolationVO, so the receiving screens must
		// read that key. The object must be Serializable or Parcelable for putExtra to accept it.
		switch (v.getId()) {
		case R.id.tv_view1:
		case R.id.tv_view2:
			CarViolationVO carViolationVO = (CarViolationVO) v.getTag();
			mContext.startActivity(new Intent(mContext,
					ActivityRegulationList.class).putExtra(
					"carViolationVO", carViolationVO));
			break;
		case R.id.iv_edit:
			CarViolationVO carViolationVOs = (CarViolationVO) v.getTag();
			mContext.startActivity(new Intent(mContext,
					ActivityCarDetail.class).putExtra("carViolationVO",
					carViolationVOs));
			break;

		default:
			break;
		}
	}

}
