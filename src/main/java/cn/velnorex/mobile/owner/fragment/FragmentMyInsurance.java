/*
 * Shows the insurance menu with four entries (policy handling, claim records, policy search and a
 * help image), each routed through onClick to its own screen.
 */
package cn.velnorex.mobile.owner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityPhotoview;
import cn.velnorex.mobile.owner.activity.ActivityPolicyList;
import cn.velnorex.mobile.owner.activity.ActivityRecord;
import cn.velnorex.mobile.owner.activity.ActivityUploadCard;
import cn.velnorex.mobile.owner.util.UtilPreference;

/**
 * app保险设置
 */
public class FragmentMyInsurance extends AbstractFragment implements View.OnClickListener
{
	
	private final String TAG = "FragmentMyInsurance";
	private String carPlate;




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_insurance, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		carPlate = UtilPreference.getStringValue(mContext, "chePai");
	
	}

	
	/**
	 * 控件初始化
	 */
	private void initView() {
		fragment.findViewById(R.id.rl_bi).setOnClickListener(this);//保险办理
		fragment.findViewById(R.id.rl_record).setOnClickListener(this);//理赔记录
		fragment.findViewById(R.id.rl_bill).setOnClickListener(this);//保单查询
		
		// The help control is found as a Button, while the three rows are found as plain views.
		findButtonById(R.id.help).setOnClickListener(this);//帮助选择
	}

	@Override
	public void onClick(View v) 
	{
		// Ids not listed fall through the switch with no action, since there is no default branch.
		switch (v.getId()) 
		{
			case R.id.help://帮助

				// The help picture is passed as an assets-scheme string in the url extra, for the
				// viewer screen to load.
				startActivity(new Intent(mContext,ActivityPhotoview.class).putExtra("url", "assets://help_baoxian.png"));
				
				break;
			case R.id.rl_bi://保单办理
				startActivity(new Intent(mContext,ActivityUploadCard.class));//保险办理
				break;
			case R.id.rl_record://理赔信息
				// This entry and the policy search entry start through mContext; the other two
				// start through the fragment.
				mContext.startActivity(new Intent(mContext,ActivityRecord.class));
				break;
			case R.id.rl_bill://保单查询
				mContext.startActivity(new Intent(mContext,ActivityPolicyList.class));
				
				break;
		}
	}


}
