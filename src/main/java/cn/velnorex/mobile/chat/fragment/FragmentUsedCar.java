/*
 * Shows a list of used-car sale listings fetched from the backend, and opens a detail screen when
 * one is tapped. onActivityCreated finds the list and no-data views, registers the click listener
 * and reads the stored agentId. onResume then calls loadSaleData, which builds the query and hands
 * it to the private loadDatas(url, params). On success, the "rows" array is parsed into NewSaleVO
 * objects and bound through a new AdapterNew. Otherwise the list is hidden and the no-data text is
 * shown. Clicks read the item and its type back from view tags, turn the item into JSON and pass
 * it on in the Intent.
 */
package cn.velnorex.mobile.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.chat.R;
import cn.velnorex.mobile.owner.activity.ActivityNewDetail;
import cn.velnorex.mobile.owner.adapter.AdapterNew;
import cn.velnorex.mobile.chat.http.HttpUtil;
import cn.velnorex.mobile.owner.model.NewMarketVO;
import cn.velnorex.mobile.owner.model.NewSaleVO;
import cn.velnorex.mobile.owner.model.NewVO;
import cn.velnorex.mobile.chat.utils.GsonUtil;
import cn.velnorex.mobile.chat.utils.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  二手车界面
 */
public class FragmentUsedCar extends AbstractFragment {

	private final String TAG = "FragmentUsedCar";
	ListView lv_new;
	/**
	 * Replaced on each successful load. Gson builds its elements from the NewSaleVO TypeToken, so
	 * at runtime they are sale objects even though the field is typed as a NewVO list.
	 */
	private List<NewVO> list = new ArrayList<NewVO>();
	/**
	 * Read once in onActivityCreated and sent with every sale request, so a value stored later is
	 * only picked up when the fragment is recreated.
	 */
	private String agentId;
	private TextView tv_not_data;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.view_new, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The view is looked up here, not in onCreateView, so lv_new stays null until this runs;
		// the asynchronous load started from onResume writes to it.
		lv_new=(ListView) fragment.findViewById(R.id.lv_new);
		lv_new.setOnItemClickListener(myOnItemClickListener);
		agentId=UtilPreference.getStringValue(mContext, "agentId");
		tv_not_data=this.findTextViewById(R.id.tv_not_data);
		
	}

	/*
	 * 资讯列表项单击事件
	 */
	private AdapterView.OnItemClickListener myOnItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			TextView tv_data=(TextView)view.findViewById(R.id.tv_title);
			TextView tv_type=(TextView)view.findViewById(R.id.tv_time);
			// The row's type is an Integer tag on its time view, and the item object is a tag on
			// its title view. A type other than 0 or 1 leaves data as an empty string but still
			// opens the detail screen.
			int new_type=(Integer)tv_type.getTag();
			Log.i("ViewNew", "选择资讯类型:"+new_type);
			String data="";
			if(new_type==0){//资讯
				NewMarketVO vo=(NewMarketVO)tv_data.getTag();
				data=GsonUtil.getInstance().convertObjectToJsonString(vo);
			}
			if(new_type==1){//二手车
				NewSaleVO vo=(NewSaleVO)tv_data.getTag();
				data=GsonUtil.getInstance().convertObjectToJsonString(vo);
			}
			Log.i("ViewNew", "进入资讯详情页面:"+data);
			// The detail screen receives the item as a JSON string plus the type, so it can
			// rebuild the matching object class.
			Intent intent=new Intent(mContext, ActivityNewDetail.class);
			intent.putExtra("dataStr", data);
			intent.putExtra("new_type", new_type);
			mContext.startActivity(intent);
		}
	};
	
	/*
	 * 加载数据
	 */
	public void loadDatas(List<NewVO> list,int newType){
		// A fresh adapter replaces the old one on every load. This fragment always passes 1, the
		// same value the click handler treats as a sale item.
		AdapterNew adapter=new AdapterNew(mContext,list,lv_new,newType);
		lv_new.setAdapter(adapter);
	}
	
	@Override
	public void onResume() {
		Log.d(TAG,"onResume()");
		// 加载数据
		loadSaleData();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG,"onDestroy()");
		super.onDestroy();
	}
	
	/*
	 * 加载二手车交易(二手车)
	 */
	private void loadSaleData() {
		Log.d(TAG,"加载二手车交易(二手车)数据...");
		String url = "http://backend.example/appQBusiness.do";
		RequestParams params = new RequestParams();
		// Only the first page of at most 50 rows is requested, with the tIds filter sent as 2.
		params.add("page", "1");
		params.add("rows", "50");
		params.add("tIds", "2");
		params.add("agentId", agentId);
		loadDatas(url, params);
	}
	
	
	private void loadDatas(String url,RequestParams params)  {
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			
			@Override
			public void success(String response) {
				// The progress dialog is dismissed first in both callbacks, whatever the outcome.
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					JSONArray datas = result.getJSONArray("rows");
					// An empty rows array shows the no-data text in place of the list. A missing
					// rows key throws, is logged and shows the no-data text too.
					if (datas != null && datas.length() > 0) {
						String results = result.getString("rows");
						Gson gson=new Gson();
						// The rows are read a second time as a string so Gson can map each JSON
						// object onto NewSaleVO fields.
						list=gson.fromJson(results, new TypeToken<List<NewSaleVO>>(){}.getType());
						loadDatas(list,1);
						tv_not_data.setVisibility(View.GONE);
						lv_new.setVisibility(View.VISIBLE);
					}else{
						tv_not_data.setVisibility(View.VISIBLE);
						lv_new.setVisibility(View.GONE);
					}
					
				} catch (JSONException e) {
					Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
					tv_not_data.setVisibility(View.VISIBLE);
					lv_new.setVisibility(View.GONE);
				} catch(Exception e){
					// This catch-all covers errors from Gson or from binding the adapter, which
					// fall back to the no-data view just like JSON errors do.
					Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
					tv_not_data.setVisibility(View.VISIBLE);
					lv_new.setVisibility(View.GONE);
				}
				
			}
			
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				// The failure message is shown as a toast after the dialog is dismissed.
				showErrorMsg(error.getMessage());
			}
		});
	}

}
