/*
 * Lets the user pick a car brand from a server list grouped by pinyin initial. Without
 * isNextLevel, a tap returns the brand under result code 4. With it, the brand is forwarded to
 * ActivityCarSeriesSelect; when that screen answers with code 3, its result data is passed back
 * unchanged under code 4.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterCarSeriesModel;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarModelSeriesVO;
import cn.velnorex.mobile.owner.util.LetterUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 车品牌选择：按拼音首字母分组，返回码4带brand；isNextLevel时接着选车系、车型，一并返回series、model
 */
public class ActivityCarBrandSelect extends Container {
	private final List<CarModelSeriesVO> list = new ArrayList<CarModelSeriesVO>();
	private AdapterCarSeriesModel adapter;
	private boolean isNextLevel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_series_select);
		initTitle("选择车品牌");
		isNextLevel = getIntent().getBooleanExtra("isNextLevel", false);
		ListView lv = (ListView) findViewById(R.id.lv_list);
		adapter = new AdapterCarSeriesModel(mContext, R.layout.item_model_series, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent().putExtra("brand", list.get(position));
				if (isNextLevel) {
					// Request code 1 is the one matched in onActivityResult.
					startActivityForResult(intent.setClass(mContext, ActivityCarSeriesSelect.class).putExtra("isNextLevel", true), 1);
				} else {
					setResult(4, intent);
					finish();
				}
			}
		});
		RequestParams params = new RequestParams();
		params.add("_type", "1");
		HttpUtil.get("http://app.carowner.example/carBSMList.do", params, new HttpUtil.RequestListener() {
			@Override
			public void success(String body) {
				List<CarModelSeriesVO> datas = new Gson().fromJson(body, new TypeToken<List<CarModelSeriesVO>>() {
				}.getType());
				for (CarModelSeriesVO vo : datas) {
					// Entries whose id is "-1" are left out of the list.
					if (!"-1".equals(vo.getId())) {
						// The header is the upper-cased first pinyin letter of the brand name, and
						// it serves as both the group label and the sort key.
						vo.setHeader(LetterUtil.getFirstPinyin(vo.getText()).toUpperCase());
						list.add(vo);
					}
				}
				// The list is sorted by header only; Collections.sort is stable, so brands sharing
				// a letter keep the server's order.
				Collections.sort(list, new Comparator<CarModelSeriesVO>() {
					@Override
					public int compare(CarModelSeriesVO lhs, CarModelSeriesVO rhs) {
						return lhs.getHeader().compareTo(rhs.getHeader());
					}
				});
				adapter.notifyDataSetChanged();
			}

			@Override
			public void failed(Throwable error) {
				// Network failures show the error message, and the list stays empty.
				showErrorMsg(error.getMessage());
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as the series screen being cancelled, leaves this screen open.
		if (requestCode == 1 && resultCode == 3) {
			setResult(4, data);
			finish();
		}
	}
}
