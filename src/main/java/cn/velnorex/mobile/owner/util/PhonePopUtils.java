/*
 * Shows a full-screen call panel for a VoIP call and drives the call through it. showPopWindow
 * fills the panel with name, phone and avatar, then starts a thread (run) that polls until the
 * anchor layout has a nonzero width. It then hands off to showPopHandler, which asks for direct or
 * callback dialing; choosing one shows the window, which registers a call-state receiver and posts
 * to the server before dialing. A 30-second StopTask posts message 1 to changeHandler, which
 * closes the panel unless an answer event cancels it first. The static fields pop, time, popRela,
 * mStopTask and requestFlag are shared by every instance, so each showPopWindow replaces the
 * previous panel's references.
 */
package cn.velnorex.mobile.owner.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yzx.api.CallType;
import com.yzx.api.UCSCall;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressWarnings("all")
public class PhonePopUtils implements Runnable{

	/**
	 * The one shared popup; each showPopWindow call overwrites it, and closePopWindow acts on
	 * whichever panel was built last.
	 */
	public static PopupWindow pop = null;
	public  Context context;
	/**
	 * Shared by all instances; only individual tasks are cancelled, never the timer, so it can
	 * schedule again for later calls.
	 */
	public static Timer stopTimer = new Timer();//定时器
	/**
	 * The pending auto-close task; each show cancels the old one and stores a fresh one here.
	 */
	public static  StopTask mStopTask;
	private TextView tv_name;
	private TextView tv_phone;
	public static ImageView popRela;
	public LinearLayout ll;
	private ImageView phone_mess;
	public static boolean requestFlag = false;
	private TextView remind_phone;
	/**
	 * Static so the static closePopWindow and the popup's dismiss can both stop the call timer.
	 */
	private static Chronometer time;

	// 关闭pop
	public static void closePopWindow(){
		// Both flags are cleared first, so they reset even when no panel is showing. A showing
		// panel goes through MyPopupWindow.dismiss, which hangs up, unregisters the receiver and
		// sensor, and delays the real close by two seconds. A panel that was built but never shown
		// has only the proximity listener to remove, because the receiver is registered only in
		// showAtLocation.
		SharePreferenceTools.phoneFlag = false;
		PhonePopUtils.requestFlag = false;
		if (pop!=null && pop.isShowing()){
			pop.dismiss();
			if(time!=null){
				time.stop();
			}
			if(mStopTask!=null){
				mStopTask.cancel();
			}
		} else if (pop!=null && ((MyPopupWindow)pop).sm!=null){
			((MyPopupWindow)pop).sm.unregisterListener(((MyPopupWindow)pop).sensorEventListener);
		}
	}
	
	/**
	 * Activity variant: the avatar address is a fixed server base followed by urlPath. The
	 * FragmentActivity variant uses urlPath unchanged and also caches on disk.
	 */
	public void showPopWindow(Activity context, LinearLayout ll,String name,String phone,String urlPath) {
		this.context = context;
		View v = LayoutInflater.from(context).inflate(R.layout.ui, null);
		// context must be set before this line because getStatusBarHeight reads it. The height
		// leaves room for the status bar, e.g. a 1920 screen with a 72 status bar gives 1848.
		// Constructing MyPopupWindow already registers the proximity listener.
		pop = new MyPopupWindow(v,LayoutParams.MATCH_PARENT,ScreenUtils.getScreenHeight(context)-getStatusBarHeight(), true);
		time = (Chronometer) v.findViewById(R.id.time);
		tv_name = (TextView)v.findViewById(R.id.name);
		popRela = (ImageView)v.findViewById(R.id.popRela);
		phone_mess = (ImageView)v.findViewById(R.id.phone_mess);
		phone_mess.setBackgroundResource(R.anim.phone_mess);
		AnimationDrawable animation = (AnimationDrawable)phone_mess.getBackground();
		// Not one-shot, so the phone_mess frame animation loops for as long as the panel exists.
		animation.setOneShot(false);
		animation.start();

		remind_phone = (TextView)v.findViewById(R.id.remind_phone);
		tv_phone = (TextView)v.findViewById(R.id.phone);

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.phone_bj12x)
				.showImageOnFail(R.drawable.phone_bj12x)
				.build(); //设置图片加载/解码过程中错误时候显示的图片
		// An empty or failed load falls back to phone_bj12x, as set in the options above.
		String uri = "http://app.example"+urlPath;
		if (popRela!=null){
			ImageLoader.getInstance().displayImage(uri,popRela,options);
		}

		// Only null gets the fixed placeholder; an empty name is shown as is.
		if (name==null){
			tv_name.setText("未知");
		}else{
			tv_name.setText(name);
		}

		tv_phone.setText(phone);
		// ll is the anchor: run() waits for its width and showAtLocation positions the panel
		// against it.
		this.ll = ll;
		
		Button endcall = (Button)v.findViewById(R.id.endcall);
		endcall.setOnClickListener(endCallListener);
		ImageButton hangup = (ImageButton)v.findViewById(R.id.ib_hangup);
		hangup.setOnClickListener(endCallListener);

		// Layout is awaited off the main thread; the dialing choice only appears later, through
		// showPopHandler.
		Thread t = new Thread(this);
		t.start();
		
		// Any earlier pending close is cancelled first, so only the newest panel's 30000 ms
		// countdown is live. A cancelled TimerTask cannot be rescheduled, hence the new instance.
		if (stopTimer != null) {
			if(mStopTask != null){
				mStopTask.cancel();
			}
			mStopTask = new StopTask();
			stopTimer.schedule(mStopTask, 30000);	// 在延时delay毫秒后执行，只执行一次任务。
		}
	}

	
	public void showPopWindow(FragmentActivity context, LinearLayout ll,String name,String phone,String urlPath) {
		this.context = context;
		View v = LayoutInflater.from(context).inflate(R.layout.ui, null);
		pop = new MyPopupWindow(v,LayoutParams.MATCH_PARENT,ScreenUtils.getScreenHeight(context)-getStatusBarHeight(), true);

		time = (Chronometer) v.findViewById(R.id.time);
		popRela = (ImageView)v.findViewById(R.id.popRela);
		tv_name = (TextView)v.findViewById(R.id.name);
		tv_phone = (TextView)v.findViewById(R.id.phone);
		remind_phone = (TextView)v.findViewById(R.id.remind_phone);
		phone_mess = (ImageView)v.findViewById(R.id.phone_mess);
		phone_mess.setBackgroundResource(R.anim.phone_mess);
		AnimationDrawable animation = (AnimationDrawable)phone_mess.getBackground();
		animation.setOneShot(false);
		animation.start();

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.phone_bj12x)
				.showImageOnFail(R.drawable.phone_bj12x)
				.build(); //设置图片加载/解码过程中错误时候显示的图片
		// Unlike the Activity variant, urlPath is used unchanged as the image address.
		String uri = urlPath;
		if (popRela!=null){
			ImageLoader.getInstance().displayImage(uri,popRela,options);
		}

		if (name==null){
			tv_name.setText("未知");
		}else{
			tv_name.setText(name);
		}
		tv_phone.setText(phone);
		this.ll = ll;


		Button endcall = (Button)v.findViewById(R.id.endcall);
		endcall.setOnClickListener(endCallListener);
		ImageButton hangup = (ImageButton)v.findViewById(R.id.ib_hangup);
		hangup.setOnClickListener(endCallListener);
		Thread t = new Thread(this);
		t.start();
		if (stopTimer != null) {
			if(mStopTask != null){
				mStopTask.cancel();
			}
			mStopTask = new StopTask();
			// Same 30000 ms auto-close as the Activity variant; an onAnswer broadcast cancels it.
			stopTimer.schedule(mStopTask, 30000);
			// 在延时delay毫秒后执行，只执行一次任务。
		}


	}

	/**
	 * Looks up the system dimension status_bar_height by name; if the identifier is not found (0),
	 * the result stays 0. Reads context, so it must run after context is set.
	 */
	public int getStatusBarHeight() { 
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");	
		if (resourceId > 0) 
		{ 
			result = context.getResources().getDimensionPixelSize(resourceId);	
		} 
		return result;
	}


	//	延时隐藏
	public class StopTask extends TimerTask {
		/**
		 * Runs on the Timer thread, so it only posts message 1; the close itself happens on
		 * changeHandler's thread.
		 */
		public void run() {
			changeHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Shared by both end-call buttons; it closes through the static closePopWindow, which acts on
	 * the shared pop.
	 */
	private View.OnClickListener endCallListener = new View.OnClickListener() {
		public void onClick(View v) {
			closePopWindow();
		}
	};

	/**
	 * 更改模拟popuwindow界面文字显示
	 */
	Handler changeHandler = new Handler(){
		// Bound to the looper of the thread that created this instance. Message 0 updates the
		// status text and message 1 closes the panel.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				remind_phone.setText("连接成功，等待对方接听，请稍等...");
				break;

			case 1:
				closePopWindow();
				break;
			}
		};
	};

	@Override
	public void run() {
		// Sleeps 5 ms between checks and posts to showPopHandler exactly once. The loop exits only
		// after ll is non-null and reports a nonzero width.
		boolean waitingForWidth = true;
		while (waitingForWidth) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {

				// An interruption is logged and polling simply continues.
				e.printStackTrace();
			}
			if (ll != null && ll.getWidth() != 0) {
				waitingForWidth = false;
				showPopHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Shows the direct/callback chooser through AlertUtils. The window is displayed only after an
	 * item is picked: 0 sets direct dialing and 1 sets callback.
	 */
	Handler showPopHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 单选框对话框
			String dialog_title = "拨打方式";
			String[] oItems = new String[] { "直拨", "回拨" };
			AlertUtils.alert(context, oItems, dialog_title, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which==0) {
						((MyPopupWindow)pop).callType = MyPopupWindow.CALLTYPE_DIRECT;
					} else if (which==1) {
						((MyPopupWindow)pop).callType = MyPopupWindow.CALLTYPE_BACK;
					}

					// Goes through the overridden showAtLocation, which registers the receiver and
					// starts the call request.
					pop.showAtLocation(ll, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
		};
	};
	
	/**
	 * The popup that owns the call itself. It handles proximity masking, the in-call keypad, the
	 * speaker toggle, call-state broadcasts, the server request, and a delayed dismissal.
	 */
	private final class MyPopupWindow extends PopupWindow{
		
		public static final int CALLTYPE_DIRECT = 0;
		public static final int CALLTYPE_BACK = 1;

		/**
		 * Defaults to 0, i.e. CALLTYPE_DIRECT, if no choice was recorded.
		 */
		private int callType;
		
		private HangUpKeyboardUtil kbUtil;
		private EditText et_kb;
		
		private CheckBox cb_speaker;
		private CheckBox cb_keyboard;

		public MyPopupWindow(View v, int width, int height, boolean b) {
			super(v, width, height, b);
			initViews();
		}

		private void initViews() {
			// The empty click listener makes the mask consume taps while it covers the panel, so
			// the controls beneath it do not react.
			mask = this.getContentView().findViewById(R.id.rl_mask);
			mask.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
				}
			});
			
			// Uses the outer context, which showPopWindow sets before constructing this window.
			// The listener is removed in dismiss, or in closePopWindow if the window was never
			// shown.
			sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			// Registered when the window is built and unregistered in dismiss, or in closePopWindow
			// if the window was never shown.
			sm.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			
			et_kb = (EditText) this.getContentView().findViewById(R.id.et_kb);
			kbUtil = new HangUpKeyboardUtil(this.getContentView().findViewById(R.id.tl_keyboard), context, et_kb);
			
			et_kb.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// count 0 means characters were removed, so no tone is sent. Otherwise only
					// the first inserted character is sent: typing "5" gives count 1 and key "5",
					// which is looked up in KeyEvent_KEYCODE. A pasted "12" sends only "1".
					if (count == 0) {
						return;
					}
					String key = s.subSequence(start, start+1).toString();
					Log.d("MyPopupWindow-->sendDTMF", "KEY:"+key+", KeyEvent_KEYCODE:"+HangUpKeyboardUtil.KeyEvent_KEYCODE.get(key));
					UCSCall.sendDTMF(context, HangUpKeyboardUtil.KeyEvent_KEYCODE.get(key), new EditText(context));
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			cb_speaker = (CheckBox) this.getContentView().findViewById(R.id.cb_speaker);
			// The checkbox starts from the speakerphone's current state, so toggling it flips the
			// real setting.
			cb_speaker.setChecked(UCSCall.isSpeakerphoneOn());
			cb_speaker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Log.d("MyPopupWindow-->setSpeakerphone=", ""+isChecked);
					UCSCall.setSpeakerphone(isChecked);
				}
			});
			
			cb_keyboard = (CheckBox) this.getContentView().findViewById(R.id.cb_keyboard);
			cb_keyboard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Log.d("MyPopupWindow-->showKeyboard=", ""+isChecked);
					// The toggle shows or hides both the digit field and the keypad layout
					// together.
					if (isChecked) {
						et_kb.setVisibility(View.VISIBLE);
						kbUtil.showKeyboard();
					} else {
						et_kb.setVisibility(View.GONE);
						kbUtil.hideKeyboard();
					}
				}
			});

		}
		
		private View mask;
		private SensorManager sm;
		private SensorEventListener sensorEventListener = new SensorEventListener() {
			
			@Override
			public void onSensorChanged(SensorEvent event) {
				float[] its = event.values;
				if ((its != null) && (event.sensor.getType() == Sensor.TYPE_PROXIMITY)) {
			          // A reading of exactly 0 counts as covered and shows the mask; any other
			          // value hides it.
			          if (its[0] == 0.0D) {
			        	  Log.e("MyPopupWindow", "进行遮挡");
			              mask.setVisibility(View.VISIBLE);
			          }else {
			        	  Log.e("MyPopupWindow", "遮挡消失");
			              mask.setVisibility(View.GONE);
			          }
			        }
			}
			
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
				
			}
		};

		private BroadcastReceiver callStateReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Handles only the action registered in showAtLocation; the CALL_STATE extra names
				// the state.
				if (intent.getAction().equals("cn.velnorex.ecar@com.yzx.intent.action.CALL_STATE")) {
					String action = intent.getStringExtra("CALL_STATE");
					if ("onAlerting".equals(action)) {

						Log.d("MyPopupWindow-->CallStateReceiver", "ON_ALERTING");
						remind_phone.setText(R.string.remind_phone_calling);

					}else if ("onAnswer".equals(action)) {

						Log.d("MyPopupWindow-->CallStateReceiver", "ON_ANSWER");
						// On answer, the chronometer restarts from now. The auto-close task is
						// cancelled so an answered call is not cut off at 30 s.
						remind_phone.setText(R.string.remind_phone_online);
						if(time!=null){
							time.setVisibility(View.VISIBLE);
							time.setBase(SystemClock.elapsedRealtime());
							time.start();
						}
						if(mStopTask != null){
							mStopTask.cancel();
						}
					}else if ("onDialFailed".equals(action)) {
						String log = intent.getStringExtra("UcsReasonMsg");
						// Reason code 300220 replaces the reported message with fixed text before
						// the toast is shown.
						if (intent.getIntExtra("UcsReasonCode", -1) == 300220) {
							log = "请求服务器超时";
						}
						Toast.makeText(PhonePopUtils.this.context, "呼叫失败，原因：" + log, Toast.LENGTH_LONG).show();
						// Both failure and hang-up end in the overridden dismiss, which hangs up
						// and tears everything down.
						dismiss();
					}else if ("onHangUp".equals(action)) {
						String log = intent.getStringExtra("UcsReasonMsg");
						int code = intent.getIntExtra("UcsReasonCode", -1);
						Log.d("MyPopupWindow-->CallStateReceiver", "ON_HANGUP --> 代码：" + code + "，原因：" + log);
						dismiss();
					}
				}
			}
		};
		
		/**
		 * The receiver is registered before the window is shown and the call starts, so early
		 * state broadcasts are caught; dismiss unregisters it.
		 */
		public void showAtLocation(View parent, int gravity, int x, int y) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("cn.velnorex.ecar@com.yzx.intent.action.CALL_STATE");
			context.registerReceiver(callStateReceiver, intentFilter);
			
			super.showAtLocation(parent, gravity, x, y);
			
			call();
		}
		
		private void call() {
			RequestParams params = new RequestParams();
			// The number comes from the displayed phone text that showPopWindow set.
			final String contact_phone = tv_phone.getText().toString();
			final String userId = UtilPreference.getStringValue(context,"userId");
			params.add("usrId", userId);
						
			// Direct mode sends only usrId to the allowed-time endpoint. Callback mode switches
			// the endpoint and adds toPhoneNum.
			String url = "https://app.example/insureapp/voip/getMaxallowtime";
			if (callType==MyPopupWindow.CALLTYPE_BACK) {
				url = "https://app.example/insureapp/voip/callsBack";
				params.add("toPhoneNum", contact_phone);
			}
			
			HttpUtil.post(url, params, new HttpUtil.RequestListener() {
				
				@Override
				public void success(String response) {
					try {
						// Callback: the success code means the app waits for the server to call
						// back. Any other code shows the reply's reason, or a default text, and
						// dismisses.
						if (callType==MyPopupWindow.CALLTYPE_BACK) {
							JSONObject json = new JSONObject(response);
							JSONObject resp = json.getJSONObject("resp");
							if ("000000".equals(resp.optString("respCode"))) {
								Log.d("MyPopupWindow", "---------------> 等待回拨电话...");
								remind_phone.setText(R.string.remind_phone_callback);
							} else {
								Toast.makeText(context, resp.optString("reason", "回拨失败，请重试！"), Toast.LENGTH_LONG).show();
								dismiss();
							}
						} else {
							// Direct: the app dials only when maxallowtime is above 0; a missing
							// field counts as 0.
							JSONObject json = new JSONObject(response).getJSONObject("obj");
							int score = json.optInt("maxallowtime", 0);
							if (score>0) {
								UCSCall.dial(context, CallType.DIRECT, contact_phone, userId);
							} else {
								Toast.makeText(context, "积分不足！", Toast.LENGTH_LONG).show();
								dismiss();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "账户数据有误", Toast.LENGTH_LONG).show();
						dismiss();
					}
				}
				
				@Override
				public void failed(Throwable error) {
					Toast.makeText(context, "网络连接失败", Toast.LENGTH_LONG).show();
					dismiss();
				}
			});
		}

		@Override
		public void dismiss() {
			// Exceptions from hanging up or unregistering, such as a receiver that was never
			// registered, are swallowed and teardown continues.
			try{
				UCSCall.hangUp("");
				context.unregisterReceiver(callStateReceiver);
			} catch(Exception e){}
			
			SharePreferenceTools.phoneFlag = false;
			PhonePopUtils.requestFlag = false;
			if(time!=null){
				time.stop();
			}
			if(mStopTask!=null){
				mStopTask.cancel();
			}
			try{
				if (sm != null) {
					sm.unregisterListener(sensorEventListener);
				}
			} catch(Exception e){}
			
			// The panel stays visible for 2000 ms showing the ended text. Only then does
			// dismissSuper actually close it.
			remind_phone.setText(R.string.remind_phone_endcall);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					dismissSuper();
				}
			}, 2000);
		}
		
		/**
		 * Calls PopupWindow.dismiss directly so the delayed close does not repeat the teardown
		 * above.
		 */
		private void dismissSuper() {
			super.dismiss();
		}
	}

	
}
