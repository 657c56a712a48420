/*
 * Runs licence-plate recognition on a photo file in a background worker thread and posts the
 * outcome to CameraPlateActivity's static handler. A caller starts it with an Intent whose extras
 * carry an int "flag" of at least 1 and the photo path under "data". onHandleIntent loads and
 * adjusts the image, rejects oversized images, otherwise runs the LPR detector, recycles the
 * bitmap, and sends a Message with what set to 500 on failure or 501 on success and the text in
 * obj.
 */
package com.evravan;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import cn.velnorex.mobile.owner.activity.CameraPlateActivity;

public class LprService extends IntentService {
	
	public static final String ACTION = "com.evravan.LprService";
	private static final String TAG = "LprService";
	
	private static Context ctx = null;
	private Bitmap mBitmap = null;
	private String mPhotoPath = "";
	
	public static void init(Context context) {
		ctx = context;
	}

	public LprService(String name) {
		super(name);
	}
	public LprService() {
		super("LprService");
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.v(TAG, "LprService onBind");
		return super.onBind(intent); 
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.v(TAG, "LprService onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v(TAG, "LprService onCreate");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		final long id = Thread.currentThread().getId();
		Log.v(TAG, "LprService onStart, Thread.id=" + id);
	}

	@Override
	public void onDestroy() {
		this.stopSelf();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String szLicence = "";
		Log.d(TAG, "onHandleIntent");
		final long id = Thread.currentThread().getId();
		Log.v(TAG, "LprService onHandleIntent. Thread.id=" + id);
		
		Bundle bundle = intent.getExtras(); 
		// If extras are missing or flag is below 1 (getInt gives 0 when absent), the request ends
		// without sending any message.
		if (null == bundle || bundle.getInt("flag") < 1) {
			Log.e(TAG, " onStart extras < 1 ");
			return;
		}
		mPhotoPath = (String)bundle.get("data");
		mBitmap = ImageDispose.ImageAdjusted(mPhotoPath);

		// 识别图片中的车牌，结果通过 handler 发回
		Message msg=Message.obtain();
		// The limit is 3*1024*1024 = 3,145,728 pixels: 2048x1536 equals it and passes, while
		// 2592x1944 = 5,038,848 is rejected with code 500 and no recognition.
		if(mBitmap.getWidth()*mBitmap.getHeight()>3*1024*1024){
			szLicence="图片["+mBitmap.getWidth()+" x "+mBitmap.getHeight()+"]太大，请降低像素到300万!";
			msg.what=500;
			if(!mBitmap.isRecycled()){
				mBitmap.recycle();
			}

		}else{
			Log.d(TAG, "------------------- Before StartDetectLPRFromBmp ----------------------");
			szLicence =LPR.getInstance().StartDetectLPRFromBmp(mBitmap);
			Log.d(TAG, "---------------------- After StartDetectLPRFromBmp ----------------------");

			if(!mBitmap.isRecycled()){
				mBitmap.recycle();
			}

			Log.i(TAG, "识别结果返回:"+szLicence);
			// A null or whitespace-only result becomes the "not recognized" text with code 500, so
			// obj always holds a non-null String.
			if (null == szLicence || 0 == szLicence.trim().length()){
				szLicence = "未识别";
				msg.what = 500;
			}else{
				msg.what = 501;
			}
		}

		System.gc();

		msg.obj = szLicence;

		// CameraPlateActivity.handler must be assigned before this runs, or this send fails.
		CameraPlateActivity.handler.sendMessage(msg);
    }
	
}
