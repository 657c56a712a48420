/*
 * Walks the user through a three-step area choice: province, then city, then district. Each choice
 * drives the next one. Level tracks the step on screen; it goes up on an item tap and down on the
 * back button, and each change goes through switchType. Province and city lists are cached in
 * listP and listS, while district lists are always fetched again. Every response is tagged with
 * requestLevel and dropped if the user has moved to another step. A tap at the district step
 * returns the three chosen names to the caller.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterAddressSelect;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.AddressInfo;
import cn.velnorex.mobile.owner.util.LetterUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActivityAddressSelect extends Container {
	private static final String TAG = "ActivityAddressSelect";

	private ListView lv_list;
	private AdapterAddressSelect adapter;

	/**
	 * Caches used by the back button. A cached list is shown without a request. switchType clears
	 * the lower caches, so choosing a different parent fetches its children again.
	 */
	private List<AddressInfo> listP = new ArrayList<AddressInfo>();
	private List<AddressInfo> listS = new ArrayList<AddressInfo>();
	private List<AddressInfo> listX = new ArrayList<AddressInfo>();
	private List<AddressInfo> data = new ArrayList<AddressInfo>();

	private int Level = 0;// 层级，0:省份；1：城市；2：县区
	private int requestLevel = 0;// 最近一次请求所属的层级

	private AddressInfo CurrAddress = new AddressInfo();// 当前地址
	private AddressInfo PAddress = new AddressInfo();// 记录省
	private AddressInfo SAddress = new AddressInfo();// 记录城市
	private AddressInfo XAddress = new AddressInfo();// 记录县区

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_select);

		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (Level) {
				case 0:// 当前省份
					finish();
					break;
				case 1:// 当前城市
					switchType(0);
					break;
				case 2:// 当前县区
					// Resets the current address to the chosen province, because its name labels
					// the city step and its id is the one used if the city list has to be fetched
					// again.
					CurrAddress = PAddress;
					switchType(1);
					break;
				default:
					break;
				}
				// The decrement runs after switchType, so switchType still sees the old Level
				// during this call.
				Level--;
			}
		});

		initView();
		switchType(0);

	}

	// 0:省份；1：城市；2：县区
	private void switchType(int level) {
		// Step 3 means a district was just tapped, so the three chosen names are returned with
		// RESULT_OK and the screen closes.
		switch (level) {
		case 0:
			((TextView) findViewById(R.id.tv_header)).setText("选择省份");
			textView(R.id.tv_qunbu).setText("全部");
			if (listP == null || listP.size() <= 0) {
				requestLevel = level;
				loadData();
			} else {
				data.clear();
				data.addAll(listP);
				adapter.notifyDataSetChanged();
			}
			listS.clear();
			listX.clear();
			break;
		case 1:
			if (listS == null || listS.size() <= 0) {
				requestLevel = level;
				loadData();
			} else {
				data.clear();
				data.addAll(listS);
				adapter.notifyDataSetChanged();
			}
			listX.clear();
			textView(R.id.tv_qunbu).setText(CurrAddress.getName());
			((TextView) findViewById(R.id.tv_header)).setText("选择城市");
			break;
		case 2:
			// No district cache is checked, so the district list is always requested for the city
			// in CurrAddress.
			requestLevel = level;
			loadData();
			textView(R.id.tv_qunbu).setText(CurrAddress.getName());
			((TextView) findViewById(R.id.tv_header)).setText("选择县区");
			break;
		case 3:
			Intent data = new Intent();
			data.putExtra("PAddress", PAddress.getName());
			data.putExtra("SAddress", SAddress.getName());
			data.putExtra("XAddress", XAddress.getName());
			setResult(Activity.RESULT_OK, data);
			finish();
			break;
		}
	}

	private void initView() {
		lv_list = (ListView) findViewById(R.id.lv_list);
		adapter = new AdapterAddressSelect(data, mContext, lv_list);
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CurrAddress = data.get(position);
				// Level is raised before the assignment below, so a tap on the province screen
				// (Level 0) gives Level 1 and stores the province in PAddress.
				Level++;

				switch (Level) {
				case 1:
					PAddress = CurrAddress;
					break;
				case 2:
					SAddress = CurrAddress;
					break;
				case 3:
					XAddress = CurrAddress;
					break;
				default:
					break;
				}

				switchType(Level);
			}
		});
	}

	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {

		@Override
		public void success(String responseString) {
			// Drops a response whose step no longer matches the screen, so a slow reply cannot
			// overwrite the list now showing.
			if (requestLevel != Level) {
				return;
			}
			Gson gson = new Gson();
			List<AddressInfo> datas = gson.fromJson(responseString, new TypeToken<List<AddressInfo>>() {
			}.getType());

			for (AddressInfo vo : datas) {
				setModelHeader(vo);
			}
			Collections.sort(datas, new Comparator<AddressInfo>() {

				@Override
				public int compare(AddressInfo lhs, AddressInfo rhs) {

					return lhs.getHeader().compareTo(rhs.getHeader());
				}
			});

			// Only province and city lists are cached. District results go straight into the shown
			// list.
			if (Level == 0) {
				listP.clear();
				listP.addAll(datas);
			}

			if (Level == 1) {
				listS.clear();
				listS.addAll(datas);
			}
			data.clear();
			data.addAll(datas);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void failed(Throwable error) {
			showE404();
		}
	};

	private void loadData() {
		String url = "https://service.example/shopapp/area/provinceList.json";
		RequestParams params = new RequestParams();
		// Cities and districts both come from the same endpoint, keyed by the parent's id taken
		// from CurrAddress.
		if (requestLevel == 1 || requestLevel == 2) {
			url = "https://service.example/shopapp/area/cityList.json";
			params.add("id", CurrAddress.getId());
		}

		HttpUtil.get(url, params, listener);

	}

	/**
	 * Sets the header to the upper-cased first pinyin letter. The name "重庆" is forced to "C". A
	 * header that does not start with a letter becomes "#". The sort above orders by this header,
	 * and "#" (0x23) sorts before "A" (0x41), so those entries come first.
	 */
	protected void setModelHeader(AddressInfo vo) {
		vo.setHeader(LetterUtil.getFirstPinyin(vo.getName()).toUpperCase());

		if ("重庆".equals(vo.getName())) {// 无法识别的内容
			vo.setHeader("C");
		}

		char w = vo.getHeader().toLowerCase().charAt(0);
		if (w < 'a' || w > 'z') {
			vo.setHeader("#");
		}
	}
}
