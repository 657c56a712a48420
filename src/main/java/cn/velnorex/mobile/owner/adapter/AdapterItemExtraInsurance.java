/*
 * Builds one list row per insurance kind, showing its name and up to three inputs chosen by the
 * kind's dictionary entries: a purchase checkbox for type "6", a deductible-waiver checkbox for
 * type "1" and a text field for type "2". Every input writes its state straight back into its
 * InsuranceKindDic, as "1"/"0" or as the typed text, so the data list rather than the views holds
 * the user's choices. openType decides how inputs start: 0 applies the preset flag picked by type,
 * and 1 fills them from insuranceOrder or from values kept by an earlier bind.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.InsuranceKind;
import cn.velnorex.mobile.owner.model.InsuranceKindDic;
import cn.velnorex.mobile.owner.model.InsuranceOrder;
import cn.velnorex.mobile.owner.model.InsuranceOrderKind;

import java.util.List;

public class AdapterItemExtraInsurance extends AdapterBase<InsuranceKind> {
	/**
	 * 0 means a new application with presets and 1 means editing an existing order; any other
	 * value leaves checkboxes in their layout state and the text field empty.
	 */
	private int openType;
	/**
	 * Read only when openType is 1; an order entry matches a dictionary entry only when both the
	 * insurance id and the dictionary id are equal.
	 */
	private InsuranceOrder insuranceOrder;
	/**
	 * Chooses which preset flag applies when openType is 0: "0" uses tuhao, "1" cainiao, "2"
	 * jingming, and anything else dingzhi.
	 */
	private String type;
	private final String TAG="AdapterItemExtraInsurance";

	public AdapterItemExtraInsurance(Context mContext, List<InsuranceKind> list,String type,int openType,InsuranceOrder order) {
		super(list, mContext);
		this.type=type;
		this.openType=openType;
		this.insuranceOrder=order;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is never reused, so no listener
		// from another row's bind can still be attached to these inputs.
		ViewHolder holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.item_select_insurance, null);
		holder.et_insurance=(EditText) convertView.findViewById(R.id.et_item_select_insurance);
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_select_insurance);
		holder.tv_units= (TextView) convertView.findViewById(R.id.tv_item_select_units);
		holder.indemnity = (CheckBox) convertView.findViewById(R.id.cb_item_select_indemnity);
		holder.insurance = (CheckBox) convertView.findViewById(R.id.cb_item_select_insurance);
		final InsuranceKind ik = mData.get(position);
		holder.tv_name.setText(ik.getName());
		// Optional inputs start hidden and are shown only when a matching dictionary entry exists;
		// the purchase checkbox is never hidden here.
		holder.indemnity.setVisibility(View.GONE);
		holder.tv_units.setVisibility(View.GONE);
		holder.et_insurance.setVisibility(View.GONE);
		if(ik.getKindDics()!=null&&ik.getKindDics().size()>=0){
			final List<InsuranceKindDic> listkd =ik.getKindDics();
			for(final InsuranceKindDic idv:listkd){
				
				//险种勾选
				if("6".equals(idv.getType())){
					// The listener is set before the initial state is applied, so a change made by
					// that setChecked is also written to idv as "1"/"0". A preset box that does not
					// change fires nothing, so the preset writes idv's value itself.
					holder.insurance.setOnCheckedChangeListener(
							new CompoundButton.OnCheckedChangeListener() {			
								@Override
								public void onCheckedChanged(CompoundButton buttonView,
										boolean isChecked) {
									Log.d(TAG, ik.getName()+"-->该险种勾选状态："+isChecked);
									idv.setValue(isChecked?"1":"0");
								}
							}
					);
					checkedInsuranceKindDic(idv, type, holder.insurance);
				}else

				//不计免赔
				if("1".equals(idv.getType())){
					holder.indemnity.setVisibility(View.VISIBLE);
					holder.indemnity.setOnCheckedChangeListener(
							new CompoundButton.OnCheckedChangeListener() {			
								@Override
								public void onCheckedChanged(CompoundButton buttonView,
										boolean isChecked) {
									Log.d(TAG, ik.getName()+"-->不计免赔勾选状态："+isChecked);
									idv.setValue(isChecked?"1":"0");
								}
							}
					);
					checkedInsuranceKindDic(idv, type, holder.indemnity);
				}else
					
				//编辑框
				if("2".equals(idv.getType())){
					holder.et_insurance.setVisibility(View.VISIBLE);
					holder.et_insurance.setHint(idv.getName());
					// The watcher is attached before the prefill below, so the setText call also
					// writes the prefilled text into idv.
					holder.et_insurance.addTextChangedListener(new TextWatcher() {						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {							
						}						
						@Override
						public void afterTextChanged(Editable s) {
							Log.d(TAG, ik.getName()+"-->编辑框修改内容为："+s.toString());
							idv.setValue(s.toString());
						}
					});
					
					if(openType==1){//编辑险种时回显
						// An entry already initialised shows its own stored value, so text typed
						// earlier survives the row being rebuilt.
						if(idv.isInitValue()){
							Log.d(TAG, idv.getName()+"---已回显过了，重新回显");
							holder.et_insurance.setText(idv.getValue());
						}else{
							// Otherwise the text comes from the order entry with the same
							// insurance id and dictionary id; with no match, setText is not
							// called, so the field stays empty and idv keeps its value.
							for(InsuranceOrderKind iok :insuranceOrder.getInsurance()){
								if(idv.getInsuranceid().equals(iok.getInki_id())&&idv.getId().equals(iok.getInkidic_id())){
									holder.et_insurance.setText(iok.getValue());
									break;
								}
							}
						}						
					}
				}
			}
		}
		return convertView;
	}
	
	private static final class ViewHolder {
		TextView tv_name;
		TextView tv_units;
		CheckBox indemnity;
		CheckBox insurance;
		EditText et_insurance;
	}
	
	/**
     * 在第一次请求的时候选中用户等级所默认的选项
     */
	private void checkedInsuranceKindDic(InsuranceKindDic ikd,String type,CheckBox cb){
		// Example: type "1" with getCainiao() "1" checks the box, and the line after the chain
		// stores "1" in ikd.
		if(openType==0){//申请险种
			if("0".equals(type)){
				if("1".equals(ikd.getTuhao())){
					cb.setChecked(true);
				}else{
					cb.setChecked(false);
				}
				
			}else 
			if("1".equals(type)){
				if("1".equals(ikd.getCainiao())){
					cb.setChecked(true);
				}else{
					cb.setChecked(false);
				}
			}else 
			if("2".equals(type)){
				if("1".equals(ikd.getJingming())){
					cb.setChecked(true);
				}else{
					cb.setChecked(false);
				}		
				
			}else{
				if("1".equals(ikd.getDingzhi())){
					cb.setChecked(true);				
				}else{
					cb.setChecked(false);
				}
			}
			ikd.setValue(cb.isChecked()?"1":"0");
		}else if(openType==1){//编辑险种
			// The first display takes the order entry's value: "1" checks the box and anything
			// else unchecks it; with no matching entry setChecked is not called, so the box and
			// ikd keep their current state.
			if(!ikd.isInitValue()){//修改险种（首次回显）
				for(InsuranceOrderKind iok :insuranceOrder.getInsurance()){
					if(ikd.getInsuranceid().equals(iok.getInki_id())&&ikd.getId().equals(iok.getInkidic_id())){
						Log.d(TAG, ikd.getName()+"---首次回显");
						cb.setChecked("1".equals(iok.getValue()));
						break;
					}
				}
			}else{
				// Later displays rebuild from ikd's own value, which the checkbox listener keeps
				// in step with the user's clicks.
				Log.d(TAG, ikd.getName()+"---已回显过了，重新回显");
				cb.setChecked("1".equals(ikd.getValue()));
			}
		}
	}
}
