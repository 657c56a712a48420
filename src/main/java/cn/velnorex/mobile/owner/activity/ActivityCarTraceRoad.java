/*
 * Lets the user pick road-condition options and photos and upload them as a multipart request, or,
 * when the intent extra "flag" is false, shows a road report passed as JSON in the "road" extra.
 * onCreate runs initFlag before initAdapters and loadDatas because both read flag: initAdapters
 * decides from it whether to seed the photo grid with the add icon, and loadDatas fills the report
 * views only in display mode. The option grid's click listener records selections in descriptors,
 * indexed by grid position, and release joins them into a comma list. The parsed report is kept in
 * object, and chat and addFriend read its fchannelId and friendId from it.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.chat.widget.AZUtil;
import cn.velnorex.mobile.chat.widget.EaseMobWidget;
import cn.velnorex.mobile.owner.adapter.AdapterCarTraceRoad;
import cn.velnorex.mobile.owner.adapter.AdapterCarTraceRoad_Options;
import cn.velnorex.mobile.owner.util.BMapUtil;
import cn.velnorex.mobile.owner.util.Camera;
import cn.velnorex.mobile.owner.util.ImageDownloader;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilNetwork;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.MyGridView;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCarTraceRoad extends Container {
	protected static final String TAG = "路况查看与拍照";
	/**
	 * A slot holds the tapped cell's text while selected and null otherwise; its length matches
	 * the six cells of the option grid.
	 */
	private String[] descriptors = new String[6]; 	//记录用户所选的路况描述
	private String[] optionsProject = { "交警查车", "道路施工", "塌方", "交通事故",
			"行驶速度\n<=10KM", "10~30KM/H" }; 	//路况选项数据
	/**
	 * Parallel to optionsProject: loadDesc uses the same index u into both arrays to pair a label
	 * with its image.
	 */
	private int[] optionsImageIDs = { R.drawable.road1, R.drawable.road2,
			R.drawable.road3, R.drawable.road4, R.drawable.road5,
			R.drawable.road6 };	//路况照片
	/**
	 * pictures and the two option lists are the lists the grid adapters are built on, and every
	 * change to them is followed by notifyDataSetChanged.
	 */
	private List<Bitmap> pictures; 				//图片
	private List<Bitmap> options_BDImage = new ArrayList<Bitmap>(); 	//路况故障选项照片
	private List<String> options = new ArrayList<String>(); 			//路况故障选项
	private AdapterCarTraceRoad adapter_picture;
	private AdapterCarTraceRoad_Options adapter_options;
	private JSONObject object;
	/**
	 * 默认为true 状态为上传查看路况
	 */
	private boolean flag = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which would otherwise throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_traceroad);
		mContext = this;
		MyActivityManager.getInstance().addActivity(this);
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		initFlag();
		initAdapters();
		loadDatas();//加载 数据

	}

	/**
	 * 初始化flag为true或者false
	 */
	public void initFlag() {
		// Without extras flag keeps its default of true, the upload mode.
		if (getIntent().getExtras() != null) {
			flag = getIntent().getBooleanExtra("flag", true);
		}
	}
	/**
	 * 数据加载
	 */
	private void loadDatas() {
		try {
			// Display mode hides the release area and shows the info panels; extras are present
			// here because flag could only become false by reading them.
			if (!flag) {
				findViewById(R.id.ll_release).setVisibility(View.GONE);
				findViewById(R.id.ll).setVisibility(View.VISIBLE);
				findViewById(R.id.ll2).setVisibility(View.VISIBLE);
				String json = getIntent().getExtras().getString("road");
				if (json == null) {
					Log.d(TAG, "loadDatas json is empty!");
				} else {
					object = new JSONObject(json);
					// isBlank also treats the literal text "null" as absent, so a missing or null
					// field leaves the view's default text untouched.
					if (!isBlank(object, "author")) {
						textView(R.id.author).setText(
								object.getString("author"));
					}
					if (!isBlank(object, "distance")) {
						textView(R.id.distance).setText(
								object.getString("distance"));
					}
					if (!isBlank(object, "time")) {
						textView(R.id.date).setText(object.getString("time"));
					}
					// 地址
					if (!isBlank(object, "addr")) {
						textView(R.id.address).setText(object.getString("addr"));
					}

					if (!isBlank(object, "path")) {
						/**
						 * 解析图片
						 */
						loadPictures(object.getString("path"));
					}
					if (!isBlank(object, "desc")) {
						loadDesc(object.getString("desc"));
					}

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * @param desc 路况描述 
	 */
	private void loadDesc(String desc) {
		// Replaces the six default options with only those named in desc; for example "塌方,交通事故"
		// yields two cells with road3 and road4. Java's split drops trailing empty pieces, so the
		// trailing comma that release adds is harmless.
		String[] descs = desc.split(",");
		options.clear();
		options_BDImage.clear();
		for (int i = 0; i < descs.length; i++) {
			String project = descs[i].trim();
			for (int u = 0; u < optionsProject.length; u++) {
				// Newlines are stripped before matching because release sends "行驶速度<=10KM" without
				// the one in the label; contains can add more than one cell for a single token.
				if (optionsProject[u].replace("\n", "").contains(project)) {
					options_BDImage.add(BitmapFactory.decodeResource(
							mContext.getResources(), optionsImageIDs[u]));
					options.add(project);
				}
			}
		}
		adapter_options.notifyDataSetChanged();
	}

	/**
	 * @param picturePath   路况图片
	 */
	private void loadPictures(String picturePath) {
		// Both are created by initAdapters, which onCreate runs before loadDatas.
		if (pictures != null && adapter_picture != null) {
			// A single existing entry is cleared so the downloaded photos replace it.
			if (pictures.size() == 1) {
				pictures.clear();
			}
			Log.d(TAG, picturePath);
			// Each comma-separated path is appended to the server host, and each loaded image is
			// added to pictures with the grid refreshed.
			String[] paths = picturePath.split(",");
			for (int i = 0; i < paths.length; i++) {
				ImageDownloader download = new ImageDownloader();
				download.loadDrawable("http://app.roadapp.example" + paths[i],
						new ImageDownloader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable) {
								if (imageDrawable == null) {
									Log.d(TAG, "图片下载失败");
								} else {
									// The cast assumes the downloader returns a BitmapDrawable.
									Bitmap icon = ((BitmapDrawable) imageDrawable)
											.getBitmap();
									pictures.add(icon);
									adapter_picture.notifyDataSetChanged();
								}
							}
						});

			}
		} else {
			Log.d(TAG, "Ho on!~~~~pictures and adapter_picture is empty~~!!!!!!");
		}
	}

	/**
	 * @param object 要检查的 JSONObject 对象
	 * @param key
	 * @return key 为空、不存在或其对应值为字符串 "null" 时返回 true
	 * @throws JSONException
	 */
	private boolean isBlank(JSONObject object, String key)
			throws JSONException {
		// has is checked before getString, so a missing key returns true instead of throwing; a
		// blank key name also counts as blank.
		return (StringUtil.isBlank(key)) || !object.has(key) || object.getString(key).equals("null");
	}

	/**
	 * 发布路况
	 * 
	 * @param v
	 * @throws Exception
	 */
	public void release(View v) throws Exception {
		// description joins the non-null descriptors in grid order with a trailing comma; with
		// slots 2 and 3 selected it becomes "塌方,交通事故,".
		AZUtil.vibrator(mContext);
		String description = "";
		for (String descr : descriptors) {
			if (descr != null) {
				description += descr + ",";
			}
		}
		if (StringUtil.isBlank(description)) {
			this.showErrorMsg("请选择路况选项～");
		} else {
			
			// pictures.size() counts every grid entry, including the add icon seeded by
			// initAdapters, so two entries is the lowest accepted count.
			if (pictures.size() >= 2) {

				String userId = UtilPreference.getStringValue(mContext,
						"userId");
				String deviceId = UtilPreference.getStringValue(
						mContext, "deviceNo");
				MultipartEntity entity = new MultipartEntity();

				// Position and address come from the launching intent; the extra named "lon" is
				// sent as the "lng" part.
				StringBody lat = new StringBody(getIntent().getStringExtra("lat"));
				entity.addPart("lat", lat);

				StringBody lng = new StringBody(getIntent().getStringExtra("lon"));
				entity.addPart("lng", lng);

				StringBody userid = new StringBody(userId);
				entity.addPart("userId", userid);

				StringBody deviceid = new StringBody(deviceId);
				entity.addPart("deviceId", deviceid);

				// UTF-8 is set for the Chinese text, and the newline is removed so the speed
				// option is sent on one line.
				StringBody selects = new StringBody(description.replace("\n", ""), Charset.forName("UTF-8"));
				entity.addPart("desc", selects);

				StringBody addr = new StringBody(getIntent().getStringExtra("addr"), Charset.forName("utf-8"));
				entity.addPart("addr", addr);

				int len = pictures.size();
				// The last entry is left out unless the grid is full: 3 entries send 2 files, 6
				// entries send all 6.
				len = len == 6 ? len : len - 1;
				for (int i = 0; i < len; i++) {
					// Every bitmap is written to a file and attached under the same part name
					// "file", so the request carries repeated file parts.
					File file = new File(BMapUtil.bitmapToFile(mContext, pictures.get(i)));
					FileBody fileBody = new FileBody(file);
					entity.addPart("file", fileBody);
				}
				String url = "http://app.roadapp.example/appUploadRoadImg.do";
				UtilNetwork.OnReceive receive = new UtilNetwork.OnReceive() {

					@Override
					public void onSuccess(String result) {
						showResult(result);
					}

					@Override
					public void onFail(String errorMessage) {
						showErrorMsg(errorMessage);
					}

					public void showResult(String result){

						// The server's body.result text is shown and the screen closes; if parsing
						// fails the screen stays open.
						try {
							JSONObject object = new JSONObject(result);
							showErrorMsg(object.getJSONObject("body").getString("result"));
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				UtilNetwork nw = UtilNetwork.getInstance();
				nw.requestEntity(mContext, url, entity, receive);
			} else {
				this.showErrorMsg("需要拍一张以上拍照噢～");
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request code 1 is handed to Camera.handler as message what = 1 only on RESULT_OK.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				Message msg = new Message();
				msg.what = 1;
				Camera.handler.sendMessage(msg);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化 用户选路况时候的 Adapter
	 */
	private void initAdapters() {
		pictures = new ArrayList<Bitmap>();
		/*原始路况故障选项信息*/
		for (String opt : optionsProject) {
			options.add(opt);
		}
		/*原始路况故障选项的图片*/
		for (int optimg : optionsImageIDs) {
			Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),
					optimg);
			options_BDImage.add(icon);
		}
		Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.add);
		// Only upload mode starts with the add icon; in display mode the photo grid starts empty
		// and is filled by loadPictures.
		if (flag) {
			pictures.add(icon);
		}
		MyGridView picture_mView = (MyGridView) findViewById(R.id.grid_picture);
		adapter_picture = new AdapterCarTraceRoad(mContext, pictures, flag);
		picture_mView.setAdapter(adapter_picture);

		MyGridView option_mView = (MyGridView) findViewById(R.id.grid_check);
		adapter_options = new AdapterCarTraceRoad_Options(mContext, options,
				options_BDImage);
		option_mView.setAdapter(adapter_options);
		option_mView.setOnItemClickListener(optionsClick);

	}
	/**
	 * 在上传查看状态中 的车辆路况的选择
	 */
	private AdapterView.OnItemClickListener optionsClick = new AdapterView.OnItemClickListener() {

		@Override
        public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
            AZUtil.vibrator(mContext);
            ImageView tick = (ImageView) v.findViewById(R.id.tick);
            TextView textview = (TextView) v.findViewById(R.id.textview);
            // The tick's tag marks whether this cell is selected, and index is the grid position
            // used as the slot in descriptors.
            if (tick.getTag() == null) {
                String info = textview.getText().toString();
                descriptors[index] = info;
                tick.setVisibility(View.VISIBLE);
                tick.setTag(true);
            } else {
                tick.setVisibility(View.GONE);
                descriptors[index] = null;
                tick.setTag(null);
            }
        }
	};

	/**
	 * 通过环信进行聊天
	 * 
	 * @param v
	 */
	public void chat(View v) {
		try {
			// object stays null in upload mode, so chat needs a report loaded in display mode with
			// a non-blank fchannelId.
			if(object==null || !object.has("fchannelId")||StringUtil.isBlank(object.getString("fchannelId"))){
				showErrorMsg("请求聊天失败！");
				return;
			}
			EaseMobWidget.getInstance().chat(mContext, object.getString("fchannelId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 通过环信添加好友
	 * @param v
	 */
	public void addFriend(View v){
		try {
			// Adding a friend needs both friendId and fchannelId in the loaded report; either
			// missing shows the same error.
			if(object==null
					|| !object.has("fchannelId") || StringUtil.isBlank(object.getString("fchannelId"))
					|| !object.has("friendId") || StringUtil.isBlank(object.getString("friendId"))){
				showErrorMsg("请求聊天失败！");
				return;
			}
			EaseMobWidget.getInstance().addContact(mContext, object.getString("friendId"), object.getString("fchannelId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
