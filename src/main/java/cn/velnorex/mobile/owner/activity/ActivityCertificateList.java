/*
 * Lists the photos of one certificate type for one car and uploads new ones. onCreate reads carId
 * and imgType, titles the screen from TITLES and loads the grid. The add button opens the system
 * image picker, and onActivityResult turns the picked Uri into a file path. upload posts that file
 * and reloads the grid when the server reports success.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterCertificate;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.OrderCertificateVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 某一类证件的照片：extra carId（车辆ID）、imgType（1~6）；可查看、删除、添加
 */
public class ActivityCertificateList extends Container {
	/**
	 * Indexed by imgType - 1, so imgType 1 gives 身份证 and 6 gives 其他证件. A value outside 1 to 6
	 * throws in onCreate.
	 */
	private static final String[] TITLES = { "身份证", "行驶证", "完税证明", "车辆登记证", "新车发票或保单", "其他证件" };
	private static final int FLAG_CHOOSE_IMG = 1;
	private String carId;
	private int imgType;
	private List<OrderCertificateVO> list = new ArrayList<OrderCertificateVO>();
	private AdapterCertificate adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certificate_list);
		MyActivityManager.getInstance().addActivity(this);
		carId = getIntent().getStringExtra("carId");
		// Defaults to 1 when the extra is absent.
		imgType = getIntent().getIntExtra("imgType", 1);
		initTitle(TITLES[imgType - 1]);
		textView(R.id.tv_right).setText("添加");
		textView(R.id.tv_right).setVisibility(View.VISIBLE);
		textView(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), FLAG_CHOOSE_IMG);
			}
		});
		adapter = new AdapterCertificate(mContext, list);
		((GridView) findViewById(R.id.gv_certificate)).setAdapter(adapter);
		loadData();
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		params.add("car_inf_id", carId);
		params.add("img_type", imgType + "");
		HttpUtil.get("https://app.carservice.example/insureapp/order/APPgetImgList", params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					// Conversion runs before clear, so a response that fails to parse leaves the
					// previous entries on screen.
					List<OrderCertificateVO> all = GsonUtil.getInstance().convertJsonStringToList(
							new JSONObject(response).optString("obj"), new TypeToken<List<OrderCertificateVO>>() {
							}.getType());
					list.clear();
					for (OrderCertificateVO vo : all) {
						// Entries whose img_type differs from imgType are dropped, so the grid
						// holds one type only.
						if (vo.getImg_type() == imgType) {
							list.add(vo);
						}
					}
					adapter.notifyDataSetChanged();
					textView(R.id.tv_nodata).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
				} catch (Exception e) {
					showErrorMsg("数据有误");
				}
			}

			@Override
			public void failed(Throwable error) {
				showFail(error.getMessage());
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without a Uri are ignored.
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Uri uri = data.getData();
			String path = uri.getPath();
			// A file Uri already carries the path. Any other Uri is queried for MediaStore's DATA
			// column, and the first row's value replaces uri.getPath(). If there is no row, the
			// Uri's own path is kept.
			Cursor cursor = "file".equals(uri.getScheme()) ? null
					: getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
			// The path can also be null when the DATA column itself is null.
			if (path == null) {
				showErrorMsg("图片没找到");
				return;
			}
			upload(new File(path));
		}
	}

	private void upload(File file) {
		RequestParams params = new RequestParams();
		params.put("car_inf_id", carId);
		params.put("img_type", imgType + "");
		params.put("status", "0");
		// Putting a File throws when the file is missing, so the error is shown before any
		// progress dialog opens.
		try {
			params.put("file", file);
		} catch (Exception e) {
			showErrorMsg("图片没找到");
			return;
		}
		showProgress("上传中...");
		HttpUtil.post("https://app.carservice.example/insureapp/carInfImg/APPsave", params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					// status is compared ignoring case. On success the list is fetched again so
					// the new image appears.
					if ("success".equalsIgnoreCase(result.getString("status"))) {
						showErrorMsg("上传成功");
						loadData();
					} else {
						showErrorMsg(result.optString("message", "上传失败"));
					}
				} catch (Exception e) {
					showErrorMsg("数据有误");
				}
			}

			@Override
			public void failed(Throwable error) {
				showMsgAndDisProgress("网络连接失败了，请稍候再试");
			}
		});
	}
}
