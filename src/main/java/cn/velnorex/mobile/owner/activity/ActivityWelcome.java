/*
 * Runs the app's splash screen. It picks a launch image sized to the screen's aspect ratio, fades
 * it in, and then decides where to go next. On create it checks the network: without a connection
 * it shows a settings dialog, otherwise it asks the server for the image list. Whether that load
 * succeeds or fails, the shared fade animation starts, and its end triggers doRedirect. doRedirect
 * sends the user to the guide, to the login screen, or through auto-login with stored credentials.
 * Auto-login posts to a car-owner endpoint or an agent endpoint depending on a saved flag, stores
 * the returned profile in preferences, and opens the matching home screen. Any failure falls back
 * to the login screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.util.CommonUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilNetwork;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.Configure;
import cn.velnorex.mobile.owner.widget.GuideImageUtil;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWelcome extends Container {

	/**
	 * Configured once in onCreate and started by both loadImgFail and onLoadingComplete; its end
	 * listener is the only place doRedirect is called.
	 */
	private Animation anim = null;
	private ImageView ivWelcome;
	private boolean setUpGuide;
	private Context mContext;
	/**
	 * Overwritten in onCreate from the aspect ratio, and compared against each row's SIZE_TYPE
	 * when picking the image.
	 */
	private int sizeType = 3;
	private int heightPx = 0;
	private int widthPx = 0;
	private float scale = 0;
	/**
	 * Filled by autoLogin from preferences and then read by whichever login request it starts.
	 */
	private String username,password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_welcome);
		Configure.init(this);
		heightPx = CommonUtil.dip2px(mContext, Configure.screenHeight);//手机高度
		widthPx = CommonUtil.dip2px(mContext, Configure.screenWidth);//手机宽度
		// Height divided by width; a portrait screen gives a value above 1.
		scale = (float)heightPx/widthPx;//设置整张图片时候所用的倍率
		Log.i("ActivityWelcome", "屏幕高宽比例："+scale);
		// 按屏幕高宽比选择启动图片的尺寸类型
		if(scale <= 1.5){
			sizeType = 2;
		}else if(1.5<scale && scale<2){
			sizeType = 3;
		}else if(scale >= 2.0f){
			sizeType = 4;
		}
		//判断是否需要设置APP指导页
		setUpGuide = UtilPreference.getBooleanValue(getApplicationContext(), "setUpGuide");//获取指导页判断参数
		setUpGuide = true;//设置成true，不需要指导页了
		ivWelcome = (ImageView)findViewById(R.id.ivWelcome);//设置图片背景
		
		//渐变动画效果加入欢迎界面
		anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		anim.setInterpolator(new LinearInterpolator());
		// The redirect happens about one second after the image (or the fallback) starts fading
		// in.
		anim.setDuration(1000);// 设置动画持续时间
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A missing network here only shows a message; doRedirect still runs afterwards.
				if (!UtilNetwork.isNetworkAvailable(ActivityWelcome.this)) {//判断网络是否可用
					showErrorMsg("请连接网络后重新打开应用程序！");
				}
				try {
					doRedirect();//根据是否第一次使用APP打开指导页，是否已经登陆来控制下次页面的跳转
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// When offline, no image is loaded and the animation never starts, so no redirect happens;
		// the dialog's buttons close the activity instead.
		if (!UtilNetwork.isNetworkAvailable(this)) {//判断网络是否可用
			showSetNetworkDialog();//显示设置网络对话框
		}else{
			loadImgFromServer();//从服务器端获取APP启动时显示的图片
		}
	}
	
	/**
	 * 从服务器端获取APP启动时显示的图片
	 */
	private void loadImgFromServer() {
		String url = "http://app.service.example/loadAppGuideOrStartImgs.do";//加载APP启动时显示图片的url
		RequestParams params = new RequestParams();
		params.add("type_id", "1");
		params.add("project_name", "ECar");
		HttpUtil.get(url, params, new RequestListener() {
			
			@Override
			public void success(String responseBody) {
				try {
	    			String imgpath = "";
	    			JSONObject obj = new JSONObject(responseBody);
	    			JSONArray rows = obj.getJSONArray("rows");
	    			// A row whose SIZE_TYPE matches sets imgpath. While imgpath is still blank,
	    			// the last row's URL is used. For sizes [2,3,4] with sizeType 3, the first
	    			// pass takes the size-4 URL and the second pass replaces it with the size-3
	    			// URL. If nothing matches, the last row's URL remains.
	    			for(int i=0; i<rows.length(); i++){
	    				JSONObject json = rows.getJSONObject(i);
	    				if(json.getInt("SIZE_TYPE")== sizeType){
	    					imgpath = json.getString("URL");
	    				}
	    				if(StringUtil.isBlank(imgpath)){
	    					imgpath = rows.getJSONObject(rows.length()-1).getString("URL");
	    				}
	    			}
	    			// The server returns relative paths, so the host is prefixed. An empty rows
	    			// array leaves only the host.
	    			imgpath = "http://app.service.example"+imgpath;
	    			Log.i("ActivityWelcome", "欢迎页图片地址："+imgpath);
	    			loadImgAndShow(imgpath);
				} catch (JSONException e) {
					// Falling back to the bundled image still starts the animation, so a bad
					// response does not block the redirect.
					loadImgFail();
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Throwable error) {
				loadImgFail();
			}
		});
	}
	
	/**
	 * 加载失败或者无图片显示
	 */
	private void loadImgFail() {
		ivWelcome.setImageResource(R.drawable.splash_bg);// 设置欢迎界面背景图片
		ivWelcome.startAnimation(anim);
	}
	private void loadImgAndShow(String path) {
		ImageSize size = new ImageSize(heightPx, widthPx);
		ImageLoader.getInstance().loadImage(path, size, new ImageLoadingListener() {
	                @Override
	                public void onLoadingStarted(String imageUri, View view) {
	                	
	                }

	                @Override
	                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	                	loadImgFail();
	                }

	                @Override
	                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	                	ivWelcome.setImageBitmap(loadedImage);
	                	ivWelcome.startAnimation(anim);
	                	// Runs only after the launch image has loaded successfully, and passes the
	                	// same sizeType.
	                	GuideImageUtil.getInstance(mContext, sizeType).loadDataFromServer();
	                }

	                @Override
	                public void onLoadingCancelled(String imageUri, View view) {
	                	
	                }
		    });
	}

	/**
	 * 根据是否第一次使用APP打开指导页，是否已经登陆来控制下次页面的跳转
	 */
	private void doRedirect(){
		if (!setUpGuide) {
			startActivity(new Intent(this, ActivityGuide.class));
			finish();
		} else{
			// Stored login traces lead to a network auto-login; without them the user goes
			// straight to the login screen.
			if(isHasLogin()){
				autoLogin();
			}else{
				startActivity(new Intent(this, ActivityLogin.class));
				finish();
			}
		}
	}
	
	/**
	 * 判断是否有登录的痕迹
	 */
	private boolean isHasLogin() {
		String userId = UtilPreference.getStringValue(mContext, "userId");
		String channelId = UtilPreference.getStringValue(mContext, "channelId");
		// Both userId and channelId must be non-blank. The car-owner login saves channelId only
		// when the server sends a non-blank one, and the agent login saves it from "huanxin".
		if(StringUtil.isBlank(userId) || StringUtil.isBlank(channelId)){
			return false;
		}
		return true;
	}
	private void autoLogin() {
		username = UtilPreference.getStringValue(mContext, "userName");
		password = UtilPreference.getStringValue(mContext, "password");		
		boolean isCarUser = UtilPreference.getBooleanValue(mContext, "isCarUser");
		// Missing stored credentials send the user to manual login instead of making a request
		// with blank values.
		if(StringUtil.isBlank(username) || StringUtil.isBlank(password)){
			startActivity(new Intent(this, ActivityLogin.class));
			finish();
			return;
		}
		// The saved isCarUser flag chooses the endpoint; false goes to the agent login.
		if(!isCarUser){//不是车主
			loginAgent();
		}else{
			loginCarUser();
		}
	}
	
	private void loginCarUser() {
		RequestParams params = new RequestParams();
		params.add("userName", username);
		params.add("password", password);
		params.add("loginType", "2");
		params.add("version", "2");
		HttpUtil.post("https://app.service.example/appLogin.do", params, new RequestListener() {
			
			@Override
			public void success(String responseBody) {
				try {
					JSONObject json = new JSONObject(responseBody);
					JSONObject data = json.getJSONObject("body");
					// The server reports a rejected login with a "result" field, whose text is
					// shown as is.
					if(data.has("result")){
						showErrorMsg(data.getString("result"));
						startActivity(new Intent(ActivityWelcome.this, ActivityLogin.class));
						finish();
					}else{
						// The value is discarded, but getString throws when the field is missing,
						// which routes the response to the account-error branch.
						data.getString("isLoginFlag");
						String typeId = data.getString("typeId");
						UtilPreference.saveString(mContext, "userTypeId", typeId);//保存用户类型Id
						// Only type "3" continues here; any other type is reported as a wrong user
						// name or password.
						if (typeId.equals("3")) {// Type判断是否是车主登录
							UtilPreference.saveString(mContext, "userId", data.getString("userId"));
							UtilPreference.saveString(mContext, "custId", data.getString("custId"));
							UtilPreference.saveString(mContext, "agentId", data.getString("agentId"));
							// A missing or blank channelId stops the login with an account error,
							// because isHasLogin would otherwise fail on the next launch.
							if(data.has("channelId") && !StringUtil.isBlank(data.getString("channelId"))){
								UtilPreference.saveString(mContext, "channelId", data.getString("channelId"));
								if(data.has("nickName"))
									UtilPreference.saveString(mContext, "nickName", data.getString("nickName"));
								if(data.has("head_path"))
									UtilPreference.saveString(mContext, "head_path", data.getString("head_path"));
								// Clears the stored car first, so an account with an empty carInfo
								// array does not keep the previous account's car. A missing
								// carInfo field throws and goes to the catch.
								UtilPreference.saveCarInfo(mContext, "", "", "", "");
								JSONArray carInfoArr = data.getJSONArray("carInfo");//获得车辆信息
								if(carInfoArr != null && carInfoArr.length() >0){
									// Only the first car in the array is saved.
									JSONObject car = carInfoArr.getJSONObject(0);
									UtilPreference.saveCarInfo(mContext, car.getString("carId"), car.getString("chePai"), 
											car.getString("deviceNo"), car.getString("isBandObd"));
								}
								Intent intent = new Intent(ActivityWelcome.this, ActivityHome.class);
								startActivity(intent);// 跳转页面
								finish();// 结束该页面
							}else{
								showErrorMsg("账号异常，请联系管理员处理！");
								startActivity(new Intent(ActivityWelcome.this, ActivityLogin.class));
								finish();
							}
						}else{
							showErrorMsg("用户名或密码不正确！");
							startActivity(new Intent(ActivityWelcome.this, ActivityLogin.class));
							finish();
						}
					}
				} catch (JSONException e) {
					//账号数据有误
					showErrorMsg("账号异常，请联系管理员处理！");
					e.printStackTrace();
					startActivity(new Intent(ActivityWelcome.this, ActivityLogin.class));
					finish();
				}
				
			}
			
			@Override
			public void failed(Throwable error) {
				// Network or server failure shows the standard unreachable notice and falls back
				// to manual login.
				showE404();
				startActivity(new Intent(ActivityWelcome.this, ActivityLogin.class));
				finish();// 结束该页面
			}
		});
	}
	
	private void loginAgent() {
		RequestParams params = new RequestParams();
		params.add("account", username);
		params.add("password", password);
		HttpUtil.post("https://app.service.example/insureapp/usr/appLogin.json", params, new RequestListener() {

			@Override
			public void success(String responseBody) {
				try {
					JSONObject resultObj = new JSONObject(responseBody);
					// The status is compared without regard to case; any value other than
					// "success" counts as bad credentials.
					if ("success".equalsIgnoreCase(resultObj.getString("status"))) {
						JSONObject obj = resultObj.getJSONObject("obj");
						JSONObject org1 = obj.getJSONObject("org");
						UtilPreference.saveString(mContext, "ORG_ID",org1.getString("id"));// 网点ID
						UtilPreference.saveString(mContext, "ONAME", org1.getString("name"));// 网点名称
						if(org1.has("score")){
							// The score is stored as a double's text, so 4 becomes "4.0"; a
							// missing score is stored as "0".
							UtilPreference.saveString(mContext, "ELEVEL",org1.getDouble("score")+"");// 网点等级
						}else{
							UtilPreference.saveString(mContext, "ELEVEL", "0");// 网点等级
						}
						// Missing coordinates default to 0 and are stored as "0.0".
						UtilPreference.saveString(mContext, "OrgLatitude", org1.optDouble("latitude", 0)+"");// 网点纬度
						UtilPreference.saveString(mContext, "OrgLongitude", org1.optDouble("longitude", 0)+"");// 网点经度
						UtilPreference.saveString(mContext, "TYPE", org1.getInt("type")+"");// 网点类型
						// The role keys are reset before the scan, so roles from an earlier
						// account do not survive when rList lacks them.
						UtilPreference.saveString(mContext, "SUP_ROLE_ID", "");// 代理人超级管理员角色ID
						UtilPreference.saveString(mContext, "SUP_ROLE_NAME", "");// 代理人超级管理员名称
						UtilPreference.saveString(mContext, "ROLE_ID", "");// 角色ID
						UtilPreference.saveString(mContext, "ROLE_NAME", "");// 角色名称
						JSONArray array = obj.getJSONArray("rList");
						if (array.length() > 0) {
							// Later matching entries overwrite earlier ones, so if two store roles
							// appear, the last one is kept.
							for (int i = 0; i < array.length(); i++) {
								JSONObject rList = array.getJSONObject(i);
								if ("门店管理".equals(rList.getString("name"))|| "门店员工".equals(rList.getString("name"))) {
									UtilPreference.saveString(mContext, "ROLE_ID",rList.getString("id"));// 角色ID
									UtilPreference.saveString(mContext, "ROLE_NAME",rList.getString("name"));// 角色名称
								} else if ("超级管理员".equals(rList.getString("name"))) {
									UtilPreference.saveString(mContext, "SUP_ROLE_ID",rList.getString("id"));// 代理人超级管理员角色ID
									UtilPreference.saveString(mContext, "SUP_ROLE_NAME", rList.getString("name"));// 代理人超级管理员名称
								}
							}
						}
						UtilPreference.saveString(mContext, "channelId", obj.getString("huanxin"));// 即时通讯
						UtilPreference.saveString(mContext, "USER_ID", obj.getString("id"));// 代理人ID
						// The ID is written under both USER_ID and userId; isHasLogin checks
						// userId.
						UtilPreference.saveString(mContext, "userId", obj.getString("id"));// 代理人ID
						UtilPreference.saveString(mContext, "phone",obj.getString("phone"));// 电话
						if(obj.has("name"))
							UtilPreference.saveString(mContext, "nickName", obj.getString("name"));// 昵称
						Intent intent = new Intent(ActivityWelcome.this,ActivityHomeAgent.class);
						startActivity(intent);// 跳转页面
						finish();// 结束该页面
					} else {
						showErrorMsg("用户名或密码错误！");
						startActivity(new Intent(ActivityWelcome.this, ActivityLogin.class));
						finish();// 结束该页面
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("帐号数据有误，请联系管理员");
					startActivity(new Intent(ActivityWelcome.this, ActivityLogin.class));
					finish();// 结束该页面
				}
				
			}
			
			@Override
			public void failed(Throwable error) {
				showE404();//服务器无法访问给出友善提示
				startActivity(new Intent(ActivityWelcome.this, ActivityLogin.class));
				finish();// 结束该页面
			}
		});
	}
	
	/**
	 * 显示设置网络对话框
	 */
	private void showSetNetworkDialog() {
		AlertDialog.Builder builder = new Builder(this);
        builder.setTitle("设置网络");
        builder.setMessage("网络连接不可用，请检查网络状态");
        builder.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //跳转到设置界面
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                // The splash finishes after opening settings, so the app must be reopened to
                // retry.
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // 创建对话框
        AlertDialog dialog = builder.create();
        dialog.show();
	}
}
