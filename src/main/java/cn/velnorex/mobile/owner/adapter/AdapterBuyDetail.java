/*
 * Shows the coverage lines of an insurance purchase, where each row has a coverage name, an
 * amount, a price and an optional marker. Views are looked up once per inflated row and kept in a
 * ViewHolder for reuse.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.InsuranceBuyDetailVO;
import cn.velnorex.mobile.owner.widget.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AdapterBuyDetail extends AdapterBase<InsuranceBuyDetailVO> {

	private static final String TAG = "AdapterBuyDetail";
	private List<InsuranceBuyDetailVO> data = new ArrayList<InsuranceBuyDetailVO>();
	private Context context;
	private MyListView listview;

	public AdapterBuyDetail(List<InsuranceBuyDetailVO> datas, Context context,
			MyListView listview) {
		super(datas, context);
		this.context = context;
		this.data = datas;
		this.listview = listview;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_insurance_buy_detail, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_buydetail_name);
			holder.bjmp = (TextView) convertView
					.findViewById(R.id.tv_buydetail_bjmp);
			holder.baoe = (TextView) convertView
					.findViewById(R.id.tv_buydetail_baoe);
			holder.money = (TextView) convertView
					.findViewById(R.id.tv_buydetail_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InsuranceBuyDetailVO vo = data.get(position);
		holder.name.setText(vo.getK_NAME());
		// A price of exactly zero is shown as a dash. Any other price is formatted with two
		// decimals, so 1234.5 becomes 1234.50 and 88 becomes 88.00.
		if(vo.getPRICE()==0){
			holder.money.setText("--");
		}else{
			DecimalFormat df = new DecimalFormat("0.00");
			holder.money.setText(df.format(vo.getPRICE()));
		}
		
		// The marker shows only when BUJ equals the string 1. Calling equals on the literal makes
		// a null BUJ hide the marker instead of throwing. Visibility is set in both branches so
		// that recycled rows are reset.
		if ("1".equals(vo.getBUJ())) {
			holder.bjmp.setVisibility(View.VISIBLE);
		} else {
			holder.bjmp.setVisibility(View.GONE);
		}
		holder.baoe.setText(vo.getEDU());
		return convertView;
	}

	private static final class ViewHolder {
		TextView name;
		TextView money;
		TextView bjmp;
		TextView baoe;
	}

}
