/*
 * Shows the user's score history as a list with a summed total. onCreate reads userId from
 * preferences, initView binds the adapter to the list field, and loadScoreHistory sends a GET
 * whose listener parses the "obj" array, refills that same list and sets the total. Because the
 * adapter and the listener share one list instance, the list is cleared and refilled in place
 * rather than replaced.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterInCome;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.ScoreHistoryVO;
import cn.velnorex.mobile.owner.util.ArithUtil;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 积分
 *
 */
public class ActivityInComeList extends Container{
	private static final String TAG = "ActivityInComeList";
	/**
	 * userId  
	 */
	private String userId;
	/**
	 * 必须初始化空，不能为null
	 */
	private List<ScoreHistoryVO> list = new ArrayList<ScoreHistoryVO>();
	/**************************controls********start***********************/
	private ListView listview;
	/**
	 * adapter  
	 */
	private AdapterInCome adapter;
	/**
	 * 总计  
	 */
	private TextView tv_total;
	
	/**************************controls********end***********************/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.activity_income_list);
		MyActivityManager.getInstance().addActivity(this);
		((TextView)findViewById(R.id.tv_header)).setText("累计积分");	
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Read before loadScoreHistory, which sends it as the "usrId" parameter.
		userId=UtilPreference.getStringValue(mContext, "userId");
		
		initView();//初始化view
		loadScoreHistory();//加载历史数据
	}
	
	/**
	 * 初始化view
	 */
	private void initView() {
		tv_total=textView(R.id.tv_total);
		listview=(ListView)findViewById(R.id.list);
		adapter=new AdapterInCome(mContext,list);
		listview.setAdapter(adapter);
	}
	
	/**
	 * @Description 根据userId加载数据
	 */
	private void loadScoreHistory() {
		String url="https://app.insure.example/insureapp/scoreHis/appGetScoreDetail.json";
		//请求参数列表
		RequestParams params = new RequestParams();
		params.add("usrId", userId);
		params.add("type", "1");
		HttpUtil.get(url, params, listener);
	}

	/**
	 * 请求网络结果
	 */
	private HttpUtil.RequestListener listener=new HttpUtil.RequestListener() {
		
		@Override
		public void success(String result) {
			try {
				JSONObject data=new JSONObject(result);
//				说明： obj为 ScoreHistoryVO的集合
				String obj=data.optString("obj");
				List<ScoreHistoryVO> scores=GsonUtil.getInstance().convertJsonStringToList(obj, new TypeToken<List<ScoreHistoryVO>>(){}.getType());
				// When the parse yields null or no scores, only the total is set to "0.00", and
				// any rows already in the list stay on screen.
				if(scores!=null&&scores.size()>0){
					tv_total.setText(getCountScoreHistory(scores));
					// Clearing and adding in place keeps the adapter's reference valid, and
					// notifyDataSetChanged then redraws the rows.
					list.clear();
					list.addAll(scores);
					adapter.notifyDataSetChanged();
				}else{
					tv_total.setText("0.00");
				}
				
			} catch (Exception e) {
				showErrorMsg("服务繁忙，加载数据异常");
				Log.e(TAG, e.getMessage());
			}
		}
		
		@Override
		public void failed(Throwable error) {
			showErrorMsg("服务繁忙，加载数据异常");
			error.printStackTrace();
		}
	};

	/**
	 * @Description 统计总分
	 */
	private String getCountScoreHistory(List<ScoreHistoryVO> scores) {
		float sum=0f;
		if(scores!=null){
			for(ScoreHistoryVO vo:scores){
				float s=vo.getScore();
				sum+=s;
			}
		}
		// Sums the raw scores, then divides by 100 and rounds to two places. Scores of 150 and 250
		// sum to 400 and give 4.0 before it is formatted to two fraction digits. A null list gives
		// 0.
		return ArithUtil.formatFractionDigits(ArithUtil.round(sum/100, 2),2);
	}
}
