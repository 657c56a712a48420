/*
 * Shows the car models that belong to a series passed in by the caller, and returns the one the
 * user taps. onCreate reads the "brand", "series" and "isNextLevel" extras before it calls
 * initView and then loadData, because loadData needs the series id. The HTTP listener parses the
 * JSON reply with Gson, drops the entry with id "-1" and appends the rest to the list the adapter
 * shows. A tap finishes the screen with result code 2 and the chosen model.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterCarSeriesModel;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarModelSeriesVO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ActivityCarModelSelect extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_car_model_select);
		
		((TextView) findViewById(R.id.tv_header)).setText("选择车型");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// These extras must be read before loadData runs, because loadData reads series.getId(). A
		// missing "series" extra leaves series null.
		brand = (CarModelSeriesVO) getIntent().getSerializableExtra("brand");
		series = (CarModelSeriesVO) getIntent().getSerializableExtra("series");
		isNextLevel = getIntent().getBooleanExtra("isNextLevel", false);
		
		initView();
		loadData();
	}
	
	private ListView lv_list;
	private AdapterCarSeriesModel adapter;
	private List<CarModelSeriesVO> list = new ArrayList<CarModelSeriesVO>();
	private CarModelSeriesVO brand, series;
	private boolean isNextLevel = false;
	
	private void initView() {
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setOnItemClickListener(clickListener);
		// The adapter is given this same list instance, so the listener's addAll becomes visible
		// after notifyDataSetChanged. Assigning a new list to the field would cut the adapter off
		// from later data.
		adapter = new AdapterCarSeriesModel(mContext, R.layout.item_model_series, list);
		lv_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	private void loadData(){
		String url = "http://app.carowner.example/carBSMList.do";
		RequestParams params = new RequestParams();
		// "_type" is sent as "3" and "parent_id" is the series id, so the server is asked for the
		// children of the chosen series.
		params.add("_type", "3");
		params.add("parent_id", series.getId());
		HttpUtil.get(url, params, listener);
	}
	
	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			Gson gson = new Gson();
			List<CarModelSeriesVO> datas = gson.fromJson(response, new TypeToken<List<CarModelSeriesVO>>(){}.getType());
			// drop the placeholder entry whose id is "-1"
			CarModelSeriesVO select = null;
			for (CarModelSeriesVO vo : datas){
				if (vo.getId().equals("-1")){
					select = vo;
					break;
				}
			}
			datas.remove(select);
			// Rows are appended rather than replacing the list, so each successful reply adds its
			// rows to whatever is already shown.
			list.addAll(datas);
			adapter.notifyDataSetChanged();
		}
		@Override
		public void failed(Throwable error) {
			showErrorMsg(error.getMessage());
		}
	};
	
	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// With isNextLevel set, brand and series are returned along with the model. Otherwise
			// only "model" is put in the bundle. Both branches use result code 2.
			if (isNextLevel){
				Intent intent = new Intent();
            	Bundle bundle = new Bundle();
            	bundle.putSerializable("brand", brand);
            	bundle.putSerializable("series", series);
            	bundle.putSerializable("model", list.get(position));
            	intent.putExtras(bundle);
            	setResult(2, intent);
            	finish();
			}else{
				Intent intent = new Intent();
            	Bundle bundle = new Bundle();
            	bundle.putSerializable("model", list.get(position));
            	intent.putExtras(bundle);
            	setResult(2, intent);
            	finish();
			}
		}
	};
    
}
