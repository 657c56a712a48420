/*
 * Lists the current user's policies and opens ActivityPolicyDetail for the tapped one. The list
 * field is shared with the adapter and refilled in place. The request runs in onResume, so the
 * list reloads on first show and on every return from the detail screen. The stored "userId"
 * preference is sent as THIRD_UID to select the user's records.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterPolicy;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.PolicyVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityPolicyList extends Container
{
	private static final String TAG = "ActivityRepairList";
	/**
	 * This instance is passed to the adapter in initView, so loads mutate it instead of
	 * reassigning it.
	 */
	private List<PolicyVO> list = new ArrayList<PolicyVO>();
	private ListView listview;
	private AdapterPolicy adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mContext  =this;
		setContentView(R.layout.activity_policy_list);
		MyActivityManager.getInstance().addActivity(this);
		
		((TextView) findViewById(R.id.tv_header)).setText("保单列表");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		initView();
	}
	private void initView() 
	{
		listview = (ListView) findViewById(R.id.lv_new);
		adapter = new AdapterPolicy(mContext, list);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The tap position indexes the field directly. This matches the rows because the
				// adapter shows this same list.
				PolicyVO vo = (PolicyVO)list.get(position);
				// The detail screen requires a non-blank "id" extra and closes without one.
				startActivity(new Intent(mContext,ActivityPolicyDetail.class).putExtra("id", vo.getId()));
			}
		});
	}
	
	/**
	 *  每次回到页面时重新加载数据
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		Log.d("ActivityRepairList","onResume");
		// initView already ran in onCreate, so the adapter exists before this first load.
		loadData();
	}
	private void loadData()
	{
		showProgress("加载中...");
		String url = "https://app.insure-portal.example/insureapp/order/APPgetCarList";
		RequestParams params = new RequestParams();
		// The user id comes from preferences and is sent as the THIRD_UID parameter.
		String mId = UtilPreference.getStringValue(mContext,"userId");
		params.add("THIRD_UID", mId);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response)
			{

				disShowProgress();
				try
				{
					JSONObject result = new JSONObject(response);
					if(!"success".equalsIgnoreCase(result.getString("status")))
					{
						showErrorMsg(result.getString("message"));
					}
					else
					{
						// "obj" is read as a string holding a JSON array and parsed into PolicyVO
						// items.
						String obj = result.getString("obj");
						List<PolicyVO> cars = GsonUtil
								.getInstance()
								.convertJsonStringToList(obj, new TypeToken<List<PolicyVO>>() {}.getType());
						list.clear();
						list.addAll(cars);
						adapter.notifyDataSetChanged();
						// Exactly one of the list and the no-data text is visible after each load.
						if(list.size()>0)
						{
							listview.setVisibility(View.VISIBLE);
							textView(R.id.tv_nodata).setVisibility(View.GONE);
						}
						else
						{
							listview.setVisibility(View.GONE);
							textView(R.id.tv_nodata).setVisibility(View.VISIBLE);
						}
					}
				}
				catch (Exception e)
				{
					// Parse errors are logged and a message is shown to the user.
					Log.e("ActivityRepairList", "load order list failed", e);
					showErrorMsg("数据加载失败，请稍候再试");
				}
			}

			@Override
			public void failed(Throwable error)
			{
				error.printStackTrace();
				// On failure, the progress dialog is closed by the same call that shows the
				// message. The success path closes it before parsing instead.
				showMsgAndDisProgress("网络请求失败，请稍候再试");
			}
		});
	}
}
