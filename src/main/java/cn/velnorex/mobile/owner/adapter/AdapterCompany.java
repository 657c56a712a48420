/*
 * Lists insurance companies, each row showing a logo loaded from the server base address plus the
 * company's image path, the company name and a selection mark. The mark is shown only when the
 * company's pitch-up value is 1. Rows reuse cached child views through a holder kept in the view
 * tag. The buy type given to the constructor is only stored.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.InsuranceCompanyVO;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterCompany extends AdapterBase<InsuranceCompanyVO> {
	private static final String TAG = "AdapterCompany";
	private int buyType;


	public AdapterCompany(List<InsuranceCompanyVO> data, Context mContext, int buyType) {
		super(data, mContext);
		this.buyType = buyType;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_insurance_company, null);
			holder.pic = (ImageView)convertView.findViewById(R.id.iv_item_company_pic);
			holder.state = (ImageView)convertView.findViewById(R.id.iv_item_company_select);
			holder.name=(TextView)convertView.findViewById(R.id.tv_item_company_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InsuranceCompanyVO vo = mData.get(position);
		// A null entry leaves the recycled row's views as they were.
		if (vo != null) {
			String url = "https://app.carservice.example"+vo.getImgPath();
			ImageLoader.getInstance().displayImage(url, holder.pic);
			holder.name.setText(vo.getName());
			// The mark shows only when pitchUp is exactly 1; any other value, such as 0 or 2,
			// hides it.
			if (vo.getPitchUp() == 1) {
				holder.state.setVisibility(View.VISIBLE);
			}else {
				// INVISIBLE rather than GONE keeps the mark's space, so the row layout does not
				// shift between selected and unselected rows.
				holder.state.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	private static final class ViewHolder {
		ImageView pic,state;
		TextView name;
	}
}
