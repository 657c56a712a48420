/*
 * Shows the car's drive score and a list of score history entries from the last 30 days,
 * switchable between gains and deductions with a radio group. onCreate reads carId and userId from
 * preferences, builds the views, then starts one asynchronous request. Its success callback splits
 * the entries into in_data (score above zero) and out_data (zero or below). list is the single
 * buffer handed to the adapter, and both the radio listener and the request callback refill it
 * from whichever bucket the checked button selects.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterScoreList;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.ScoreHistoryVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityScoreDetails extends Container implements View.OnClickListener{
	private static final String TAG = "ActivityScoreDetails";
	private RadioGroup rg;
	private RadioButton out,in;
	private TextView score;
	private ListView listview;
	/**
	 * Buffer given to the adapter; it is cleared and refilled on every switch, so the adapter only
	 * ever sees one bucket at a time.
	 */
	private ArrayList<ScoreHistoryVO> list=new ArrayList<ScoreHistoryVO>();
	private AdapterScoreList mAdapter;
	private List<ScoreHistoryVO> scores = new ArrayList<ScoreHistoryVO>();
	private List<ScoreHistoryVO> in_data = new ArrayList<ScoreHistoryVO>();
	private List<ScoreHistoryVO> out_data = new ArrayList<ScoreHistoryVO>();
	private ScoreHistoryVO svo;
	private String carId,userId;
	private TextView score_rules;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		MyActivityManager.getInstance().addActivity(this);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Must be read before initData runs, since requestData sends these values as request
		// parameters.
		carId=UtilPreference.getStringValue(mContext,"carId");
		userId=UtilPreference.getStringValue(mContext,"userId");
		initView();
		initData();
	}
	private void initData() {
		requestData();
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(out.isChecked()){
					refresh(out_data);
				}else{
					refresh(in_data);
				}
				
			}
		});
		// The listener is attached first, so this call fires refresh(in_data); if the response has
		// not arrived yet, in_data is still empty and the list stays blank until the success
		// callback fills it.
		in.setChecked(true);
	}
	private void initView() {
		((TextView) findViewById(R.id.tv_header)).setText("积分详情");
		score = (TextView) findViewById(R.id.score);
		// The extra is divided by 100 for display, e.g. 8550 shows as "85.5"; without the extra it
		// shows "0.0".
		score.setText(getIntent().getFloatExtra("driveScore", 0)/100.0+"");
		rg = (RadioGroup) findViewById(R.id.rg);
		out = (RadioButton) findViewById(R.id.out);
		in = (RadioButton) findViewById(R.id.in);
		findViewById(R.id.score_rules).setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview);
		mAdapter=new AdapterScoreList(mContext);
		listview.setAdapter(mAdapter);
	}
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.score_rules:
		Intent i=new Intent(ActivityScoreDetails.this,ActivityScoreRules.class);
		startActivity(i);
		break;
	}
	
}
	private void requestData() {
		String url = "https://app.owner.example/carplus/score/getScoreHistoryDetail.do";
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		params.add("usrId", userId);
		Calendar calendar=Calendar.getInstance();
		// The start date sent to the server is today minus 30 days, formatted as yyyyMMdd.
		calendar.add(Calendar.DAY_OF_MONTH, -30);
		params.add("scoreDate", StringUtil.getDate(calendar.getTime(), "yyyyMMdd"));
		HttpUtil.get(url, params,new HttpUtil.RequestListener() {
			
			@Override
			public void success(String response) {
				JSONObject result;
				try {
					result = new JSONObject(response);
					scores=GsonUtil.getInstance().convertJsonStringToList(result.getString("body"),
							new TypeToken<List<ScoreHistoryVO>>() {
						}.getType());//获取积分列表
					if (scores!=null) {
						for (int i = 0; i < scores.size(); i++) {
							svo=scores.get(i);
							// Only positive scores count as gains; a zero score lands in the
							// deductions bucket.
							if (svo.getScore()>0) {
								in_data.add(svo);
							}else{
								out_data.add(svo);
							}
						}
						list.clear();
						// Rebuilds from whichever tab is checked now, since the user may have
						// switched tabs while the request was pending.
						if (in.isChecked()) {
							list.addAll(in_data);
						}else{
							list.addAll(out_data);
						}
						mAdapter.setData(list);
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Throwable error) {}
		});
	}
	/**
	 * Copies the given bucket into list before notifying, so the bucket itself is never handed to
	 * the adapter and later edits to list leave in_data and out_data intact.
	 */
	public void refresh(List<ScoreHistoryVO> data) {
		list.clear();
		list.addAll(data);
		mAdapter.setData(list);
		mAdapter.notifyDataSetChanged();
	}
	
}
