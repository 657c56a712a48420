/*
 * Shows one order's details: reads an "id" extra, fetches the order and its insurance items over
 * HTTP, and fills a list and four text fields. onCreate runs initTitle, then initView, then
 * loadData. The item list is created once, handed to the adapter in initView, and later refilled
 * in place by the success callback. A response whose status is not "success" shows the server's
 * message, a parse error shows a fixed message, and a network failure shows the 404 view.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterIProduct;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.IProductVO;
import cn.velnorex.mobile.owner.model.PolicyVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.widget.MyListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityPolicyDetail extends Container
{
	private static final String TAG = "ActivityPolicyDetail";
	/**
	 * The adapter holds this same instance, so it is cleared and refilled rather than replaced; a
	 * new list would not reach the adapter.
	 */
	private List<IProductVO> data = new ArrayList<IProductVO>();
	private AdapterIProduct adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_policy_detail);
		MyActivityManager.getInstance().addActivity(this);
		
		// A blank id shows an error and leaves; the return skips view setup and the request.
		String id = getIntent().getExtras().getString("id");
		if(StringUtil.isBlank(id))
		{
			showErrorMsg("数据有误");
			onBackPressed();
			return;
		}
		
		
		initTitle();
		initView();
		loadData(id);
	}
	
	private void initTitle() 
	{
		((TextView)findViewById(R.id.tv_header)).setText("报单详情");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				onBackPressed();
			}
		});
	}

	private void initView() 
	{
		MyListView lv_new = (MyListView) findViewById(R.id.lv_new);
		adapter = new AdapterIProduct(mContext, data);
		lv_new.setAdapter(adapter);
	}
	private void loadData(final String id)
	{
		showProgress("加载中...");
		String url = "https://app.insure-portal.example/insureapp/order/APPgetOrderandIns";
		RequestParams params = new RequestParams();
		params.add("id", id);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response)
			{
				disShowProgress();
				try
				{
					JSONObject result = new JSONObject(response);
					// The status check ignores case, so "SUCCESS" also passes; any other value
					// shows the server's "message" field.
					if(!"success".equalsIgnoreCase(result.getString("status")))
					{
						showErrorMsg(result.getString("message"));
					}
					else
					{
						// "obj" holds two nested values, "order" and "InsList". Each is read as a
						// JSON string and then parsed separately by Gson.
						JSONObject obj = result.getJSONObject("obj");
						String order = obj.getString("order");
						String InsList = obj.getString("InsList");
						List<IProductVO> iPs = GsonUtil
								.getInstance()
								.convertJsonStringToList(InsList, new TypeToken<List<IProductVO>>() {}.getType());
						data.clear();
						data.addAll(iPs);
						adapter.notifyDataSetChanged();
						
						// Both the empty-state text and the header block are hidden first, and the
						// branch below re-shows one side. A non-empty list shows the header block
						// and the list; an empty one shows only the no-data text.
						findViewById(R.id.tv_nodata).setVisibility(View.GONE);
						findViewById(R.id.ll_xian).setVisibility(View.GONE);
						if(data.size()>0)
						{
							findViewById(R.id.ll_xian).setVisibility(View.VISIBLE);
							findViewById(R.id.lv_new).setVisibility(View.VISIBLE);
						}
						else
						{
							findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);
							findViewById(R.id.lv_new).setVisibility(View.GONE);
						}
						
						// The order parses into a PolicyVO. When it is null, the four text fields
						// keep their layout defaults.
						PolicyVO pvo = GsonUtil.getInstance().convertJsonStringToObject(order, PolicyVO.class);
						if(pvo!=null)
						{
							textView(R.id.tv_num).setText(pvo.getId());
							textView(R.id.tv_car).setText(pvo.getCarInfId());
							// Each range is start and end joined by a dash, so start "A" and end
							// "B" display as "A-B".
							textView(R.id.tv_j_time).setText(pvo.getJqStartDate()+"-"+pvo.getJqEndDate());
							textView(R.id.tv_s_time).setText(pvo.getSyStartDate()+"-"+pvo.getSyEndDate());
						}
						// This writes the same four fields again from pvo.
						setData(iPs,pvo);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					showErrorMsg("数据解析失败");
				}
			}

			@Override
			public void failed(Throwable error)
			{
				disShowProgress();
				showE404();
			}
		});
	}
	/**
	 * This writes the order number, car id and both date ranges from pvo, and does nothing when
	 * pvo is null.
	 */
	protected void setData(List<IProductVO> data, PolicyVO pvo) 
	{
		if(pvo!=null)
		{
			textView(R.id.tv_num).setText(pvo.getId());
			textView(R.id.tv_car).setText(pvo.getCarInfId());
			textView(R.id.tv_j_time).setText(pvo.getJqStartDate()+"-"+pvo.getJqEndDate());
			textView(R.id.tv_s_time).setText(pvo.getSyStartDate()+"-"+pvo.getSyEndDate());
		}
	}
}
