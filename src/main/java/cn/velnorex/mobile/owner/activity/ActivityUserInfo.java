/*
 * Loads the signed-in user's profile by userId, fills the edit fields and the gender spinner, and
 * downloads any server avatar into a local file kept in cameraFile. The avatar can be replaced by
 * taking a photo or picking from the gallery. Both paths go through ActivityCropImage, and the
 * cropped path it returns becomes the new cameraFile. Saving validates the fields, requires
 * cameraFile, posts the profile as a multipart request, and at the same time sends a separate
 * command request carrying the phone number. The camera photo's file name is kept in a static
 * field that is also saved with the instance state, so the camera result can still be found after
 * the activity is recreated.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.chat.utils.AlertUtils;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.UserInfoVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.ImageUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.SpinnerAdapter;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUserInfo extends Container implements OnClickListener {

	/**
	 * Profile fields, filled from the server in initUserInfo and read back in getUserParams.
	 */
	private EditText et_user_name, et_user_nick, et_user_tel, et_user_qq;
	private Spinner sp_user_gender;
	private SpinnerAdapter genderAdapter;
	private Button btn_user_info;

	/**
	 * Read from preferences in onCreate; userId keys both the load and the save, while deviceNo
	 * goes only to the command request.
	 */
	private String custId;
	private String userId;
	private String deviceNo;
	private final String TAG = ActivityUserInfo.class.getSimpleName();

	/**
	 * Request codes for the three results handled in onActivityResult: 5 is the gallery pick, 6
	 * the camera shot and 7 the crop screen.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;

	private static final int FLAG_CHOOSE_PHONE = 6;

	private static final int FLAG_MODIFY_FINISH = 7;

	/**
	 * Avatar file sent with a save; it is set from the downloaded avatar or from the crop result,
	 * and a save is refused while it is null.
	 */
	private File cameraFile;
	private ImageView iv_avatar;
	/**
	 * Directory name under external storage; camera shots are written to
	 * FILE_LOCAL/images/screenshots.
	 */
	public static final String IMAGE_PATH = "heiche";
	// sdcard目录
	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	// 本地目录
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	// 放截屏文件的目录
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"images/screenshots");

	/**
	 * File name of the pending camera photo; it is static and is also written to the instance
	 * state, so the camera result can locate the file.
	 */
	private static String localTempImageFileName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The current value is passed as the default, so a bundle without the key leaves the
			// name unchanged.
			localTempImageFileName = savedInstanceState.getString("localTempImageFileName", localTempImageFileName);
		}
		mContext = this;
		setContentView(R.layout.activity_user_info);
		MyActivityManager.getInstance().addActivity(this);

		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_header)).setText(intent
				.getStringExtra("title"));
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		custId = UtilPreference.getStringValue(mContext,
				"custId");
		userId = UtilPreference.getStringValue(mContext, "userId");
		deviceNo = UtilPreference.getStringValue(mContext,
				"deviceNo");

		this.initView();

		// Loading starts straight away, so the fields are filled asynchronously after the views
		// are bound.
		this.loadUserInfo();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("localTempImageFileName", localTempImageFileName);
	}

	private void initView() {	
		this.et_user_name = (EditText) this.findViewById(R.id.et_user_name);
		this.et_user_nick = (EditText) this.findViewById(R.id.et_user_nick);
		this.et_user_tel = (EditText) this.findViewById(R.id.et_user_tel);
		this.et_user_qq = (EditText) this.findViewById(R.id.et_user_qq);
		
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		findViewById(R.id.rl_avatar).setOnClickListener(this);

		this.sp_user_gender = (Spinner) this
				.findViewById(R.id.sp_user_gender);
		String[] gender = this.getResources().getStringArray(R.array.gender);
		this.genderAdapter = new SpinnerAdapter(mContext, sp_user_gender, gender);
		
		this.btn_user_info = (Button) this.findViewById(R.id.btn_user_info);
		this.btn_user_info.setOnClickListener(this);
		this.findViewById(R.id.ll_setting_pwd).setOnClickListener(this);
		this.findViewById(R.id.btn_logout).setOnClickListener(this);
 
	}

	private void loadUserInfo() {
		showProgress("正在加载数据，请稍后...");
		RequestParams params = new RequestParams();
		params.add("userId", userId);
		String url = "https://mobile.example/appFCLoadPersonInfo.do";
		HttpUtil.get(url, params, new RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				String obj;
				try {
					// The response's body field holds the user JSON as a string, which is parsed a
					// second time into UserInfoVO.
					obj = new JSONObject(response).getString("body");
					UserInfoVO vo = GsonUtil.getInstance()
							.convertJsonStringToObject(obj, UserInfoVO.class);
					initUserInfo(vo);
				} catch (JSONException e) {
					disShowProgress();
					Log.e(TAG, "json解析出错:" + e.getMessage());
					showErrorMsg("加载数据失败");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg(error.getMessage());
			}
		});
	}

	private void initUserInfo(UserInfoVO vo) {
		this.et_user_name.setText(vo.getCust_name());
		this.et_user_nick.setText(vo.getNick_name());
		this.et_user_tel.setText(vo.getTele());
		this.et_user_qq.setText(vo.getQq());		
		
		if(!StringUtil.isBlank(vo.getHead_path())) {
			// head_path is relative, so it is appended to the host to form the download URL.
			String url = "https://mobile.example" + vo.getHead_path();
			ImageLoader.getInstance().displayImage(url, iv_avatar,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							try {
								// The downloaded avatar is written under a fixed file name and
								// used as cameraFile, so a save works without picking a new
								// picture; on IOException cameraFile keeps its previous value.
								String path = ImageUtil.saveMyBitmap(loadedImage,
										"heiche_avatar.jpg");
								cameraFile = new File(path);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
		}

		if(!StringUtil.isBlank(vo.getGender())) {
			// Gender codes start at 1 while spinner positions start at 0, so code 2 selects
			// position 1; a blank gender also selects position 1.
			int index = StringUtil.getInt(vo.getGender()) - 1;
			this.sp_user_gender.setSelection(index);
		}else {
			this.sp_user_gender.setSelection(1);
		}
	}

	private void doSave(String request, RequestParams params) {
		showProgress("正在保存，请稍后...");
		HttpUtil.post(request, params, new RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject json = new JSONObject(response);
					String body = json.getString("body");
					// Only a body of 1 produces a message; any other body ends without feedback.
					if (body.equals("1")) {
						showErrorMsg("保存成功!");

					}
				} catch (JSONException e) {
					Log.e(TAG, "json解析出错:" + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg(error.getMessage());
			}
		});
	}

	/**
	 * Sends command type scop with the entered phone number as its parameter, together with
	 * deviceNo and userId. The reply is a JSON array, and only the reply field of its first
	 * element is shown.
	 */
	private void doRequest() {
		String phone = et_user_tel.getText().toString();
		String commandtype = "scop";
		RequestParams params = new RequestParams();
		params.add("commandtype", commandtype);
		params.add("parameter", phone);
		params.add("deviceNo", deviceNo);
		params.add("userId", userId);
		String url =  "https://mobile.example/appSendCommand.do";
		HttpUtil.get(url, params, new RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				JSONArray obj;
				try {
					obj = new JSONArray(response);
					if (obj != null && obj.length() > 0) {
						JSONObject data = obj.getJSONObject(0);
						if(data.has("reply")) {
							showErrorMsg(data.getString("reply"));
						}
					}
				} catch (JSONException e) {
					Log.e(TAG, "json解析出错:" + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg(error.getMessage());
			}
		});
	}

	/**
	 * Builds the multipart save request, checking name, nickname, phone and avatar in that order.
	 * The first failure marks the field or shows a message and returns null, so nothing is sent.
	 */
	private RequestParams getUserParams() {
		RequestParams params = new RequestParams();
		try {
			params.put("custId", custId);
			params.put("userId", userId);

			String userName = this.et_user_name.getText().toString();
			if (StringUtil.isBlank(userName)) {
				this.et_user_name.setError("姓名不能为空");
				this.et_user_name.requestFocus();
				return null;
			} else {
				params.put("cust_name", userName);
			}

			String nickName = this.et_user_nick.getText().toString();
			if (StringUtil.isBlank(nickName)) {
				this.et_user_nick.setError("昵称不能为空");
				this.et_user_nick.requestFocus();
				return null;
			} else {
				params.put("nick_name", nickName);
			}
			// Gender is sent only when the adapter reports a non-blank selected id.
			if(!StringUtil.isBlank(genderAdapter.getSelectItemId())) {
				String id = genderAdapter.getSelectItemId();
				params.put("gender", id);				
			}

			String tel = et_user_tel.getText().toString();
			if (StringUtil.isBlank(tel)) {
				this.et_user_tel.setError("电话号码不能为空");
				this.et_user_tel.requestFocus();
				return null;
			} else {
				// A non-blank phone must also pass StringUtil.isCellPhone before it is added.
				if (!StringUtil.isCellPhone(tel)) {
					this.et_user_tel.setError("电话号码格式不对");
					this.et_user_tel.requestFocus();
					return null;
				} else {
					params.put("tele", tel);
				}
			}

			// QQ is optional and may be sent as an empty string.
			params.put("qq", this.et_user_qq.getText().toString());
	
			if (cameraFile==null) {
				showErrorMsg("请上传头像");
				return null;
			} else {
				params.put("file", cameraFile);
			}
		} catch (FileNotFoundException e) {
			// put throws this for the avatar file; the exception is only printed, and the params
			// built so far are returned.
			e.printStackTrace();
		}
		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_user_info:
			RequestParams params = this.getUserParams();
			if (params != null) {
				String url = "https://mobile.example/appFCChangePersonInfo.do";
				// doSave and doRequest start two independent requests; neither waits for the
				// other, and the command is sent whatever the save result is.
				this.doSave(url, params);
				this.doRequest();
			}
			break;
		case R.id.rl_avatar:
			String[] array = { "拍照", "从相册中选取" };
			// Dialog position 0 starts the camera and any other position opens the gallery,
			// through cameraListener.
			AlertUtils.alert(mContext, array, "上传头像", cameraListener);
			break;
		case R.id.ll_setting_pwd:
			Intent intent = new Intent(this, ActivityPassword.class);
			intent.putExtra("title", "密码修改");
			startActivity(intent);
			break;
		case R.id.btn_logout:
			MyActivityManager.getInstance().logout(mContext);
			break;
		}

	}
	private DialogInterface.OnClickListener cameraListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
				photo();
			} else {
				pick();
			}
			dialog.dismiss();
		}
	};

	/**
	 * Does nothing unless external storage is mounted.
	 */
	public void photo() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				// Launch camera to take photo
				localTempImageFileName = "";
				// The millisecond timestamp gives each shot a new .png name; it is kept in the
				// static field because the camera result does not return the path.
				localTempImageFileName = String.valueOf((new Date()).getTime())
						+ ".png";
				File filePath = FILE_PIC_SCREENSHOT;
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				Intent intent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(filePath, localTempImageFileName);
				// The authority packageName + .fileprovider must match a FileProvider declared in
				// the manifest whose paths cover this directory, otherwise getUriForFile throws
				// IllegalArgumentException.
				Uri u = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", f);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, FLAG_CHOOSE_PHONE);
			} catch (ActivityNotFoundException e) {
				showErrorMsg("未找到可用的相机应用");
			}
		}
	}

	/**
	 * 选择图片
	 */
	public void pick() {
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setAction(Intent.ACTION_PICK);
		// Any image type is accepted; the result arrives with request code FLAG_CHOOSE_IMG.
		intent.setType("image/*");
		/* 取得相片后返回本画面 */
		startActivityForResult(intent,FLAG_CHOOSE_IMG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从相册选取
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				// A URI with an authority is resolved to a file path through the DATA column; a
				// URI without one is used as a plain path.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.ImageColumns.DATA },
							null, null, null);
					// 返回 没找到选择图片
					if (null == cursor) {
						showErrorMsg("图片没找到");
						return;
					}
					// 光标移动至开头 获取图片路径
					int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// An empty cursor or a missing DATA column closes the cursor and stops with a
					// message.
					if (!cursor.moveToFirst() || idx < 0) {
						cursor.close();
						showErrorMsg("图片没找到");
						return;
					}
					String path = cursor.getString(idx);
					cursor.close();
					Log.i(TAG, "path="+path);
					
					Intent intent = new Intent(mContext, 
							ActivityCropImage.class);
					intent.putExtra("path", path);
					// Both gallery branches hand the file path to the crop screen and wait for
					// FLAG_MODIFY_FINISH.
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				} else {
					
					Log.i(TAG, "path="+uri.getPath());
					Intent intent = new Intent(mContext, 
							ActivityCropImage.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}

			}
		} else if (requestCode == FLAG_CHOOSE_PHONE
				&& resultCode == RESULT_OK) {			
			
				// The camera wrote into the file named in photo(), so its path is rebuilt from
				// FILE_PIC_SCREENSHOT and localTempImageFileName.
				File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);

				Intent intent = new Intent(mContext, 
						ActivityCropImage.class);
				intent.putExtra("path", f.getAbsolutePath());
				startActivityForResult(intent, FLAG_MODIFY_FINISH);			

		} else if (requestCode == FLAG_MODIFY_FINISH) {
			// The crop screen returns the cropped image path in the path extra; it is shown in the
			// avatar view and becomes the file uploaded on the next save.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String path = data.getStringExtra("path");
					Log.i(TAG, "截取到的图片路径是 = " + path);
					Bitmap b = BitmapFactory.decodeFile(path);
					iv_avatar.setImageBitmap(b);
					cameraFile =new File(path);
				}
			}
		}

	}

}
