/*
 * Binds InsuranceKind entries to rows of the item_insurance_business layout and writes the user's
 * choices back into each kind's InsuranceKindDic entries through setValue. The entries on a row
 * decide which controls appear: type 5 a seat-count picker, 6 the select box with its conditions
 * panel, 1 the non-deductible box and 3 an insurer picker. Starting values come from the type
 * string's preset flags when openType is 0, or from matching entries of the given order when it is
 * 1, through checkedInsuranceKindDic and setValueInsuranceKindDic. Tapping the title opens a
 * bundled HTML clause page for known kind codes.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityPublicWeb;
import cn.velnorex.mobile.owner.model.InsuranceKind;
import cn.velnorex.mobile.owner.model.InsuranceKindDic;
import cn.velnorex.mobile.owner.model.InsuranceKindDicChild;
import cn.velnorex.mobile.owner.model.InsuranceKindHelper;
import cn.velnorex.mobile.owner.model.InsuranceOrder;
import cn.velnorex.mobile.owner.model.InsuranceOrderKind;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.StringUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * @ClassName: AdapterItemBusinessInsurance
 * @Description: 商业险
 * 
 */
public class AdapterItemBusinessInsurance extends AdapterBase<InsuranceKind> {
	private final String TAG = "AdapterItemBusinessInsurance";
	/**
	 * Chooses which preset flag is read when openType is 0: "0", "1" and "2" each pick their own
	 * flag, and any other value picks the custom flag.
	 */
	private String type;
	/**
	 * Read only when openType is 1, and then its insurance list is iterated without a null check.
	 */
	private InsuranceOrder insuranceOrder;
	
	// 0（未开）、1（已开）
	private int openType;

	public AdapterItemBusinessInsurance(Context mApp, List<InsuranceKind> list,String type,int openType,InsuranceOrder insuranceOrder) {
		super(list, mApp);
		this.type = type;
		this.openType = openType;
		this.insuranceOrder = insuranceOrder;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_insurance_business, null);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_business_title);
			viewHolder.tv_zw_count = (TextView) convertView.findViewById(R.id.tv_business_zw_count);
			viewHolder.cb_bjmp = (CheckBox) convertView.findViewById(R.id.cb_non_deductible);
			viewHolder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_business_select);
			viewHolder.tv_insurance_units = (TextView) convertView.findViewById(R.id.tv_insurance_units);
			viewHolder.ll_insurance_units = (LinearLayout) convertView.findViewById(R.id.ll_insurance_units);
			viewHolder.ll_insurance_zw_count = (LinearLayout) convertView.findViewById(R.id.ll_insurance_zw_count);
			viewHolder.ll_conditions = (LinearLayout) convertView.findViewById(R.id.ll_conditions);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final InsuranceKind ik = mData.get(i);
		viewHolder.tv_title.setText(ik.getName());
		// The click handler reads the code back from this tag; a code outside the five listed
		// leaves url null, so the tap does nothing.
		viewHolder.tv_title.setTag(ik.getCode());
		/* 险种条款 */
		viewHolder.tv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String url = null;
				String code = String.valueOf(view.getTag());
				if (InsuranceKindHelper.InsuranceKindCode.JDCDSZZRX.getCode().equals(code)) {
					url = "file:///android_asset/i_disanzhezerenxian.html";
				} else if (InsuranceKindHelper.InsuranceKindCode.QCDQX.getCode().equals(code)) {
					url = "file:///android_asset/i_quanchedaoqiangxian.html";
				} else if (InsuranceKindHelper.InsuranceKindCode.CSRYZRX_JSY.getCode().equals(code)) {
					url = "file:///android_asset/i_cheshangrenyuanzerenxian.html";
				} else if (InsuranceKindHelper.InsuranceKindCode.CSRYZRX_CK.getCode().equals(code)) {
					url = "file:///android_asset/i_cheshangrenyuanzerenxian.html";
				} else if (InsuranceKindHelper.InsuranceKindCode.JQX.getCode().equals(code)) {
					url = "file:///android_asset/i_jiaoqiangxian.html";
				}

				if (url != null) {
					mContext.startActivity(new Intent(mContext, ActivityPublicWeb.class).putExtra("title", ik.getName()).putExtra("url", url));
				}
			}
		});
		// 座位数选择
		viewHolder.ll_insurance_zw_count.setVisibility(View.GONE);
		// 不计免赔选择
		viewHolder.cb_bjmp.setVisibility(View.GONE);
		// 保险公司选择
		viewHolder.ll_insurance_units.setVisibility(View.INVISIBLE);
		// 选择保险：清除复用行的监听和勾选状态
		viewHolder.cb_select.setOnCheckedChangeListener(null);
		// The old listener is removed before the reset so that unchecking a recycled row does not
		// write "0" into the previous item's dictionary entry.
		viewHolder.cb_select.setChecked(false);

		// A kind with no dictionary list keeps the hidden, unchecked defaults set above.
		if (ik.getKindDics() == null || ik.getKindDics().size() < 0) {
			// 没有座位数，不计免赔，选择保险公司
			return convertView;
		}

		// One row may hold several entries; each shows and wires only its own control, and entries
		// of other types are ignored.
		for (final InsuranceKindDic idv : ik.getKindDics()) {
			// 当前险种附加类型
			if ("5".equals(idv.getType())) {
				// 座位数（type:5）
				viewHolder.ll_insurance_zw_count.setVisibility(View.VISIBLE);
				List<InsuranceKindDicChild> ikdc = idv.getKindDicList();

				// The picker is wired only when exactly two children give the range bounds; their
				// order does not matter because min and max are taken.
				if (ikdc != null && ikdc.size() == 2) {// 保险座位数
					int first = StringUtil.getInt(ikdc.get(0).getValue(), 0);
					int second = StringUtil.getInt(ikdc.get(1).getValue(), 0);
					int minValue = Math.min(first, second);
					int maxValue = Math.max(first, second);

					final TextView zw = viewHolder.tv_zw_count;
					if (openType == 0) {
						// 0（未开）
						zw.setText(new StringBuilder().append(idv.getValue()).append(idv.getName()).toString());
					} else if (openType == 1) {// 1（已开）
						// 座位数设置默认值
						zw.setText(new StringBuilder().append(idv.getValue()).append(idv.getName()).toString());

						// 从订单详情中选中的附加险
						List<InsuranceOrderKind> insuranceOrderKindList = insuranceOrder.getInsurance();
						for (InsuranceOrderKind iok : insuranceOrderKindList) {
							// A match must share both the kind id and this entry's id; its value
							// is copied into idv so later reads of the entry see the ordered
							// count.
							if (idv.getInsuranceid().equals(iok.getInki_id()) && idv.getId().equals(iok.getInkidic_id())) {
								zw.setText(new StringBuilder().append(iok.getValue()).append(idv.getName()).toString());
								// 座位数设置默认值
								idv.setValue(iok.getValue());
								break;
							}
						}
					}
					
					// One option per integer in the range, so children "5" and "2" give items 2,
					// 3, 4, 5; a value StringUtil.getInt cannot read falls back to 0.
					final String[] items = new String[maxValue - minValue + 1];
					for (int c = 0; c < items.length; c++) {
						items[c] = String.valueOf(minValue + c);
					}

					viewHolder.ll_insurance_zw_count.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The choice is written into idv, and rebinding in openType 0 rebuilds
							// the label from that value, so the choice survives recycling.
							AlertUtils.selectAlert(mContext, items, "请选择", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									zw.setText(new StringBuilder().append(items[which]).append(idv.getName()).toString());

									Log.d(TAG, new StringBuilder().append(ik.getName()).append("-->座位数：").append(items[which]).toString());
									// 座位数
									idv.setValue(items[which]);
								}
							});
						}
					});
				}
			} else if ("6".equals(idv.getType())) {
				// 渠道基本条件
				final LinearLayout ll_conditions = viewHolder.ll_conditions;
				// The panel stays hidden until the preset below or the listener sets the box
				// state.
				ll_conditions.setVisibility(View.INVISIBLE);
				// 选择保险(6)
				viewHolder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
						Log.d(TAG, new StringBuilder().append(ik.getName()).append("-->该险种勾选状态：").append(b).toString());
						// The box state is stored as "1" or "0", the same encoding the presets
						// read back.
						idv.setValue(b ? "1" : "0");
						if (b) {
							ll_conditions.setVisibility(View.VISIBLE);
						} else {
							ll_conditions.setVisibility(View.INVISIBLE);
						}
					}
				});
				// The listener is attached before the box is preset, so a preset that changes the
				// state writes idv's value and toggles the conditions. setChecked with an
				// unchanged state fires nothing, so the preset writes idv's value itself.
				checkedInsuranceKindDic(idv, type, viewHolder.cb_select);
				ll_conditions.setVisibility(viewHolder.cb_select.isChecked() ? View.VISIBLE : View.INVISIBLE);
			} else if ("1".equals(idv.getType())) {
				// 不计免赔
				viewHolder.cb_bjmp.setVisibility(View.VISIBLE);
				viewHolder.cb_bjmp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
						Log.d(TAG, new StringBuilder().append(ik.getName()).append("-->不计免赔勾选状态：").append(b).toString());
						idv.setValue(b ? "1" : "0");
					}
				});
				checkedInsuranceKindDic(idv, type, viewHolder.cb_bjmp);

			} else if ("3".equals(idv.getType())) {
				// 选择保险公司
				viewHolder.ll_insurance_units.setVisibility(View.VISIBLE);
				final TextView zw = viewHolder.tv_insurance_units;
				final List<InsuranceKindDicChild> ikdc = idv.getKindDicList();

				// 对返回的ikdc进行内存排序
				if (ikdc != null) {
					// Sorting reorders the kind's own list in place so that the dialog labels and
					// the value lookup by index stay aligned; every child needs a non-null sort
					// value for compareTo.
					Collections.sort(ikdc, new Comparator<InsuranceKindDicChild>() {
						@Override
						public int compare(InsuranceKindDicChild lhs, InsuranceKindDicChild rhs) {
							return lhs.getSort().compareTo(rhs.getSort());
						}
					});
				}

				if (ikdc != null && ikdc.size() > 0) {
					final String[] array = new String[ikdc.size()];
					for (int c = 0; c < ikdc.size(); c++) {
						array[c] = ikdc.get(c).getName();
						// Each child is offered to the preset in sorted order; in openType 0 every
						// child flagged for the type overwrites label and value, so the last
						// flagged child wins.
						setValueInsuranceKindDic(idv, ikdc.get(c), type, zw);
					}

					viewHolder.ll_insurance_units.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							AlertUtils.selectAlert(mContext, array, "请选择", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// which indexes the same sorted list the labels were built
									// from, so the label and the stored value belong to the same
									// child.
									zw.setText(array[which]);
									Log.d(TAG, new StringBuilder().append(ik.getName()).append("-->").append(array[which]).append(",值：").append(ikdc.get(which).getValue()).toString());
									// 保险公司选择：value
									idv.setValue(ikdc.get(which).getValue());
								}
							});
						}
					});
				}
			}
		}

		return convertView;
	}

	/**
	 * Presets a check box from one entry. With openType 0 the type string picks the flag, "1"
	 * means checked, and the result is always written back as "1" or "0". With openType 1 the
	 * state comes from the matching order entry on first display and from the stored value
	 * afterwards; the entry is then written only through the box's listener, when the state
	 * actually changes.
	 */
	private void checkedInsuranceKindDic(InsuranceKindDic ikd, String type, CheckBox cb) {
		if (openType == 0) {
			if ("0".equals(type)) {// 土豪-类型
				if ("1".equals(ikd.getTuhao())) {
					cb.setChecked(true);
				} else {
					cb.setChecked(false);
				}
			} else if ("1".equals(type)) {// 菜鸟-类型
				if ("1".equals(ikd.getCainiao())) {
					cb.setChecked(true);
				} else {
					cb.setChecked(false);
				}
			} else if ("2".equals(type)) {// 精明-类型
				if ("1".equals(ikd.getJingming())) {
					cb.setChecked(true);
				} else {
					cb.setChecked(false);
				}
			} else {// 定制商业险-类型
				if ("1".equals(ikd.getDingzhi())) {
					cb.setChecked(true);
				} else {
					cb.setChecked(false);
				}
			}
			ikd.setValue(cb.isChecked() ? "1" : "0");
		} else if (openType == 1) {
			
			// 1（已开）--- 可能不是第一次回显
			if (!ikd.isInitValue()) {
				//从订单详情中选中的附加险
				List<InsuranceOrderKind> insuranceOrderKindList = insuranceOrder.getInsurance();
				// If no order entry matches both ids, the box keeps its earlier state, which for
				// the select box is the unchecked reset.
				for(InsuranceOrderKind iok:insuranceOrderKindList){
					if(ikd.getInsuranceid().equals(iok.getInki_id())&&ikd.getId().equals(iok.getInkidic_id())){
						Log.d(TAG, new StringBuilder().append(ikd.getName()).append("---首次回显").toString());
						cb.setChecked("1".equals(iok.getValue())?true:false);
						break;
					}
				}
			} else {
				Log.d(TAG, new StringBuilder().append(ikd.getName()).append("---已回显过了，重新回显").toString());
				// A stored value other than "1", null included, leaves the box unchecked.
				cb.setChecked("1".equals(ikd.getValue())?true:false);
			}
			
		}
	}

	/**
	 * Presets the insurer label and value from one child. In openType 0, types "0" to "2" take a
	 * child whose flag is "1", type "3" only relabels, and other types change nothing; each
	 * child's flag must be non-null for that type. In openType 1 the first display takes the child
	 * whose id matches an order entry, and later displays relabel only the child whose value
	 * equals the stored one.
	 */
	private void setValueInsuranceKindDic(InsuranceKindDic ikd, InsuranceKindDicChild ikdc, String type, TextView tv) {
		if (openType == 0) {
			if (type.equals("0")) {// 土豪-类型
				if (ikdc.getTuhao().equals("1")) {
					tv.setText(ikdc.getName());
					ikd.setValue(ikdc.getValue());
				}
			} else if (type.equals("1")) {// 菜鸟-类型
				if (ikdc.getCainiao().equals("1")) {
					tv.setText(ikdc.getName());
					ikd.setValue(ikdc.getValue());
				}
			} else if (type.equals("2")) {// 精明-类型
				if (ikdc.getJingming().equals("1")) {
					tv.setText(ikdc.getName());
					ikd.setValue(ikdc.getValue());
				}
			} else if (type.equals("3")) {// 定制-类型
				// For the custom type the label is the entry's raw stored value rather than a
				// child name, so each child of the loop sets the same text.
				tv.setText(ikd.getValue());
			}
		} else if (openType == 1) {
			if (!ikd.isInitValue()) {
				//从订单详情中选中的附加险
				List<InsuranceOrderKind> insuranceOrderKindList = insuranceOrder.getInsurance();
				for(InsuranceOrderKind iok:insuranceOrderKindList){
					if(ikd.getInsuranceid().equals(iok.getInki_id())&&ikdc.getId().equals(iok.getInkidic_id())){
						Log.d(TAG, new StringBuilder().append(ikd.getName()).append("---首次回显").toString());
						tv.setText(ikdc.getName());
						ikd.setValue(ikdc.getValue());
						break;
					}
				}
			} else {
				// The stored value must be non-null here, because equals is called on it.
				if (ikd.getValue().equals(ikdc.getValue())) {
					Log.d(TAG, new StringBuilder().append(ikd.getName()).append("---已回显过了，重新回显").toString());
					tv.setText(ikdc.getName());
				}
			}
		}
	}

	private static final class ViewHolder {
		TextView tv_title;
		TextView tv_zw_count;
		CheckBox cb_bjmp;
		CheckBox cb_select;
		TextView tv_insurance_units;

		LinearLayout ll_insurance_units;
		LinearLayout ll_insurance_zw_count;

		LinearLayout ll_conditions;
	}
}
