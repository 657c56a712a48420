/*
 * Feeds a grid of radio buttons for one InsuranceKindDic, one button per child option sorted by
 * getSort, and keeps the chosen child's value as the parent's value. The buttons share no radio
 * group; single choice comes from redrawing the whole grid after a user press, because each bind
 * checks only the child whose value equals the parent's. When the parent has no value yet, the
 * preset flag picked by type checks a default, and that check itself stores the value.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.InsuranceKindDic;
import cn.velnorex.mobile.owner.model.InsuranceKindDicChild;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.widget.MyGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AdapterItemSelect extends BaseAdapter{	
	private final String TAG="AdapterItemSelect";
	private Context mContext;
	private List<InsuranceKindDicChild> list = new ArrayList<InsuranceKindDicChild>();
	private InsuranceKindDic ikd;
	private MyGridView myGridview;
	private int currentPostion = -1;
	private String type;
	
	public AdapterItemSelect(Context mContext,InsuranceKindDic ikd,MyGridView myGridview,String type){
		this.mContext=mContext;
		this.myGridview=myGridview;
		this.ikd=ikd;
		// Sorting reorders the list returned by getKindDicList in place.
		this.list=ikd.getKindDicList();
		Collections.sort(this.list, new Comparator<InsuranceKindDicChild>() {
			@Override
			public int compare(InsuranceKindDicChild lhs,
					InsuranceKindDicChild rhs) {
				return lhs.getSort().compareTo(rhs.getSort());
			}
		});
		this.type=type;
	}

	@Override
	public int getCount() {
		return list==null? 0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list==null? null:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select, null);  
			
			holder.rb_name = (RadioButton)convertView.findViewById(R.id.rb_select);

			convertView.setTag(holder);		
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final InsuranceKindDicChild ikdc=list.get(position);
		holder.rb_name.setText(ikdc.getName());	
		// The reset happens before the new listener is attached; on a recycled view the old
		// listener may still be set, but it ignores unchecks, so the reset writes nothing.
		holder.rb_name.setChecked(false);
		holder.rb_name.setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {			
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){
							ikd.setValue(ikdc.getValue());
							Log.d(TAG, ikd.getName()+ "-->" + ikdc.getName() + "-->值：" + ikd.getValue());
							// Only a real press refreshes the grid; checks made during binding
							// also reach this listener but must not call notifyDataSetChanged, or
							// each redraw would start another.
							if(buttonView.isPressed()){
								Log.d(TAG, "人为按下按钮触发-->刷新");
								notifyDataSetChanged();
							}
						}
					}
				}
		);

		// Example: a parent value "B" with children "A" and "B" checks only B's button, so a user
		// press on B redraws the grid with A unchecked.
		if(!StringUtil.isBlank(ikd.getValue())){
			if(ikd.getValue().equals(ikdc.getValue())){
				holder.rb_name.setChecked(true);
			}
		}else{
			//通过初始化数据来设置默认选择
			if("0".equals(type)){
				if("1".equals(ikdc.getTuhao())){
					holder.rb_name.setChecked(true);
				}else{
					holder.rb_name.setChecked(false);
				}
			}else if("1".equals(type)){
				if("1".equals(ikdc.getCainiao())){
					holder.rb_name.setChecked(true);
				}else{
					holder.rb_name.setChecked(false);
				}
			}else if("2".equals(type)){
				if("1".equals(ikdc.getJingming())){
					holder.rb_name.setChecked(true);
				}else{
					holder.rb_name.setChecked(false);
				}
				
			}else{
				// Any type other than "0", "1" or "2" falls back to the tuhao flag. When several
				// children carry the flag, each check overwrites the parent's value, so the last
				// one drawn wins.
				if("1".equals(ikdc.getTuhao())){
					holder.rb_name.setChecked(true);				
				}else{
					holder.rb_name.setChecked(false);
				}
			}
		}
				
		return convertView;
	}	
	
	private static final class ViewHolder{
		RadioButton rb_name;
	}
}
