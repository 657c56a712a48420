/*
 * Renders one list row per insurance quote and routes taps by the quote's status code. getView
 * binds each row's image, company name and status-dependent text and visibility. It then wires the
 * row's action and policy buttons and an item-click handler on the owning ListView. Taps open an
 * insurance screen with the quote under the extra "data", or show a toast. For a returned quote,
 * the car's details are fetched through loadCarData before the licence screen opens.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityDrivingLicenceInfo;
import cn.velnorex.mobile.owner.activity.ActivityElectronicPolicy;
import cn.velnorex.mobile.owner.activity.ActivityInsuranceBuy;
import cn.velnorex.mobile.owner.activity.ActivityInsuranceDetail;
import cn.velnorex.mobile.owner.activity.ActivityPersonDataUpload;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;
import cn.velnorex.mobile.owner.model.InsurancePriceVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class AdapterPrice extends BaseAdapter {
	private final String TAG = "AdapterPrice";
	private Context mContext;
	/**
	 * Backing data; getCount reports a null list as zero rows.
	 */
	private List<InsurancePriceVO> list;
	private LayoutInflater mInflater;
	/**
	 * ListView that getView attaches the item-click handler to; the handler indexes list with the
	 * ListView's own positions, so it must be the view this adapter fills.
	 */
	private ListView lv_new;
	/**
	 * Car record id that loadCarData sends when a returned quote is tapped.
	 */
	private String car_inf_id;

	public AdapterPrice(Context mContext, List<InsurancePriceVO> list, ListView lv_new, String car_inf_id) {
		this.mContext = mContext;
		this.list = list;
		this.lv_new = lv_new;
		this.car_inf_id = car_inf_id;
		mInflater = LayoutInflater.from(mContext);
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
		// Row ids are simply positions, so they shift if the list is reordered.
		return list == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled: a view is inflated, and its children are cached in a ViewHolder tag,
		// only when there is no convertView to reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_insurance_price, null);
			holder.image = (ImageView) convertView.findViewById(R.id.riv_item_price_pic);
			holder.company = (TextView) convertView.findViewById(R.id.tv_item_price_name);
			holder.action = (TextView) convertView.findViewById(R.id.tv_action);
			holder.baodan = (TextView) convertView.findViewById(R.id.tv_baodan);
			holder.money = (TextView) convertView.findViewById(R.id.tv_item_price_money);
			holder.status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.message = (TextView) convertView.findViewById(R.id.tv_message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list != null && list.get(position) != null) {
			InsurancePriceVO vo = list.get(position);
			// The relative IMG_PATH is appended to a fixed host to form the image address, and
			// ImageLoader loads it asynchronously into the row.
			String url = "https://app.carinsure.example" + vo.getIMG_PATH();
			ImageLoader.getInstance().displayImage(url, holder.image);
			holder.company.setText(vo.getNAME());
			// Every optional view is hidden and the status text cleared before the switch, because
			// a recycled row may still show views from another status; a status matching no case
			// leaves only the image and name.
			holder.money.setVisibility(View.GONE);
			holder.message.setVisibility(View.GONE);
			holder.action.setVisibility(View.GONE);
			holder.baodan.setVisibility(View.GONE);
			holder.status.setText("");
			// Each case reveals only its own views: STATUS_PRICE shows the action button and the
			// price, so a PRICE of 1280 reads "￥1280", while STATUS_BUY_SUCCESS also shows the
			// policy button.
			switch (vo.getSTATUS()) {
			case InsurancePriceVO.STATUS_NEW:
				// 报价中
				holder.status.setText("报价中");
				break;
			case InsurancePriceVO.STATUS_PRICE:
				// 已报价 ,用户可以提交资料
				holder.status.setText("已报价，请提交资料核保");
				holder.action.setVisibility(View.VISIBLE);
				holder.money.setVisibility(View.VISIBLE);
				holder.money.setText("￥" + vo.getPRICE());
				break;
			case InsurancePriceVO.STATUS_PRICE_FAILED:
				// 报价失败
				holder.status.setText("报价失败");
				holder.message.setVisibility(View.VISIBLE);
				holder.message.setText(vo.getBACK_INF());
				break;
			case InsurancePriceVO.STATUS_BUY_SUCCESS:
				// 购买成功
				holder.status.setText("购买成功");
				holder.action.setVisibility(View.VISIBLE);
				holder.baodan.setVisibility(View.VISIBLE);
				holder.money.setVisibility(View.VISIBLE);
				holder.money.setText("￥" + vo.getPRICE());
				break;
			case InsurancePriceVO.STATUS_BACK:
				// 退回
				holder.status.setText("退回");
				holder.message.setVisibility(View.VISIBLE);
				holder.message.setText(vo.getBACK_INF());
				break;
			case InsurancePriceVO.STATUS_SUBMIT_BACK:
				// 退回后再次提交，显示为报价中
				holder.status.setText("提交退回");
				holder.message.setVisibility(View.VISIBLE);
				holder.message.setText("报价中");
				break;
			case InsurancePriceVO.STATUS_INPUT_DATAS:
				// 请补报资料
				holder.status.setText("请补报资料");
				holder.action.setVisibility(View.VISIBLE);
				holder.message.setVisibility(View.VISIBLE);
				holder.message.setText(vo.getBACK_INF());
				holder.money.setVisibility(View.VISIBLE);
				holder.money.setText("￥" + vo.getPRICE());
				break;
			case InsurancePriceVO.STATUS_SUBMIT_DATAS:
				// 核保中。
				holder.status.setText("核保中");
				holder.action.setVisibility(View.VISIBLE);
				holder.message.setVisibility(View.VISIBLE);
				holder.message.setText(vo.getBACK_INF());
				holder.money.setVisibility(View.VISIBLE);
				holder.money.setText("￥" + vo.getPRICE());
				break;
			case InsurancePriceVO.STATUS_BUY:
				// 可购买
				holder.status.setText("可购买");

				holder.action.setVisibility(View.VISIBLE);
				holder.money.setVisibility(View.VISIBLE);
				holder.money.setText("￥" + vo.getPRICE());
				break;
			}
		}

		// 提交核保资料
		holder.action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is the final parameter captured when the row was bound; the item is
				// read from list at tap time and cast to Serializable for the extra, so
				// InsurancePriceVO must implement it.
				mContext.startActivity(
						new Intent(mContext, ActivityInsuranceBuy.class).putExtra("data", (Serializable) list.get(position)));
			}
		});
		//购买成功显示保单
		holder.baodan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, ActivityElectronicPolicy.class)
						.putExtra("data", (Serializable) list.get(position)));
			}
		});

		// Set again on every getView call, each time replacing the ListView's previous handler
		// with an equivalent one; the inner position parameter is the tapped row, not the row
		// being bound.
		lv_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final InsurancePriceVO vo = list.get(position);
				// New and resubmitted quotes only toast a wait message, priced quotes and those
				// needing more data open the upload screen, STATUS_BUY opens the detail screen,
				// and an unlisted code is echoed in a toast.
				switch (vo.getSTATUS()) {
				case InsurancePriceVO.STATUS_NEW:
				case InsurancePriceVO.STATUS_SUBMIT_BACK:
					ToastUtil.showL(mContext, "报价中，请耐心等待");
					break;
				case InsurancePriceVO.STATUS_PRICE:
				case InsurancePriceVO.STATUS_INPUT_DATAS:
					mContext.startActivity(
							new Intent(mContext, ActivityPersonDataUpload.class)
									.putExtra("data", vo));
					break;
				case InsurancePriceVO.STATUS_PRICE_FAILED:
					ToastUtil.showL(mContext, "报价失败了");
					break;
				case InsurancePriceVO.STATUS_BUY_SUCCESS:
					ToastUtil.showL(mContext, "您已购买成功，保单将会邮寄到您指定的地址。");
					break;
				case InsurancePriceVO.STATUS_BACK:
					// The licence info screen opens only from the request's callback, after the
					// car details for car_inf_id arrive; this quote's OFORD_ID is carried into it.
					loadCarData(car_inf_id, vo.getOFORD_ID());
					
					break;
				case InsurancePriceVO.STATUS_SUBMIT_DATAS:
					ToastUtil.showL(mContext, "核保中，请耐心等待");
					break;
				case InsurancePriceVO.STATUS_BUY:
					mContext.startActivity(new Intent(mContext, ActivityInsuranceDetail.class).putExtra("data", vo));
					break;
				default:
					ToastUtil.showL(mContext, "未知状态码：" + vo.getSTATUS());
					break;
				}
			}
		});
		return convertView;
	}

	private static final class ViewHolder {
		ImageView image;
		TextView action;
		TextView baodan;
		TextView company;
		TextView money;
		TextView status;
		TextView message;
	}

	/**
	 * Fetches the car details by id with a GET through HttpUtil; the reply is parsed as JSON with
	 * a "status" field, and the payload is read as a string under "obj" and converted by GsonUtil.
	 */
	private void loadCarData(String id, final String oford_id) {
		RequestParams params = new RequestParams();
		params.add("id", id);
		HttpUtil.get("https://app.carinsure.example/insureapp/carInf/appDetail", params, new HttpUtil.RequestListener() {
			@Override
			public void success(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// Only a status equal to "success", ignoring case, proceeds; any other status
					// ends with no toast.
					if ("success".equalsIgnoreCase(json.getString("status"))) {
						String data = json.getString("obj");
						CarDrivingLicenceVO vo = GsonUtil.getInstance()
								.convertJsonStringToObject(data, CarDrivingLicenceVO.class);
						// A null conversion result gets the same toast as a parse error.
						if (vo != null) {
							mContext.startActivity(new Intent(mContext, ActivityDrivingLicenceInfo.class)
									.putExtra("OFORD_ID", oford_id).putExtra("CarDrivingLicenceVO", vo));
						}else{
							ToastUtil.showL(mContext, "车辆信息有误!");
						}
					}
				} catch (Exception e) {
					// Any exception, including a missing "status" or "obj" key, is logged and
					// shown to the user as bad car data.
					Log.e(TAG, "json解析出错:" + e.getMessage());
					ToastUtil.showL(mContext, "车辆信息有误!");
				}
			}

			@Override
			public void failed(Throwable e) {
				// Request failures print the stack trace and ask the user to retry later.
				e.printStackTrace();
				ToastUtil.showL(mContext, "请求车辆信息失败，请稍候再试!");
			}
		});
	}
}
