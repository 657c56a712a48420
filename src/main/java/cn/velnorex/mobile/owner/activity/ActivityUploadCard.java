/*
 * Runs the screen where a car owner's name, phone, plate and four licence photos are gathered
 * before an insurance purchase. The plate comes from a car list activity, and `isCarUser` decides
 * which list is opened. For a car user, the chosen plate is then looked up on the server by
 * `getCarByPlate`, which saves a new car when none is found. Each photo slot is filled by camera
 * or gallery, previewed and uploaded at once, and its OK marker is the state `valiData` later
 * checks. Both submit buttons save the full record through `doSaveCar` and then open the company
 * screen with a buy type taken from `isXUBAO`.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;
import cn.velnorex.mobile.owner.model.OrderCertificateVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.BMapUtil;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传车辆证件信息界面
 * 
 */
public class ActivityUploadCard extends Container implements View.OnClickListener {
	private static final String TAG = "ActivityUploadCard";
	/**
	 * Read from preferences in onCreate; it picks the list activity opened for the plate and
	 * whether a returned plate is looked up on the server or taken as given.
	 */
	private boolean isCarUser = false;// 是车主还是车主管家
	/** 投保类型标识： 0为两证比对，1为一键投保 */
	private int isXUBAO = -1;
	private TextView tv_plate_pre, tv_car_plate;// 车牌号码
	private EditText et_name;// 车主姓名
	private EditText et_phone_num;// 车主电话

	/**
	 * Server id of the car record; uploads and image lookups send it, and `valiData` refuses to
	 * submit while it is blank.
	 */
	private String carId;
	// 行驶证数据模型
	private CarDrivingLicenceVO CurrVo = new CarDrivingLicenceVO();

	/**
	 * Photo slot codes. `doUpload` derives the server fields from them: slots 1 and 2 send
	 * img_type 2, slots 3 and 4 send 1, and flag is the slot mod 2, giving 1, 0, 1, 0.
	 * `loadImgType` maps those back, flag 1 to the first slot of a pair and flag 0 to the second.
	 */
	private final static int pic1 = 1, pic2 = 2, pic3 = 3, pic4 = 4;
	/**
	 * Request codes for gallery and camera; they must stay distinct from each other and from
	 * `requestCode_Plate` (0x11 = 17), since `onActivityResult` branches on them.
	 */
	private static final int FLAG_CHOOSE_IMG = 5;// 相册
	private static final int FLAG_CHOOSE_PHONE = 6;// 拍照
	/**
	 * Slot currently being filled, set before the chooser dialog opens and read when the image
	 * result arrives; 0 matches no slot, so display and upload markers would not change.
	 */
	private int select = 0;
	/**
	 * Order matters: `cameraListener` treats index 0 as the camera and any other index as the
	 * gallery.
	 */
	private String[] array = { "拍照", "从相册中选取" };// 选择图片的方式

	private File cameraFile;// 待上传的照片文件

	// New Uri(SDCard)
	// SD——> cn.velnorex.ecar——> images——> screenshots
	private static String localTempImageFileName = "";
	/**
	 * Camera shots are written under external storage in cn.velnorex.ecar/images/screenshots;
	 * `photo` creates the directory when it is missing.
	 */
	private static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	private static final File FILE_LOCAL = new File(FILE_SDCARD,
			"cn.velnorex.ecar");
	private static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"images/screenshots");
	/**
	 * Prefix turning a local absolute path into a URI string that ImageLoader can load.
	 */
	private String file_sd = "file://";// 本地图片路径前缀

	private DialogInterface.OnClickListener cameraListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
				photo();
			} else {
				pick();
			}
			dialog.dismiss();
		}
	};

	private final static int requestCode_Plate = 0x11;

	/**
	 * The file name and slot are restored before anything else, because the camera app can cause
	 * this activity to be recreated, and the camera result must still find its file and slot.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			localTempImageFileName = savedInstanceState.getString("localTempImageFileName", localTempImageFileName);
			select = savedInstanceState.getInt("select", select);
		}
		setContentView(R.layout.activity_upload_card);
		MyActivityManager.getInstance().addActivity(this);

		isCarUser = UtilPreference.getBooleanValue(mContext, "isCarUser");
		// 设置标题栏
		initTitle("行驶证信息");

		// The extra may be absent, in which case CurrVo becomes null and is replaced with an empty
		// object below.
		CurrVo = (CarDrivingLicenceVO) getIntent().getSerializableExtra(
				"CarDrivingLicenceVO");

		// 初始化界面控件
		initView();
		if (CurrVo != null) {
			carId = CurrVo.getId();
			String plate = CurrVo.getCarNumber();
			// Only a 7-character plate is accepted; it is split 2 + 5 across the two text views,
			// for example "XY12345" gives "XY" and "12345". Any other length clears carId and
			// hides the photo area, so no photo can be uploaded.
			if (plate.length() == 7) {
				tv_plate_pre.setText(plate.substring(0, 2));
				tv_car_plate.setText(plate.substring(2, 7));
				linearLayout(R.id.ll_pic).setVisibility(View.VISIBLE);
			} else {
				carId = "";
				tv_plate_pre.setText("");
				tv_car_plate.setText("");
				linearLayout(R.id.ll_pic).setVisibility(View.GONE);
			}

			et_phone_num.setText(CurrVo.getPhone());
			et_name.setText(CurrVo.getOwner());
		} else {
			CurrVo = new CarDrivingLicenceVO();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved together with `select` so both survive recreation while the camera app is in
		// front.
		outState.putString("localTempImageFileName", localTempImageFileName);
		outState.putInt("select", select);
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		// The four photo views and both submit buttons share this activity's onClick; the plate
		// row is wired below.
		findViewById(R.id.iv_picture_1).setOnClickListener(this);
		findViewById(R.id.iv_picture_2).setOnClickListener(this);
		findViewById(R.id.iv_picture_3).setOnClickListener(this);
		findViewById(R.id.iv_picture_4).setOnClickListener(this);
		findViewById(R.id.btn_onekey).setOnClickListener(this);
		findViewById(R.id.btn_compare).setOnClickListener(this);

		et_name = (EditText) findViewById(R.id.et_name);
		et_phone_num = (EditText) findViewById(R.id.et_phonenum);
		tv_plate_pre = textView(R.id.tv_plate_pre);
		tv_car_plate = textView(R.id.tv_car_plate);
		linearLayout(R.id.ll_plate).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The list result returns through onActivityResult under `requestCode_Plate`; the extras
		// it reads differ by user type.
		case R.id.ll_plate:
			if (isCarUser) {
				startActivityForResult(new Intent(mContext,
						ActivityCarUserList.class).putExtra("openType",
						ActivityCarUserList.OPEN_TYPE_SELECT), requestCode_Plate);
			} else {
				startActivityForResult(new Intent(mContext, ActivityCarList.class)
						.putExtra("openType", true), requestCode_Plate);
			}

			break;
		case R.id.iv_picture_1:
			// The slot must be stored before the dialog, since the dialog callback and the later
			// result only know the slot through this field.
			select = pic1;
			AlertUtils.alert(mContext, array, "上传照片", cameraListener);
			break;
		case R.id.iv_picture_2:
			select = pic2;
			AlertUtils.alert(mContext, array, "上传照片", cameraListener);
			break;
		case R.id.iv_picture_3:
			select = pic3;
			AlertUtils.alert(mContext, array, "上传照片", cameraListener);
			break;
		case R.id.iv_picture_4:
			select = pic4;
			AlertUtils.alert(mContext, array, "上传照片", cameraListener);
			break;
		// Both buttons differ only in `isXUBAO`: 1 here, 0 for compare. Spaces are removed from
		// all inputs, and the plate is rebuilt from its two parts before the full save, whose
		// success opens the company screen.
		case R.id.btn_onekey:
			if (valiData()) {
				isXUBAO = 1;
			     String owner  = et_name.getText().toString().replace(" ", "");
			     String carNumber = tv_plate_pre.getText().toString().replace(" ", "") + tv_car_plate.getText().toString().replace(" ", "");
			     String phone = et_phone_num.getText().toString().replace(" ", "");
			     
			     CurrVo.setOwner(owner);
			     CurrVo.setCarNumber(carNumber);
			     CurrVo.setPhone(phone);
			     CurrVo.setId(carId);
			     
			     doSaveCar(CurrVo, true);
			}
			break;
		case R.id.btn_compare:
			if (valiData()) {
				isXUBAO = 0;
			     String owner  = et_name.getText().toString().replace(" ", "");
			     String carNumber = tv_plate_pre.getText().toString().replace(" ", "") + tv_car_plate.getText().toString().replace(" ", "");
			     String phone = et_phone_num.getText().toString().replace(" ", "");
			     
			     CurrVo.setOwner(owner);
			     CurrVo.setCarNumber(carNumber);
			     CurrVo.setPhone(phone);
			     CurrVo.setId(carId);
				
				doSaveCar(CurrVo, true);
			}
			break;
		}
	}

	/**
	 * Does nothing when external storage is not mounted. The file name is the current epoch
	 * milliseconds plus ".png" and is kept in a static field and in saved state, because the
	 * camera result carries no path.
	 */
	public void photo() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				localTempImageFileName = "";
				localTempImageFileName = String.valueOf((new Date().getTime()))
						+ ".png";
				File filePath = FILE_PIC_SCREENSHOT;
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(filePath, localTempImageFileName);
				// The authority must match a FileProvider declared for package name +
				// ".fileprovider", or getUriForFile throws.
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
	 * The gallery result comes back under FLAG_CHOOSE_IMG with the image URI in the intent data.
	 */
	public void pick() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, FLAG_CHOOSE_IMG);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// There are three result kinds: gallery image, camera image and chosen plate. Results that
		// are cancelled or carry other request codes are ignored.
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				// 带authority的uri需要查询图片的真实路径
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA }, null,
							null, null);
					// 返回 没找到选择图片
					if (null == cursor) {
						showErrorMsg("图片没找到");
					}
					// 光标移动至开头 获取图片路径
					else {
						// The DATA column can be absent or the cursor empty; both cases report the
						// image as not found and stop before any upload.
						int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						if (!cursor.moveToFirst() || idx < 0) {
							cursor.close();
							showErrorMsg("图片没找到");
							return;
						}
						String path = cursor.getString(idx);
						cursor.close();

						Log.i(TAG, "path=" + path);
						// 旋转图片判断
						String imgPath = BMapUtil.fileTofile(mContext, path);
						// The path returned by BMapUtil.fileTofile is what gets uploaded, while
						// the preview below uses the original path.
						cameraFile = new File(imgPath);
						// 显示选取的图片
						displayImg(path, select);
						// 上传缓存图片
						doUpload(cameraFile, select);
					}
				} else {
					// 直接取uri中的路径
					String path = uri.getPath();
					// 旋转图片判断
					String imgPath = BMapUtil.fileTofile(mContext, path);
					cameraFile = new File(imgPath);
					// 显示选取的图片
					displayImg(path, select);
					// 上传缓存图片
					doUpload(cameraFile, select);
				}
			}
		} else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) {
			// 拍摄并存储照片 照片地址
			File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
			// Rebuilt from the remembered file name, because EXTRA_OUTPUT made the camera write to
			// that exact file.
			String path = f.getAbsolutePath();
			// 旋转图片判断
			String imgPath = BMapUtil.fileTofile(mContext, path);
			cameraFile = new File(imgPath);
			// 显示拍摄的图片
			displayImg(path, select);
			// 上传缓存图片
			doUpload(cameraFile, select);
		}else if (requestCode == requestCode_Plate && resultCode == RESULT_OK) {
			// When a non-blank plate was already shown and the new one differs, all four slots go
			// back to the add image and their OK markers are hidden, so `valiData` demands fresh
			// uploads for the new car.
			String plate = data.getStringExtra("carNumber").toUpperCase();
			String cp = tv_plate_pre.getText().toString().trim() + tv_car_plate.getText().toString().trim();
			if (!StringUtil.isBlank(cp) && !cp.equals(plate)) {
				imageView(R.id.iv_picture_1).setImageDrawable(getResources().getDrawable(R.drawable.addimage));
				imageView(R.id.iv_picture_2).setImageDrawable(getResources().getDrawable(R.drawable.addimage));
				imageView(R.id.iv_picture_3).setImageDrawable(getResources().getDrawable(R.drawable.addimage));
				imageView(R.id.iv_picture_4).setImageDrawable(getResources().getDrawable(R.drawable.addimage));
				imageView(R.id.iv_OK1).setVisibility(View.GONE);
				imageView(R.id.iv_OK2).setVisibility(View.GONE);
				imageView(R.id.iv_OK3).setVisibility(View.GONE);
				imageView(R.id.iv_OK4).setVisibility(View.GONE);
			}
			if (plate.length() == 7) {
				tv_plate_pre.setText(plate.substring(0, 2));
				tv_car_plate.setText(plate.substring(2, 7));
				linearLayout(R.id.ll_pic).setVisibility(View.VISIBLE);
			} else {
				carId = "";
				tv_plate_pre.setText("");
				tv_car_plate.setText("");
				linearLayout(R.id.ll_pic).setVisibility(View.GONE);
			}
			// A car user's plate is resolved on the server, which fills carId, name and phone.
			// Otherwise the list supplies carId, phone and owner directly, with missing strings
			// defaulting to "", and both image pairs are fetched.
			if (isCarUser) {
				//请求获取车辆信息
				getCarByPlate(plate);
			} else {
				//获取carId
				carId = data.getStringExtra("carId");
				String phone_num = data.getExtras().getString("phone", "");
				String name = data.getExtras().getString("owner", "");
				//设置车主信息
				et_phone_num.setText(phone_num);
				et_name.setText(name);
				//获取图片信息
				loadImgType(1);
				loadImgType(2);
			}
		}
	}

	/**
	 * 只传新车主信息(车牌号，电话，姓名) 获取carId
	 * 
	 * @param plate
	 */
	private void doGetCarId(String plate) {
		// Posts only the plate plus the name and phone when they are filled, then takes carId from
		// obj.id; a blank id clears the plate and hides the photo area.
		String url = "https://app.carinsure.example/insureapp/carInf/appSetCarInf.json";
		RequestParams params = new RequestParams();
		params.add("carNumber", plate);
		if (!StringUtil.isBlank(et_name.getText().toString())) {
			params.add("owner", et_name.getText().toString());
		}
		if (!StringUtil.isBlank(et_phone_num.getText().toString())) {
			params.add("phone", et_phone_num.getText().toString());
		}
		params.add("modifiterId",
				UtilPreference.getStringValue(mContext, "userId"));
		showProgress("");
		HttpUtil.post(url, params, new RequestListener() {

			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject obj = new JSONObject(response);
					if ("success".equalsIgnoreCase(obj.getString("status"))) {
						JSONObject car = obj.getJSONObject("obj");
						if (car.has("id")) {
							carId = car.optString("id", "");
							if (StringUtil.isBlank(carId)) {
								carId = "";
								tv_plate_pre.setText("");
								tv_car_plate.setText("");
								linearLayout(R.id.ll_pic).setVisibility(View.GONE);
							} else {
								linearLayout(R.id.ll_pic).setVisibility(
										View.VISIBLE);
							}
						}
					} else {
						Log.e(TAG, "获取carId出错");
					}
				} catch (JSONException e) {
					Log.e(TAG, "json解析出错:" + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				error.printStackTrace();
				showMsgAndDisProgress("请求失败，请稍候再试");
			}
		});
	}

	/**
	 * 上传车主信息
	 * 
	 * @param v
	 * @param isUpdate
	 *            是否同时上传完整行驶证信息 true为是
	 */
	private void doSaveCar(final CarDrivingLicenceVO v, final boolean isUpdate) {
		// Progress is shown only for the full save; when called with false from `getCarByPlate`,
		// that caller's progress is already showing, and the success path dismisses it in both
		// cases.
		if (isUpdate) {
			showProgress("保存中...");
		}
		String url = "https://app.carinsure.example/insureapp/carInf/appSetCarInf.json";
		RequestParams params = new RequestParams();
		params.add("carNumber", v.getCarNumber());
		params.add("owner", v.getOwner());
		params.add("phone", v.getPhone());
		params.add("modifiterId",
				UtilPreference.getStringValue(mContext, "userId"));
		// The licence fields are sent only on a full save; numeric fields become strings by
		// concatenation with "".
		if (isUpdate) {
			params.add("vehickeType", v.getVehickeType());// 车辆类型
			params.add("useCharacter", v.getUseCharacter());// 车辆性质
			params.add("vin", v.getVin());// 车架号
			params.add("model", v.getModel());// 品牌
			params.add("engineNo", v.getEngineNo());
			params.add("registerDate", v.getRegisterDate()); // 初登日期
			params.add("issueDate", v.getIssueDate()); // 发证日期
			params.add("mannedNum", v.getMannedNum() + "");// 准乘人数
			params.add("displacement", v.getDisplacement() + "");// 排量
		}
		HttpUtil.post(url, params, new RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject obj = new JSONObject(response);
					if ("success".equalsIgnoreCase(obj.getString("status"))) {
						// `isXUBAO` 0 opens the company screen with the TOUBAO buy type and 1 with
						// XUBAO; the initial -1 opens nothing.
						if (isUpdate) {
							if (isXUBAO == 0) {
								startActivity(new Intent(mContext, ActivityCompany.class).putExtra("buyType",ActivityInsuranceType.BUY_TYPE_TOUBAO).putExtra("CarDrivingLicenceVO", v));
							} else if (isXUBAO == 1) {
								startActivity(new Intent(mContext, ActivityCompany.class).putExtra("buyType",ActivityInsuranceType.BUY_TYPE_XUBAO).putExtra("CarDrivingLicenceVO", v));
							}
						} else {
							// 此处为先更新车主数据
							JSONObject car = obj.getJSONObject("obj");
							if (car.has("id")) {
								carId = car.optString("id", "");
								if (StringUtil.isBlank(carId)) {
									carId = "";
									tv_plate_pre.setText("");
									tv_car_plate.setText("");
									linearLayout(R.id.ll_pic).setVisibility(View.GONE);
								} else {
									linearLayout(R.id.ll_pic).setVisibility(View.VISIBLE);
								}
								loadImgType(1);
								loadImgType(2);
							}
						}
					} else {
						Log.e(TAG, "获取carId出错");
					}
				} catch (JSONException e) {
					Log.e(TAG, "json解析出错:" + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}

	/**
	 * 根据车牌信息获取该车辆的车主信息和id
	 * 
	 * @param plate
	 */
	private void getCarByPlate(final String plate) {
		// CurrVo stays null when the plate length is wrong; every 7-character path replaces it
		// with a server row or a new object.
		CurrVo = null; // 重置车牌信息
		if (plate.length() != 7 ) {
			showErrorMsg("车牌号码有误");
		} else {
			String url = "https://app.carinsure.example/insureapp/carInf/appGetList.json";
			RequestParams params = new RequestParams();
			// The plate is split the same 2 + 5 way as on screen. Only the first row of a 5-row
			// first page is used.
			params.add("prefix", plate.substring(0, 2));
			params.add("carNumber", plate.substring(2, 7));
			params.add("pageSize", "5");
			params.add("page", "1");
			showProgress("保存中...");
			HttpUtil.get(url, params, new RequestListener() {

				@Override
				public void success(String response) {
					try {
						JSONObject result = new JSONObject(response);
						if ("success".equalsIgnoreCase(result
								.getString("status"))) {
							String json = result.getJSONObject("obj").getString(
									"rows");
							Gson gson = new Gson();
							List<CarDrivingLicenceVO> datas = gson
									.fromJson(
											json,
											new TypeToken<List<CarDrivingLicenceVO>>() {
											}.getType());
							// A match supplies carId, owner and phone. A blank id clears the plate
							// and hides the photos, but image lookups still run with the empty id.
							if (null != datas && datas.size() > 0) {
								disShowProgress();
								CurrVo = datas.get(0);
								carId = CurrVo.getId();
								if (StringUtil.isBlank(carId)) {
									carId = "";
									tv_plate_pre.setText("");
									tv_car_plate.setText("");
									linearLayout(R.id.ll_pic).setVisibility(
											View.GONE);
								} else {
									et_phone_num.setText(CurrVo.getPhone());
									et_name.setText(CurrVo.getOwner());
									linearLayout(R.id.ll_pic).setVisibility(
											View.VISIBLE);
								}
								loadImgType(1);
								loadImgType(2);
							}else {
								//还没添加，请添加
								carId = "";
								//页面新上车主信息
								CarDrivingLicenceVO v = new CarDrivingLicenceVO();
								v.setCarNumber(plate);
								v.setOwner(et_name.getText().toString().replace(" ", ""));
								v.setPhone(et_phone_num.getText().toString().replace(" ", ""));
								CurrVo = v;
								//先上传车主信息
								doSaveCar(v,false);
							}
						} else {
							disShowProgress();
							showErrorMsg(result.getString("message"));
						}
					} catch (JSONException e) {
						disShowProgress();
						showErrorMsg("获取车辆信息失败");
						e.printStackTrace();
					}

				}

				@Override
				public void failed(Throwable error) {
					disShowProgress();
					showErrorMsg(getResources().getString(
							R.string.network_unavailable));
				}
			});
		}
	}

	/**
	 * Shows the local file as a preview before the upload finishes. Both markers are hidden and a
	 * translucent filter marks the slot as pending until `showOKVisible` clears it.
	 */
	private void displayImg(String path, int s) {
		switch (s) {
		case pic1:
			imageView(R.id.iv_OK1).setVisibility(View.GONE);
			imageView(R.id.iv_NO1).setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(file_sd + path,
					imageView(R.id.iv_picture_1));
			// 设置遮罩层
			imageView(R.id.iv_picture_1).setColorFilter(
					mContext.getResources().getColor(R.color.image_trans_bg));
			break;
		case pic2:
			imageView(R.id.iv_OK2).setVisibility(View.GONE);
			imageView(R.id.iv_NO2).setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(file_sd + path,
					imageView(R.id.iv_picture_2));
			// 设置遮罩层
			imageView(R.id.iv_picture_2).setColorFilter(
					mContext.getResources().getColor(R.color.image_trans_bg));
			break;
		case pic3:
			imageView(R.id.iv_OK3).setVisibility(View.GONE);
			imageView(R.id.iv_NO3).setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(file_sd + path,
					imageView(R.id.iv_picture_3));
			// 设置遮罩层
			imageView(R.id.iv_picture_3).setColorFilter(
					mContext.getResources().getColor(R.color.image_trans_bg));
			break;
		case pic4:
			imageView(R.id.iv_OK4).setVisibility(View.GONE);
			imageView(R.id.iv_NO4).setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(file_sd + path,
					imageView(R.id.iv_picture_4));
			// 设置遮罩层
			imageView(R.id.iv_picture_4).setColorFilter(
					mContext.getResources().getColor(R.color.image_trans_bg));
			break;
		}
	}

	/**
	 * Ends the pending state of a slot: the filter is removed and exactly one of OK or NO is
	 * shown. `valiData` treats only a visible OK as uploaded.
	 */
	private void showOKVisible(int s, boolean b) {
		switch (s) {
		case pic1:
			// 清除遮罩层
			imageView(R.id.iv_picture_1).setColorFilter(null);
			if (b) {
				imageView(R.id.iv_OK1).setVisibility(View.VISIBLE);
				imageView(R.id.iv_NO1).setVisibility(View.GONE);
			} else {
				imageView(R.id.iv_OK1).setVisibility(View.GONE);
				imageView(R.id.iv_NO1).setVisibility(View.VISIBLE);
			}
			break;
		case pic2:
			// 清除遮罩层
			imageView(R.id.iv_picture_2).setColorFilter(null);
			if (b) {
				imageView(R.id.iv_OK2).setVisibility(View.VISIBLE);
				imageView(R.id.iv_NO2).setVisibility(View.GONE);
			} else {
				imageView(R.id.iv_OK2).setVisibility(View.GONE);
				imageView(R.id.iv_NO2).setVisibility(View.VISIBLE);
			}
			break;
		case pic3:
			// 清除遮罩层
			imageView(R.id.iv_picture_3).setColorFilter(null);
			if (b) {
				imageView(R.id.iv_OK3).setVisibility(View.VISIBLE);
				imageView(R.id.iv_NO3).setVisibility(View.GONE);
			} else {
				imageView(R.id.iv_OK3).setVisibility(View.GONE);
				imageView(R.id.iv_NO3).setVisibility(View.VISIBLE);
			}
			break;
		case pic4:
			// 清除遮罩层
			imageView(R.id.iv_picture_4).setColorFilter(null);
			if (b) {
				imageView(R.id.iv_OK4).setVisibility(View.VISIBLE);
				imageView(R.id.iv_NO4).setVisibility(View.GONE);
			} else {
				imageView(R.id.iv_OK4).setVisibility(View.GONE);
				imageView(R.id.iv_NO4).setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * 行驶证照片上传
	 * 
	 * @param file
	 * @param position
	 *            上传图片位置
	 */
	private void doUpload(File file, final int position) {
		String url = "https://app.carinsure.example/insureapp/carInfImg/APPsave";
		RequestParams params = new RequestParams();
		// A blank carId is sent as it is; the photo area is normally hidden in that state.
		params.put("car_inf_id", carId);
		if (position == pic1 || position == pic2) {
			params.put("img_type", "2");
		} else {
			params.put("img_type", "1");
		}
		params.put("status", "0");
		// For example, slot 3 gives 3 % 2 = 1 and slot 4 gives 0, matching the flags `loadImgType`
		// reads back for iv_picture_3 and iv_picture_4.
		params.put("flag", position % 2 + "");
		params.put("remark", "新建证件图片");
		// When the file cannot be opened, the request is still sent without it, and the server's
		// reply decides the slot's marker.
		try {
			params.put("file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		HttpUtil.post(url, params, new RequestListener() {

			@Override
			public void success(String response) {
				try {
					JSONObject result = new JSONObject(response);
					// Any reply other than status "success" shows the server message and marks the
					// slot failed; a parse error marks it failed silently.
					if ("success".equalsIgnoreCase(result.getString("status"))) {
						showOKVisible(position, true);
					} else {
						DialogUtil.showAlert(mContext, null, "提示",
								result.getString("message"));
						showOKVisible(position, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showOKVisible(position, false);
				}
			}

			@Override
			public void failed(Throwable error) {
				// On a network failure the slot shows NO, so the photo must be chosen again to
				// retry.
				showE404();
				showOKVisible(position, false);
			}
		});

	}

	/**
	 * 提交前常规判断
	 * 
	 * @return
	 */
	public boolean valiData() {
		// Checks run in order: name, phone, plate with carId, then the four OK markers. Only the
		// first failure is reported, as a field error or a message, and true is returned only when
		// all pass.
		boolean isOK = false;
		String name = et_name.getText().toString().trim();
		if (!StringUtil.isBlank(name) && StringUtil.isName(name)) {
			String num = et_phone_num.getText().toString().trim();
			if (!StringUtil.isBlank(num) && StringUtil.isCellPhone(num)) {
				String plate_number = tv_plate_pre.getText().toString().trim()
						+ tv_car_plate.getText().toString().trim();
				// A blank carId counts as no plate chosen, even when plate text is shown.
				if (StringUtil.isBlank(carId) || StringUtil.isBlank(plate_number)) {
					showErrorMsg("请选择车牌号码！");
				} else {
					int s1 = imageView(R.id.iv_OK1).getVisibility();
					int s2 = imageView(R.id.iv_OK2).getVisibility();
					int s3 = imageView(R.id.iv_OK3).getVisibility();
					int s4 = imageView(R.id.iv_OK4).getVisibility();
					if (s1 == View.VISIBLE && s2 == View.VISIBLE
							&& s3 == View.VISIBLE && s4 == View.VISIBLE) {
						isOK = true;
					} else {
						showErrorMsg("请确认全部图片是否上传完毕！");
					}
				}
			} else {
				et_phone_num.requestFocus();
				et_phone_num.setError("输入手机号格式不正确！");
			}
		} else {
			et_name.requestFocus();
			et_name.setError("输入车主的真实姓名！");
		}
		return isOK;
	}

	/**
	 * 获取已上传图片信息
	 * 
	 * @param imgType
	 *            1-第3、4张图片 2-第1、2张图片
	 */
	private void loadImgType(final int imgType) {
		// Fetches already-uploaded images of one pair and shows them from the server host plus
		// each path. Each call shows progress, and the two calls made together dismiss it
		// separately.
		String url = "https://app.carinsure.example/insureapp/order/APPgetImgList";
		RequestParams params = new RequestParams();
		params.add("car_inf_id", carId);
		params.add("img_type", imgType + "");
		showProgress("加载中");
		HttpUtil.get(url, params, new RequestListener() {

			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					Gson gson = new Gson();

					List<OrderCertificateVO> bills = new ArrayList<>();
					JSONArray array = result.getJSONArray("obj");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						OrderCertificateVO vo = new OrderCertificateVO();
						// 没有flag时记为3
						if (obj.has("flag")) {
							vo.setFlag(obj.getInt("flag"));
						} else {
							vo.setFlag(3);
						}
						if (obj.has("path")) {
							vo.setPath(obj.getString("path"));
						}
						bills.add(vo);
					}

					// Markers here are only ever set visible, never hidden; a pair with no server
					// images keeps whatever state the screen already had.
					if (imgType == 1) {
						for (int i = 0; i < bills.size(); i++) {
							if (bills.get(i).getFlag() == 1) {
								ImageLoader.getInstance().displayImage(
										"https://app.carinsure.example"
												+ bills.get(i).getPath(),
										imageView(R.id.iv_picture_3));
								imageView(R.id.iv_OK3).setVisibility(
										View.VISIBLE);
							}
							if (bills.get(i).getFlag() == 0) {
								ImageLoader.getInstance().displayImage(
										"https://app.carinsure.example"
												+ bills.get(i).getPath(),
										imageView(R.id.iv_picture_4));
								imageView(R.id.iv_OK4).setVisibility(
										View.VISIBLE);
							}
						}
					} else if (imgType == 2) {
						for (int i = 0; i < bills.size(); i++) {
							if (bills.get(i).getFlag() == 1) {
								ImageLoader.getInstance().displayImage(
										"https://app.carinsure.example"
												+ bills.get(i).getPath(),
										imageView(R.id.iv_picture_1));
								imageView(R.id.iv_OK1).setVisibility(
										View.VISIBLE);
							}
							if (bills.get(i).getFlag() == 0) {
								ImageLoader.getInstance().displayImage(
										"https://app.carinsure.example"
												+ bills.get(i).getPath(),
										imageView(R.id.iv_picture_2));
								imageView(R.id.iv_OK2).setVisibility(
										View.VISIBLE);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showErrorMsg("数据有误");
				}
			}

			@Override
			public void failed(Throwable error) {
				// The failure path also dismisses progress, because success dismisses it first
				// thing.
				showMsgAndDisProgress("网络连接失败了，请稍候再试");
			}

		});
	}

}
