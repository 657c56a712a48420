/*
 * One tab of the insurance record list; its "page" argument of 0, 1 or 2 only chooses the
 * empty-state text. Records arrive from outside through refreshDatas, which may run before or
 * after the view exists. The adapter and the click listener read one shared list, and tapping a
 * record opens ActivityPrice with that record's CAR_INF_ID and ORDER_NUM.
 */
package cn.velnorex.mobile.owner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityPrice;
import cn.velnorex.mobile.owner.adapter.AdapterBase;
import cn.velnorex.mobile.owner.model.InsuranceRecordVO;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 保险记录的一页：0全部，1已购买，2未购买；点击一条记录查看它的报价
 */
public class FragmentCarInsurance extends AbstractFragment {
	/**
	 * Indexed by the page argument, so a page outside 0–2 throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] EMPTY = { "暂无保险记录", "暂无已购买的保险", "暂无未购买的保险" };
	/**
	 * The same instance is held by the adapter and read on click, so it is only changed in place,
	 * never replaced.
	 */
	private List<InsuranceRecordVO> list = new ArrayList<InsuranceRecordVO>();
	private AdapterBase<InsuranceRecordVO> adapter;

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public FragmentCarInsurance() {
	}

	/**
	 * The page goes into the arguments Bundle, so it survives when the fragment is recreated.
	 */
	public FragmentCarInsurance(int page) {
		Bundle args = new Bundle();
		args.putInt("page", page);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_car_insurance, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findTextViewById(R.id.tv_nodata).setText(EMPTY[getArguments().getInt("page")]);
		adapter = new AdapterBase<InsuranceRecordVO>(list, mContext) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.fragment_car_insurance_item, parent, false);
				}
				InsuranceRecordVO vo = mData.get(position);
				// The picture path is appended to a fixed host prefix and loaded into the recycled
				// ImageView.
				ImageLoader.getInstance().displayImage("https://app.carinsure.example" + vo.getPic(),
						(ImageView) convertView.findViewById(R.id.iv_pic));
				((TextView) convertView.findViewById(R.id.tv_plate)).setText(vo.getCAR_NUMBER());
				((TextView) convertView.findViewById(R.id.tv_owner)).setText("申请人：" + vo.getOWNER());
				((TextView) convertView.findViewById(R.id.tv_order)).setText("订单号：" + vo.getORDER_NUM());
				((TextView) convertView.findViewById(R.id.tv_time)).setText(vo.getCREATE_TIME());
				return convertView;
			}
		};
		ListView lv = (ListView) fragment.findViewById(R.id.lv_record);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes the list directly by position; this holds because no header rows are
				// added to this list view.
				InsuranceRecordVO vo = list.get(position);
				startActivity(new Intent(mContext, ActivityPrice.class).putExtra("CAR_INF_ID", vo.getCAR_INF_ID())
						.putExtra("ORDER_NUM", vo.getORDER_NUM()));
			}
		});
		// Shows either the list or the empty text right away, including data delivered before the
		// view existed.
		showList();
	}

	/** 刷新本页数据 */
	public void refreshDatas(List<InsuranceRecordVO> datas) {
		// Cleared in place because the adapter holds this instance; a null argument leaves the
		// list empty.
		list.clear();
		if (datas != null) {
			list.addAll(datas);
		}
		// Before onActivityCreated the adapter is null, so data is only stored: two records
		// delivered early are shown by the showList call in onActivityCreated.
		if (adapter != null) {
			showList();
		}
	}

	private void showList() {
		adapter.notifyDataSetChanged();
		// An empty list hides the list view and shows the empty text; otherwise the reverse.
		fragment.findViewById(R.id.lv_record).setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
		findTextViewById(R.id.tv_nodata).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
