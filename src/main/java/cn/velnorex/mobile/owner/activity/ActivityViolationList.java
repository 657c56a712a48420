/*
 * Fetches a vehicle's violation records from a server and shows them in a list, or shows an error
 * message and closes. onCreate reads two intent extras: the query uri and an isCaptcha flag. When
 * the flag is set, an extra value is fetched first and appended to the uri before the main query
 * runs. Each HTTP callback stores its result in the shared fields data or alarm and then posts a
 * message code to mHandler, which reads those fields and updates the screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
* 车辆违章信息列表
* */
public class ActivityViolationList extends Container implements View.OnClickListener {
	
	/**
	 * Query URL from the "uri" extra, set by uri() before any request is made.
	 */
	private String uri;
	/**
	 * Filled only when the server returns code 0; the DATASUCCESS branch of mHandler and getData()
	 * read it after that.
	 */
	private JSONArray data = null;
	private static final int QUERYFAIL = 0;//查询失败
	private static final int DATASUCCESS = 1;//获取数据成功
	private static final int ERRORALARM = 2;//提示错误
	/**
	 * Server-supplied error text, written just before ERRORALARM is sent so the handler can show
	 * it.
	 */
	private String alarm = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);//去除状态栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_violationlist);
		try {
			showProgress("正在查询，请稍候！");
			findElement();
			uri();
			// If getExtras() returns null, isCaptcha() or uri() throws and the catch below only
			// logs it, so no request starts.
			if(isCaptcha()){
				getServerAttach();
			}else{
				getViolation(uri);//获取违章查询结果
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isCaptcha() throws Exception {
		return this.getIntent().getExtras().getBoolean("isCaptcha");
	}

	private void uri() throws Exception {
		this.uri = this.getIntent().getExtras().getString("uri");
	}
	private RequestListener requestListener = new RequestListener() {
		
		@Override
		public void success(String responseBody) {
			try {
				// The response body is joined to the uri with "&" as raw text, so the uri extra is
				// expected to already contain a query part.
				String _uri = uri+"&attach="+responseBody;
				getViolation(_uri);//获取违章查询结果
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void failed(Throwable error) {
			// Only this failure path closes the progress; on success the progress stays open until
			// getViolation's own callback closes it.
			disShowProgress();
			sendMessage(QUERYFAIL);
			
		}
	};
	private void getServerAttach() {
		String userId = UtilPreference.getStringValue(this,"userId");
		RequestParams params = new RequestParams();
		params.add("userId", userId);
	    HttpUtil.get("http://app.service.example/getCaptchaAttach.do", params, requestListener);
	    
	}
	
	private void getViolation(String uri) throws Exception{
		String userId = UtilPreference.getStringValue(this,"userId");
		RequestParams params = new RequestParams();
		params.add("userId", userId);
	    HttpUtil.get(uri, params, new RequestListener() {
			
			@Override
			public void success(String responseBody) {
				disShowProgress();
				try {
					JSONObject obj = new JSONObject(responseBody);
					int code = obj.getInt("code");
					// Code 0 means success; any other code shows the server's "message" when it
					// has one, and the generic failure text when it does not.
					if (code == 0) {
						data = obj.getJSONArray("data");
						sendMessage(DATASUCCESS);
					} else {
						if(!obj.isNull("message")){
							alarm = obj.getString("message");
							sendMessage(ERRORALARM);
						}else{
							sendMessage(QUERYFAIL);
						}
						
					}
				} catch (Exception e) {
					// A malformed body or a missing "code" field ends up here and is reported as a
					// plain query failure.
					e.printStackTrace();
					sendMessage(QUERYFAIL);
				}
				
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				sendMessage(QUERYFAIL);
				
			}
		});
	}
	
	private void setListView() throws Exception {
		ListView listView = (ListView) findViewById(R.id.car_violation_listvew);
		SimpleAdapter mSimpleAdapter = new SimpleAdapter(
				this,
				getData(),
				R.layout.item_carviolation,
				new String[]{"yuan","time","address","detail","point"},
				new int[]{R.id.item_carviolation_yuan,R.id.item_carviolation_time,R.id.item_carviolation_address,
						R.id.item_carviolation_detail,R.id.item_carviolation_point});
		listView.setAdapter(mSimpleAdapter);
	}
	
	/**
	 * Builds one row map per violation, keyed to match the from-array in setListView; any record
	 * missing one of the five fields throws and no list is set.
	 */
	private List<? extends Map<String, ?>> getData() throws Exception {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for(int i=0; i<data.length(); i++){
			JSONObject obj = data.getJSONObject(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put("yuan", obj.getString("money"));
			map.put("time", parseTimestamp(obj.getInt("date")));
			map.put("address", obj.getString("address"));
			map.put("detail", obj.getString("detail"));
			map.put("point", obj.getString("point"));
			list.add(map);
		}
		return list;
	}
	
	/**
	 * 把数字类型的时间戳格式化为String类型
	 * @param second:时间戳（秒）
	 */
	public static String parseTimestamp(int second){
    	// Multiplying by 1000L works in long, so large second counts do not overflow int;
    	// 1500000000 s becomes 1500000000000 ms. The result is formatted in the device's default
    	// time zone.
    	long d = second * 1000L;
    	Date date = new Date(d);
        //设置要获取到什么样的时间  
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        //获取String类型的时间  
        return sdf.format(date);
   }
	
	private void findElement() throws Exception {
		Button comeBack = (Button) this.findViewById(R.id.backBtn);
		comeBack.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			this.finish();
			break;
		}
	}
	
	/**
	 * The Handler is created on the main thread along with the activity, so handleMessage runs
	 * there and can touch views that the HTTP callbacks post results to.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QUERYFAIL:
				try {
					showErrorMsg("查询失败！");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case DATASUCCESS:
				try {
					// An empty result array shows a notice and finishes the activity.
					if(data.length()==0){
						showErrorMsg("你没有违章信息或交管局服务器繁忙！请稍候再试！");
						finish();
					}
					setListView();//设置车辆违章信息列表显示
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case ERRORALARM:
				if(msg != null){
					try {
						showErrorMsg(alarm);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				break;
			}
		}
		
	};

	/**
	 * Sends only a code; the payload travels through the data and alarm fields, which must be set
	 * before this is called.
	 */
	private void sendMessage(int flag) {
	    Message msg = new Message();
	    msg.what = flag;
	    mHandler.sendMessage(msg);
	}
}
