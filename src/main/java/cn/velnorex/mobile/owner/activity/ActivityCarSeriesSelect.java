/*
 * Shows the series under a brand passed in the intent and returns the user's choice. loadData
 * requests the brand's children by its id. The listener drops the entry with id -1, takes each
 * remaining entry's header from attributes.childBrand in the raw JSON, sorts by header and appends
 * the entries to list. A tap returns the series with result code 3, or, when isNextLevel is set,
 * opens the model screen with both series and brand and passes its result 2 back up as 3.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterCarSeriesModel;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.CarModelSeriesVO;
import cn.velnorex.mobile.owner.util.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <h3>Description</h3>: 车系选择
 */
public class ActivityCarSeriesSelect extends Container {

	private CarModelSeriesVO brand;
	private ListView lv_list;
	private AdapterCarSeriesModel adapter;
	private List<CarModelSeriesVO> list = new ArrayList<CarModelSeriesVO>();
	/**
	 * Read from the intent; decides whether a tap finishes here or opens the next level.
	 */
	private boolean isNextLevel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_car_series_select);

		((TextView) findViewById(R.id.tv_header)).setText("选择车系");
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// brand must be present, because loadData reads its id without a null check.
		brand = (CarModelSeriesVO) getIntent().getSerializableExtra("brand");
		isNextLevel = getIntent().getBooleanExtra("isNextLevel", false);
		initView();
		loadData();
	}

	private void initView() {
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setOnItemClickListener(clickListener);
		adapter = new AdapterCarSeriesModel(mContext, R.layout.item_model_series, list);
		lv_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private OnItemClickListener clickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(isNextLevel){
				Intent intent = new Intent(mContext, ActivityCarModelSelect.class);
				Bundle b = new Bundle();
				b.putSerializable("series", list.get(position));
				b.putSerializable("brand", brand);
				intent.putExtras(b);
				intent.putExtra("isNextLevel", true);
				// Request code 1 is matched in onActivityResult, which passes a result of 2 back
				// up as 3.
				startActivityForResult(intent, 1);
			}else{
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("series", list.get(position));
				intent.putExtras(b);
				// Result code 3 carries the chosen series under the key 'series', the same shape
				// the forwarded model result uses.
				setResult(3, intent);
				finish();
			}
		}
	};

	private void loadData() {
		String url = "http://app.carowner.example/carBSMList.do";
		RequestParams params = new RequestParams();
		params.add("_type", "2");
		params.add("parent_id", brand.getId());
		HttpUtil.get(url, params, listener);
	}

	private RequestListener listener = new RequestListener() {

		@Override
		public void success(String response) {
			Gson gson = new Gson();
			List<CarModelSeriesVO> datas = gson.fromJson(response, new TypeToken<List<CarModelSeriesVO>>() {
			}.getType());
			// The entry with id -1 is set aside and removed after the loop; if several entries
			// share that id, only the last one is removed.
			CarModelSeriesVO select = null;
			for (CarModelSeriesVO vo : datas) {
				if (vo.getId().equals("-1")) {
					select = vo;
					continue;
				}
				try {
					// The response is parsed again as a JSONArray for every entry and scanned in
					// full, so the work grows with the square of the entry count.
					JSONArray array = new JSONArray(response);
					setCarSeriesHeader(vo, array);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			datas.remove(select);
			// 排序
			Collections.sort(datas, new Comparator<CarModelSeriesVO>() {

				@Override
				public int compare(CarModelSeriesVO lhs, CarModelSeriesVO rhs) {

					return lhs.getHeader().compareTo(rhs.getHeader());
				}
			});
			// The entries are appended, not replaced; loadData runs once from onCreate.
			list.addAll(datas);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void failed(Throwable error) {
			showErrorMsg(error.getMessage());
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result of 2 from the model screen is forwarded; any other result leaves this
		// screen open.
		if(requestCode==1 && resultCode==2){
			setResult(3, data);
			finish();
		}
	}

	/**
	 * Finds the JSON object whose id matches vo and copies its attributes.childBrand into the
	 * header when that value is not blank. A missing key throws JSONException, which is logged and
	 * ends the scan for that entry.
	 */
	private void setCarSeriesHeader(CarModelSeriesVO vo, JSONArray array) {
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				if (obj.getString("id").equals(vo.getId())) {
					String header = obj.getJSONObject("attributes").getString("childBrand");
					if (!StringUtil.isBlank(header)) {
						vo.setHeader(header);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
