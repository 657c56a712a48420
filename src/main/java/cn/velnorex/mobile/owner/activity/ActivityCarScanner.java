/*
 * Runs a timed scan screen and then opens the scan detail screen. A tap starts a frame animation
 * and a ProgressThread, which posts step numbers 1, 2, 3 and so on to mHandler at random
 * intervals. mHandler shows one item name per step. After the last of the 15 items it stops the
 * thread, ends the animation and, if vo is non-null, starts ActivityCarScanDetail with the same DV
 * and finishes this screen. The HTTP listener parses a reply body into vo and groups its "driver"
 * and "chekuan" arrays into arrays.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.KeyScanVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyAnimationDrawableUtil;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCarScanner extends Container{
	
	private final String TAG = "ActivityCarScanner";
	private ImageView iv_scan;
	private TextView tv_scan;
	private KeyScanVO vo;
	/**
	 * Voltage from the "DV" extra, forwarded unchanged to the detail screen.
	 */
	private double DV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.activity_car_scanner);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		DV = getIntent().getDoubleExtra("DV", 0);
		initTitle("一键扫描");
		initView();
		loadDatas();
		// items is filled here, before any tap can start the thread, so the handler always finds
		// all 15 names.
		initItems();
	}
	
	
	private AnimationDrawable scanAnimation = null;
	private List<String> items=new ArrayList<String>();
	/**
	 * loadDatas sets this to false, so the click handler reloads only after the first load and
	 * only when vo is null.
	 */
	private boolean isFirst = true;
	List<JSONArray> arrays=new ArrayList<JSONArray>();
	private ProgressThread progressThread; // 自定义线程
	
	private void initItems(){
		items.add("燃油系统状态");
		items.add("发动机冷却液温度");
		items.add("燃油分供管绝对压力");
		items.add("进气歧管绝对压力");
		items.add("进气温度");
		items.add("缸组传感器状态");
		items.add("氧传感器输出电压");
		items.add("汽缸点火提前角");
		items.add("空气燃料比");
		items.add("EGR(废气再循环)");
		items.add("故障");
		items.add("EVAP系统蒸汽压力");
		items.add("燃油蒸发排放系统");
		items.add("燃油喷点");
		items.add("发动机燃油率");
	}

	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			try {
				JSONObject result = new JSONObject(response);
				JSONObject body = result.getJSONObject("body");
				// A "result" key inside body is treated as a message for the user, and no data is
				// parsed.
				if (body.has("result")){
					showErrorMsg(body.getString("result"));
				}else{
					// The same body is read twice: as a string that Gson turns into a KeyScanVO,
					// and as a JSONObject from which the "driver" and "chekuan" arrays are taken
					// for vo.getGroup.
					String datas = result.getString("body");
					vo = GsonUtil.getInstance().convertJsonStringToObject(datas, KeyScanVO.class);
					JSONArray driver=body.getJSONArray("driver");
					JSONArray chekuan=body.getJSONArray("chekuan");
					arrays.clear();
					arrays.addAll(vo.getGroup(driver, chekuan));
				}
			} catch (JSONException e) {
				Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
			} catch (Exception e) {
				Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
			}
		}
		@Override
		public void failed(Throwable error) {
			scanEnd();
			Log.i(TAG, "请求报错:"+error);
		}
	};
	
	private void loadDatas(){
		isFirst = false;
		RequestParams params = new RequestParams();
		params.add("carId", "1561");
		params.add("agentId", "137");
		params.add("custId", "762");
		// vo is set to a new, empty KeyScanVO, so the handler's non-null check passes when the
		// scan ends.
		vo = new KeyScanVO();
	}
	
	private void initView(){
		tv_scan=(TextView) findViewById(R.id.tv_scan_start);
		tv_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFirst && vo == null){
					loadDatas();
				}
				tv_scan.setText("扫描中...");
				// The button is disabled while scanning so a second tap cannot start another
				// thread. The handler re-enables it at the end.
				tv_scan.setEnabled(false);
				scanAnimation();
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	private void scanAnimation(){
		iv_scan=imageView(R.id.iv_scan);
		try {
			MyAnimationDrawableUtil.animateRawManuallyFromXML(R.anim.scan_animation,iv_scan, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		progressThread = new ProgressThread(500);
		progressThread.start();
	}
	
	private void scanEnd(){
		if (scanAnimation != null){
			scanAnimation.stop();
			scanAnimation = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting flag stops the loop after its current sleep. Removing pending messages keeps
		// queued steps from reaching views after destroy.
		if (progressThread != null){
			progressThread.flag = true;
		}
		mHandler.removeCallbacksAndMessages(null);
		scanEnd();
		HttpUtil.onCancelRequest(mContext);
	}
	
	private class ProgressThread extends Thread {  
	    /**
	     * volatile lets the loop see the value the main thread writes.
	     */
	    public volatile boolean flag = false;  
	    long sleepTime = 0;
	    
	    public ProgressThread(long sleepTime){
	    	this.sleepTime = sleepTime;
	    }
	  
	    @Override  
	    public void run() { 
	    	int i = 0;
	        while (flag == false) {
	            i++;   
	            Message message = new Message();  
	            message.arg1 = i;   
	            mHandler.sendMessage(message);
	            try {
	            	// Each pause is random, between 100 and 600 ms, so the full 15 steps take
	            	// roughly 1.5 to 9 seconds.
	            	long stime = (long) (100 + 500 * Math.random());
					Thread.sleep(stime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}  
	        }
	    }  
	}  
	 
	/**
	 * A Handler built without a Looper binds to the creating thread's looper. This field is
	 * initialised on the main thread, so handleMessage can touch views.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// one step per scan item; past the last item the scan is finished
			if(msg.arg1>items.size()){
				progressThread.flag = true;
				scanEnd();
				tv_scan.setText("立即扫描");
				tv_scan.setEnabled(true);
				if (vo != null){
					Log.d(TAG, "电压" + DV);
					startActivity(new Intent(mContext, ActivityCarScanDetail.class).putExtra("DV", DV));
					// Finishing here means Back from the detail screen does not return to this
					// scan.
					finish();
				}else{
					showErrorMsg("扫描失败");
				}
			}else{
				textView(R.id.tv_scan_title).setText(items.get(msg.arg1-1));
			}
			super.handleMessage(msg);
		}
	};

}
