/*
 * Lets a user create or edit a goods listing: a name, a description, a category, a start and end
 * time, an on/off switch, a set of images and a list of spec rows. When the "GoodsVoId" extra is
 * present, loadData fetches the listing and setData fills the views, and publishGoods then becomes
 * non-null. Each image is uploaded as soon as it is picked, and the upload results feed picHave,
 * curHave, gId and firstImg. On save, getParams_2 validates the form and builds the request, and
 * doSubmit sends it. imagePathList ends with an "add" tile, which the grid handlers,
 * onActivityResult and doSubmit all treat as the last index.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterPublishGoodsType;
import cn.velnorex.mobile.owner.adapter.ImagePickerAdapter;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.GoodsCategoryVO;
import cn.velnorex.mobile.owner.model.Photo;
import cn.velnorex.mobile.owner.model.PublishGoods;
import cn.velnorex.mobile.owner.model.PublishGoodsTypeVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.BMapUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.MyGridView;
import cn.velnorex.mobile.owner.widget.MyListView;

import com.example.imagepicker.activity.PhotoWallActivity;
import com.example.imagepicker.utils.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 发布商品
public class ActivityPublishAdd extends Container implements View.OnClickListener {

	private EditText et_goods_describe, et_name;
	private TextView tv_type, tv_start_time, tv_start_date, tv_end_date,
			tv_end_time;
	private ImagePickerAdapter gvadapter;
	/**
	 * Backing list of the image grid. The final element is the add tile with status 0, so real
	 * photos occupy indexes 0 to size-2, and a size of 1 means no photo has been added.
	 */
	private List<Photo> imagePathList = new ArrayList<Photo>();;
	private AdapterPublishGoodsType lvadapter;
	private GoodsCategoryVO vo;
	/**
	 * requestCode_category, requestCode_photo and FLAG_CHOOSE_PHONE are the request codes that
	 * onActivityResult switches on for the category screen, the multi-photo picker and the camera.
	 */
	private static final int requestCode_category = 1;
	private static final int requestCode_photo = 2;
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;
	public static final String IMAGE_PATH = "heiche";
	/**
	 * picHave + curHave is compared against imagePathList.size() - 1 in doSubmit to find out
	 * whether every photo has reached the server.
	 */
	private int picHave = 0;// 已经上传成功的图片数量
	private int curHave = 0;// 之后上传成功的图片数量
	/**
	 * A non-blank value switches initTitle into edit mode and makes onCreate call loadData.
	 */
	private String goodsVoId;
	/**
	 * Sent as "id" when saving and as "gId" when uploading. Each successful upload overwrites it
	 * with the response's "remark" field, so images picked later are sent with that value.
	 */
	private String gId;
	/**
	 * Null while adding a new listing. Once setData parses it, save posts to the edit endpoint,
	 * getParams_2 adds goodsstId and articleId, and delete is allowed to run.
	 */
	private PublishGoods publishGoods;
	private MyListView lv;
	private List<PublishGoodsTypeVO> typeList = new ArrayList<PublishGoodsTypeVO>();
	/**
	 * Maps each spec id from the server's goodList to its stock count, so setData can copy the
	 * stock onto the matching spec row.
	 */
	private Map<String, Integer> map = new HashMap<String, Integer>();
	private String articleId;
	/**
	 * Dyear, Dmonth and Dday hold the chosen start date (month 0-based) and are only used to
	 * decide isOverDate.
	 */
	private int Dyear;
	private int Dmonth;
	private int Dday;
	/**
	 * Server-relative path of the cover image, with no host prefix, sent as the "image" parameter.
	 */
	private String firstImg;
	/**
	 * Static and also written to the saved-instance bundle, so the camera result can still locate
	 * its output file if the activity is recreated while the camera app is open.
	 */
	private static String localTempImageFileName = "";
	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	/**
	 * Directory where photo() asks the camera to write, and where the FLAG_CHOOSE_PHONE branch
	 * rebuilds the file path.
	 */
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"images/screenshots");
	private CheckBox cb;
	private File cameraFile;
	private static final String TAG = "ActivityPublishAdd";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera file name before anything else, because onActivityResult may arrive
		// right after a recreation.
		if (savedInstanceState != null) {
			localTempImageFileName = savedInstanceState.getString("localTempImageFileName", localTempImageFileName);
		}
		setContentView(R.layout.activity_publish_add);
		MyActivityManager.getInstance().addActivity(this);
		ScreenUtils.initScreen(this);
		goodsVoId = getIntent().getStringExtra("GoodsVoId");
		// Order matters: initGridView creates both adapters and initView binds the text views, and
		// setData needs both, so loadData runs last.
		initTitle();
		initGridView();
		initView();
		if (!StringUtil.isBlank(goodsVoId))
			loadData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera file name across recreation; onCreate reads it back.
		outState.putString("localTempImageFileName", localTempImageFileName);
	}

	/**
	 * Fetches the listing by goodsVoId. A non-"success" status shows the server message, a network
	 * failure shows the error page, and JSON errors are only printed, which leaves the progress
	 * dialog dismissed and the form empty.
	 */
	private void loadData() {
		String url = "https://app.shop.example/shopapp/goGoodSell/loadToEditGoodSell";
		RequestParams params = new RequestParams();
		params.put("id", goodsVoId);
		showProgress("加载中...");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				try {
					disShowProgress();
					JSONObject result = new JSONObject(response);
					if (!"success".equalsIgnoreCase(result.getString("status"))) {
						showErrorMsg(result.getString("message"));
						return;
					}
					setData(result);
				} catch (JSONException e) {
					e.printStackTrace();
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
	 * Parses the server's image JSON array into Photo objects and replaces the whole grid. Each
	 * photo gets status 5 and a full URL made by prefixing the host, and that URL is copied to
	 * webimgPath so "set as cover" can strip the prefix again. picHave counts only the server
	 * images; for example, 3 images give picHave 3 and a list size of 4 once the add tile is
	 * appended.
	 */
	protected void setImg(String usrImgList) {
		Gson gson = new Gson();
		List<Photo> photolist = gson.fromJson(usrImgList,
				new TypeToken<List<Photo>>() {
				}.getType());
		for (Photo p : photolist) {
			p.setStatus(5);
			p.setImgPath("https://app.shop.example" + p.getImgPath());
			p.setWebimgPath(p.getImgPath());
		}
		picHave = photolist.size();
		Photo photo_add = new Photo("assets://icon_addpic_unfocused.png");
		photo_add.setStatus(0);
		photolist.add(photo_add);
		imagePathList.clear();
		imagePathList.addAll(photolist);
		gvadapter.notifyDataSetChanged();
	}

	/**
	 * Fills the form from the "obj" payload. "goodsSell" is read twice: once as a string for Gson
	 * into PublishGoods, and once as a JSONObject to reach the nested article id and description.
	 */
	private void setData(JSONObject result) throws JSONException {
		JSONObject obj = result.getJSONObject("obj");
		JSONArray goodList = obj.getJSONArray("goodList");
		String usrImgList = obj.getString("usrImgList");
		setImg(usrImgList);
		String goodsSell = obj.getString("goodsSell");
		Gson gson = new Gson();
		publishGoods = gson.fromJson(goodsSell,
				new TypeToken<PublishGoods>() {
				}.getType());

		if (publishGoods != null) {
			map.clear();
			for (int i = 0; i < goodList.length(); i++) {
				// An entry without an "id" is keyed by its index, and a missing stock becomes 0.
				String stockId = goodList.getJSONObject(i).optString("id",
						i + "");
				int stock = goodList.getJSONObject(i).optInt("stock", 0);
				map.put(stockId, stock);
			}
			List<PublishGoodsTypeVO> lp = publishGoods.getGoodslist();
			// Copies stock onto each spec row by stId. For example, with goodList
			// [{id:"a",stock:5}], a row with stId "a" gets quantity 5 and a row with stId "b" gets
			// 0.
			for (PublishGoodsTypeVO pt : lp) {
				if (map.containsKey(pt.getStId()))
					pt.setQuantity(map.get(pt.getStId()));
				else
					pt.setQuantity(0);
			}
			typeList.clear();
			typeList.addAll(lp);
			lvadapter.notifyDataSetChanged();

			JSONObject article = obj.getJSONObject("goodsSell").getJSONObject(
					"article");
			articleId = article.getString("id");
			et_goods_describe.setText(article.optString("description", ""));
			vo = new GoodsCategoryVO();
			vo.setCatName(obj.optString("catName", ""));
			vo.setId(publishGoods.getcId());
			tv_type.setText(vo.getCatName());
			firstImg = publishGoods.getImage();
			gId = publishGoods.getId();
			et_name.setText(publishGoods.getName());
			tv_start_date.setText("");
			tv_start_time.setText("");
			if (publishGoods.getBeginTime() != null) {
				// Times arrive as a date and a time joined by one space. Only a value that splits
				// into exactly two parts fills the date and time views; otherwise the start fields
				// stay blank and the end fields keep what they had.
				String[] times = publishGoods.getBeginTime().split(" ");
				if (times.length == 2) {
					tv_start_date.setText(times[0]);
					tv_start_time.setText(times[1]);
				}
			}
			if (publishGoods.getEndTime() != null) {
				String[] times = publishGoods.getEndTime().split(" ");
				if (times.length == 2) {
					tv_end_date.setText(times[0]);
					tv_end_time.setText(times[1]);
				}
			}
			// Server status 1 turns the switch on; any other value turns it off. This mirrors the
			// "1"/"2" that getParams_2 sends.
			if (publishGoods.getStatus() == 1) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
		}
	}

	/**
	 * Seeds the grid with the add tile and the spec list with one empty row. The row's negative
	 * numbers fail the price and quantity checks in getParams_2 until the user fills them in.
	 */
	private void initGridView() {
		Photo photo_add = new Photo("assets://icon_addpic_unfocused.png");
		photo_add.setStatus(0);
		imagePathList.add(photo_add);
		MyGridView gv = (MyGridView) findViewById(R.id.gridview_publish);
		gvadapter = new ImagePickerAdapter(mContext, imagePathList);
		gv.setAdapter(gvadapter);
		PublishGoodsTypeVO pgtvo = new PublishGoodsTypeVO("", -1.0, -1);
		typeList.add(pgtvo);
		lv = (MyListView) findViewById(R.id.listview_publish);
		lvadapter = new AdapterPublishGoodsType(typeList, mContext, lv);
		lv.setAdapter(lvadapter);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d(TAG, "选择图片" + imagePathList.get(position).getImgPath());
				// Tapping the last cell, the add tile, offers the camera or the album through
				// cameraListener.
				if (position == imagePathList.size() - 1) {
					Log.d(TAG, "选择图片");
					String[] array = { "拍照", "从相册中选取" };
					AlertUtils.alert(mContext, array, "上传图片", cameraListener);
				} else {
					final Photo photo = imagePathList.get(position);
					// Status decides the action: 1 means an upload is in flight, 2 opens the local
					// file, 3 retries the upload and 5 opens the server URL.
					if (photo.getStatus() == 1)
						showErrorMsg("正在上传，请稍候...");
					else if (photo.getStatus() == 2)
						startActivity(new Intent(mContext, ActivityPhotoview.class).putExtra("url", "file:///" + photo.getImgPath()));
					else if (photo.getStatus() == 3) {
						// Marks the photo as uploading before the request starts, so further taps
						// show the wait message instead of starting another upload.
						photo.setStatus(1);
						gvadapter.notifyDataSetChanged();
						uploadImg(photo.getImgPath(),
								imagePathList.get(position), position);
					} else if (photo.getStatus() == 5) {
						startActivity(new Intent(mContext, ActivityPhotoview.class).putExtra("url", photo.getImgPath()));
					}
				}
			}
		});

		gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final Photo photo = imagePathList.get(position);
				Log.d(TAG, "删除图片" + photo.getImgPath());
				// 删除图片
				if (position != imagePathList.size() - 1
						&& photo.getStatus() == 3) {
					String msg = "该图片暂不上传？";
					AlertUtils.alert("提示", msg, mContext, "确定", "取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									deleteImg(photo);
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				}
				if (position != imagePathList.size() - 1) {
					// Uploaded (2) and server-loaded (5) photos offer delete or set as cover.
					if (photo.getStatus() == 2 || photo.getStatus() == 5) {
						String[] items = { "删除图片", "设为封面" };
						AlertUtils.alert(mContext, items, "请选择",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										if (which == 0) {
											deleteImg(photo);
										} else if (which == 1) {
											// Strips the host prefix if present, so firstImg holds
											// the server-relative path. The photo then moves to
											// index 0, which keeps the add tile last.
											firstImg = photo.getWebimgPath().replace("https://app.shop.example", "");
											imagePathList.remove(photo);
											imagePathList.add(0, photo);
											gvadapter.notifyDataSetChanged();
										}

									}

								});
					}
				}
				// Returning true for real photos consumes the long press, so the normal click
				// handler does not also fire; on the add tile it returns false.
				return position != imagePathList.size() - 1;
			}
		});

	}

	/**
	 * Pre-fills the start date and time with the current moment, which is why isOverDate starts as
	 * true.
	 */
	private void initView() {
		et_goods_describe = editText(R.id.et_publish_describe);
		et_name = editText(R.id.et_publish_name);
		tv_start_date = textView(R.id.tv_start_date);
		tv_start_time = textView(R.id.tv_start_time);
		tv_end_date = textView(R.id.tv_end_date);
		tv_end_time = textView(R.id.tv_end_time);
		tv_type = textView(R.id.tv_publish_type);
		tv_start_date.setText(StringUtil.getCurrentDate());
		tv_start_time.setText(StringUtil.getCurrentDate("HH:mm:ss"));
		cb = (CheckBox) findViewById(R.id.iv_switch);
		findViewById(R.id.btn_save).setOnClickListener(this);
		tv_type.setOnClickListener(this);
		tv_start_date.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_date.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		findViewById(R.id.ll_publish_add_type).setOnClickListener(this);
	}

	/**
	 * Edit mode adds a header action wired to delete() through onClick and relabels the save
	 * button; add mode only sets the header text.
	 */
	private void initTitle() {
		if (!StringUtil.isBlank(goodsVoId)) {
			((TextView) findViewById(R.id.tv_header)).setText("编辑商品");
			((TextView) findViewById(R.id.tv_right)).setText("删除");
			textView(R.id.tv_right).setOnClickListener(this);
			button(R.id.btn_save).setText("完成");
		} else {
			((TextView) findViewById(R.id.tv_header)).setText("添加商品");
		}
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	/**
	 * Choice 0 starts the camera through photo(); any other choice opens PhotoWallActivity, whose
	 * result arrives under requestCode_photo as a list of paths.
	 */
	private DialogInterface.OnClickListener cameraListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
				// 调用系统相机
				photo();

			} else {
				startActivityForResult(new Intent(mContext,
						PhotoWallActivity.class), requestCode_photo);
			}
			dialog.dismiss();
		}
	};

	@Override
	public void onClick(View v) {
		RequestParams params;
		switch (v.getId()) {
		case R.id.tv_right:
			delete();
			break;
		case R.id.btn_save:
			// A null result means a validation step failed and has already shown its message, so
			// nothing is sent.
			params = getParams_2();
			if (params != null) {
				// The endpoint is chosen by whether setData produced a publishGoods, not by
				// goodsVoId.
				if (publishGoods == null) {
					String url = "https://app.shop.example/shopapp/goGoodSell/appSaveGoodsSell";
					doSubmit(url, params);
				} else {
					String url = "https://app.shop.example/shopapp/goGoodSell/appEditGoodsSell";
					doSubmit(url, params);
				}
			}
			break;
		case R.id.tv_start_time:
			Calendar calendar = Calendar.getInstance();
			new TimePickerDialog(mContext, startTimeSetListener,
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), true).show();
			break;

		case R.id.tv_end_time:
			calendar = Calendar.getInstance();
			new TimePickerDialog(mContext, endTimeSetListener,
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), true).show();
			break;

		case R.id.tv_publish_type:
			Log.d(TAG, "问题类型");
			String[] items = { "实物类", "服务类" };
			AlertUtils.alert(mContext, items, "请选择",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(mContext,
									ActivityGoodsCategoryList.class);
							// Passes the chosen kind as 1-based: index 0 sends 1 and index 1 sends
							// 2.
							intent.putExtra("type", which + 1);
							startActivityForResult(intent, requestCode_category);
						}

					});
			break;
		case R.id.tv_start_date:
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(mContext, startDateSetListener,
					c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.tv_end_date:
			calendar = Calendar.getInstance();
			new DatePickerDialog(mContext, endDateSetListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH)).show();
			break;

		case R.id.ll_publish_add_type:
			// Appends an empty spec row with the same negative placeholders that initGridView
			// uses.
			PublishGoodsTypeVO pgtvo = new PublishGoodsTypeVO("", -1.0, -1);
			typeList.add(pgtvo);
			lvadapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	/**
	 * Spec rows that already have a server id are deleted on the server first and removed from
	 * typeList only when the server reports success. Rows without an id are removed locally right
	 * away.
	 */
	@SuppressWarnings("deprecation")
	public void deleteType(final PublishGoodsTypeVO vo) {
		// 删除商品类型
		if (!StringUtil.isBlank(vo.getId())) {

			String url = "https://app.shop.example/shopapp/goGoodSell/deletegsg";
			RequestParams params = new RequestParams();
			params.put("id", vo.getId());
			showProgress(("删除中..."));
			HttpUtil.get(url, params, new HttpUtil.RequestListener() {

				@Override
				public void success(String response) {
					disShowProgress();
					try {
						JSONObject result = new JSONObject(response);
						if (!"success".equalsIgnoreCase(result
								.getString("status"))) {
							showErrorMsg(result.getString("message"));
							return;
						} else {
							typeList.remove(vo);
							lvadapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void failed(Throwable error) {
					disShowProgress();
					showE404();
				}
			});
		} else {
			typeList.remove(vo);
			lvadapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds a zero-padded yyyy-MM-dd string; monthOfYear is 0-based, so month 0, day 5 becomes
	 * "-01-05". The picked day is compared at 23:59:59 against now, so today passes and any
	 * earlier day is rejected.
	 */
	DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String selectMonth = monthOfYear + 1 + "";
			if (monthOfYear + 1 < 10)
				selectMonth = "0" + (monthOfYear + 1);
			else
				selectMonth = StringUtil.valueOf(monthOfYear + 1);

			String selectDay = dayOfMonth + "";
			if (dayOfMonth < 10)
				selectDay = "0" + dayOfMonth;
			else
				selectDay = StringUtil.valueOf(dayOfMonth);

			String selectDate = year + "-" + selectMonth + "-" + selectDay;
			Date currdate = new Date();
			Date date = new Date(year - 1900, monthOfYear, dayOfMonth, 23, 59,
					59);
			if (!date.after(currdate) && !date.equals(currdate)) {
				showErrorMsg("不能小于当前日期");
			} else {
				textView(R.id.tv_start_date).setText(selectDate);
				// Clears the end date and time because they were validated against the old start
				// and may now fall before it.
				textView(R.id.tv_end_date).setText("");
				textView(R.id.tv_end_time).setText("");

				Calendar c = Calendar.getInstance();
				Dyear = year;
				Dmonth = monthOfYear;
				Dday = dayOfMonth;
				// isOverDate is true only when the start day is today, which makes
				// startTimeSetListener reject times already past.
				if (c.get(Calendar.YEAR) == Dyear
						&& c.get(Calendar.MONTH) == Dmonth
						&& c.get(Calendar.DAY_OF_MONTH) == Dday) {
					isOverDate = true;
				} else {
					isOverDate = false;
				}
				Log.e(TAG,
						c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH)
								+ "-" + c.get(Calendar.DAY_OF_MONTH));
				Log.e(TAG, year + "-" + monthOfYear + "-" + dayOfMonth);
			}

		}
	};
	/**
	 * Requires a start date. Both dates are built at 23:59:59, so only the day matters: an earlier
	 * day is rejected, and the same day sets isEndOnStartDay so endTimeSetListener compares the
	 * times.
	 */
	DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String selectMonth = monthOfYear + 1 + "";
			if (monthOfYear + 1 < 10)
				selectMonth = "0" + (monthOfYear + 1);
			else
				selectMonth = StringUtil.valueOf(monthOfYear + 1);

			String selectDay = dayOfMonth + "";
			if (dayOfMonth < 10)
				selectDay = "0" + dayOfMonth;
			else
				selectDay = StringUtil.valueOf(dayOfMonth);

			String selectDate = year + "-" + selectMonth + "-" + selectDay;
			String start_date = textView(R.id.tv_start_date).getText()
					.toString();
			if (!StringUtil.isBlank(start_date)) {
				String[] dateParts = start_date.split("-");
				// Parses the start text as year-month-day parts. The month goes back to 0-based to
				// match Date's constructor, and the year is offset by 1900 for the same reason.
				Date start = new Date(Integer.valueOf(dateParts[0]) - 1900,
						Integer.valueOf(dateParts[1]) - 1,
						Integer.valueOf(dateParts[2]), 23, 59, 59);
				Date end = new Date(year - 1900, monthOfYear, dayOfMonth, 23,
						59, 59);
				Log.e(TAG,
						start.toLocaleString() + "***" + end.toLocaleString());
				if (!end.after(start) && !end.equals(start)) {
					showErrorMsg("不能小于开始日期");
				} else {
					isEndOnStartDay = false;
					if (end.equals(start))
						isEndOnStartDay = true;
					textView(R.id.tv_end_date).setText(selectDate);

				}
			} else {
				showErrorMsg("请先确认开始日期");
			}
		}
	};
	/**
	 * True means the picked start time must be checked against now. It starts true because
	 * initView fills in today as the start date.
	 */
	private boolean isOverDate = true;
	/**
	 * True means the picked end time must be checked against the start time.
	 */
	private boolean isEndOnStartDay = true;

	/**
	 * Formats the time as HH:mm with seconds fixed at "00". When the start day is today, an
	 * hour:minute before now is rejected, so at 14:30 picking 14:30 is accepted and 14:29 is not.
	 * Any accepted start clears the end fields.
	 */
	TimePickerDialog.OnTimeSetListener startTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String selectHour = hourOfDay + "";
			if (hourOfDay < 10)
				selectHour = "0" + hourOfDay;
			else
				selectHour = StringUtil.valueOf(hourOfDay);

			String selectMinute = minute + "";
			if (minute < 10)
				selectMinute = "0" + minute;
			else
				selectMinute = StringUtil.valueOf(minute);

			String selectTime = selectHour + ":" + selectMinute + ":" + "00";

			if (isOverDate) {
				Calendar c = Calendar.getInstance();
				int h = c.get(Calendar.HOUR_OF_DAY);
				int m = c.get(Calendar.MINUTE);
				if (h > hourOfDay || (h == hourOfDay && m > minute)) {
					showErrorMsg("不能小于当前时间");
				} else {
					textView(R.id.tv_start_time).setText(selectTime);
					textView(R.id.tv_end_date).setText("");
					textView(R.id.tv_end_time).setText("");
				}
				Log.e(TAG, h + ":" + m);
				Log.e(TAG, hourOfDay + ":" + minute);
			} else {
				textView(R.id.tv_start_time).setText(selectTime);
				textView(R.id.tv_end_date).setText("");
				textView(R.id.tv_end_time).setText("");
			}
		}
	};
	/**
	 * When the end falls on the start day, the end must be strictly later than the start's hour
	 * and minute, and the start's seconds are ignored. For example, with a start of "09:15:00",
	 * 09:15 is rejected and 09:16 is accepted. On a later day, any time is accepted.
	 */
	TimePickerDialog.OnTimeSetListener endTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String selectHour = hourOfDay + "";
			if (hourOfDay < 10)
				selectHour = "0" + hourOfDay;
			else
				selectHour = StringUtil.valueOf(hourOfDay);

			String selectMinute = minute + "";
			if (minute < 10)
				selectMinute = "0" + minute;
			else
				selectMinute = StringUtil.valueOf(minute);

			String selectTime = selectHour + ":" + selectMinute + ":" + "00";
			Log.d(TAG, "hourOfDay=" + hourOfDay + "minute=" + minute);
			if (isEndOnStartDay) {
				String start_time = textView(R.id.tv_start_time).getText()
						.toString();
				if (!StringUtil.isBlank(start_time)) {
					String[] timeParts = start_time.split(":");
					Log.e(TAG, timeParts[0] + "***" + timeParts[1] + "----"
							+ hourOfDay + "***" + minute);
					if (hourOfDay > Integer.valueOf(timeParts[0])
							|| (hourOfDay == Integer.valueOf(timeParts[0]) && minute > Integer
									.valueOf(timeParts[1]))) {
						textView(R.id.tv_end_time).setText(selectTime);
					} else {
						showErrorMsg("不能小于开始日期时间");
					}
				} else {
					showErrorMsg("请先确认开始日期时间");
				}
			} else {
				textView(R.id.tv_end_time).setText(selectTime);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled camera or picker leaves the
		// grid unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case requestCode_category:
				vo = (GoodsCategoryVO) data.getSerializableExtra("GoodsCategoryVO");
				if (vo != null) {
					tv_type.setText(vo.getCatName());
				}
				break;
			case requestCode_photo:
				ArrayList<String> paths = data.getStringArrayListExtra("paths");
				List<Photo> list = new ArrayList<Photo>();
				// Every picked path becomes a photo in status 1, because its upload starts
				// immediately below.
				for (String s : paths) {
					Photo p = new Photo(s);
					p.setStatus(1);
					list.add(p);
				}
				Photo photo_add = new Photo("assets://icon_addpic_unfocused.png");
				photo_add.setStatus(0);
				list.add(photo_add);
				Log.i("paths=", paths.size() + "");
				// The add tile is removed, the new photos are appended, and a fresh tile is added
				// last. oldCount is the index of the first new photo: with [A, +] and picks B and
				// C, oldCount is 1, B uploads as position 1 and C as position 2.
				imagePathList.remove(imagePathList.size() - 1);
				int oldCount = imagePathList.size();
				imagePathList.addAll(list);
				gvadapter.notifyDataSetChanged();
				// list.size() - 1 skips the trailing add tile so only real photos are uploaded.
				for (int j = 0; j < list.size() - 1; j++) {
					uploadImg(list.get(j).getImgPath(),
							imagePathList.get(j + oldCount), j + oldCount);
				}
				break;
			case FLAG_CHOOSE_PHONE:
				// Rebuilds the camera output path from the saved file name; this only works if
				// localTempImageFileName still matches what photo() generated.
				File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
				String path = f.getAbsolutePath();
				List<Photo> listphoto = new ArrayList<Photo>();
				Photo localPhoto = new Photo(path);
				localPhoto.setStatus(1);
				listphoto.add(localPhoto);
				photo_add = new Photo("assets://icon_addpic_unfocused.png");
				photo_add.setStatus(0);
				listphoto.add(photo_add);
				imagePathList.remove(imagePathList.size() - 1);
				oldCount = imagePathList.size();
				imagePathList.addAll(listphoto);
				gvadapter.notifyDataSetChanged();
				uploadImg(path, imagePathList.get(oldCount + 0), oldCount + 0);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns null after showing a message if any check fails; otherwise it returns the full
	 * request. The verify chain stops at the first check that returns false.
	 */
	private RequestParams getParams_2() {
		RequestParams params = new RequestParams();
		if (StringUtil.verifyEditText(et_goods_describe)
				&& StringUtil.verifyEditText(et_name)
				&& StringUtil.verifyTextView(tv_type, mContext, "请选择所属分类")
				&& StringUtil.verifyTextView(tv_start_date, mContext, "请选择开始日期")
				&& StringUtil.verifyTextView(tv_start_time, mContext, "请选择开始时间")
				&& StringUtil.verifyTextView(tv_end_date, mContext, "请选择结束日期")
				&& StringUtil.verifyTextView(tv_end_time, mContext, "请选择结束时间")) {

			String start = tv_start_date.getText().toString() + " "
					+ tv_start_time.getText().toString();
			String end = tv_end_date.getText().toString() + " "
					+ tv_end_time.getText().toString();
			params.add("description", et_goods_describe.getText().toString()
					.trim());
			params.add("beginTime", start);
			params.add("endTime", end);
			params.add("name", et_name.getText().toString());
			params.add("id", gId);
			// vo is set whenever tv_type has text, either from the category screen or from
			// setData, so the non-empty check on tv_type guards this dereference.
			params.add("cId", vo.getId());
			if (cb.isChecked()) {
				params.add("status", "1");
			} else {
				params.add("status", "2");
			}
			// A size of 1 means only the add tile is present, so no image exists.
			if (imagePathList.size() == 1) {
				showErrorMsg("请至少上传一张图片");
				return null;
			} else {
				// Without an explicit cover, the first photo's server path is used if it has one,
				// with the host prefix stripped the same way as in "set as cover".
				if (StringUtil.isBlank(firstImg)) {
					if (imagePathList.size() > 1 && imagePathList.get(0).getWebimgPath() != null) {
						firstImg = imagePathList.get(0).getWebimgPath()
								.replace("https://app.shop.example", "");
					} else {
						Log.d(TAG, "firstImg出错");
					}
				}
				params.add("image", firstImg);
			}
			params.add("orgId", UtilPreference.getStringValue(mContext, "ORG_ID"));
			params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
			String goodsids = "";
			String goodsquantitys = "";
			String goodsprices = "";
			String goodsstId = "";
			boolean hasError = false;
			// Every row is checked, so the last failing check's message is the one left showing.
			// Rows are still joined before hasError is tested, which is why hasError is only
			// checked after the loop.
			for (int i = 0; i < typeList.size(); i++) {
				PublishGoodsTypeVO type = typeList.get(i);
				if (StringUtil.isBlank(type.getStName())) {
					showErrorMsg("商品类型信息（名称）需填写完整");
					lv.requestFocus();
					lv.setSelection(i);
					hasError = true;
				}
				if (type.getPrice() < 0) {
					showErrorMsg("商品类型信息（价格）需填写完整");
					hasError = true;
				}
				if (type.getQuantity() < 0) {
					showErrorMsg("商品类型信息(数量)需填写完整");
					hasError = true;
				}
				// Fields are joined with leading commas and the first comma is stripped below.
				// Commas are removed from names so they cannot split a value. For example, rows
				// ("S", qty 3, 9.9) and ("M", qty 4, 12.0) give "S,M", "3,4" and "9.9,12.0".
				goodsids += "," + type.getStName().replace(",", "");
				goodsquantitys += "," + type.getQuantity();
				goodsprices += "," + type.getPrice();
				if (StringUtil.isBlank(type.getStId())) {
					// A row without a server spec id is sent as "undefined" so the goodsstId list
					// stays aligned with the other lists.
					goodsstId += "," + "undefined";
				} else {
					goodsstId += "," + type.getStId();
				}
			}
			if (hasError)
				return null;
			goodsids = goodsids.substring(1);
			goodsquantitys = goodsquantitys.substring(1);
			goodsprices = goodsprices.substring(1);
			goodsstId = goodsstId.substring(1);
			params.add("goodsid", goodsids);
			params.add("goodsquantity", goodsquantitys);
			params.add("goodsprice", goodsprices);

			if (publishGoods != null) {
				params.add("goodsstId", goodsstId);
				params.add("articleId", articleId);
			}
			return params;
		}
		return null;
	}

	/**
	 * Names the capture file with the current millisecond timestamp plus ".png", creates the
	 * directory if needed, and passes the camera a FileProvider URI whose authority is the package
	 * name plus ".fileprovider". The name is kept in localTempImageFileName for the
	 * FLAG_CHOOSE_PHONE result.
	 */
	public void photo() {
		// Without mounted external storage, nothing happens.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // 判断SD卡是否存在
			Intent intent;
			try {
				// 在指定路径下创建文件，两个参数分别是文件路径，文件名
				localTempImageFileName = "";
				localTempImageFileName = String.valueOf((new Date()).getTime())
						+ ".png";
				File filePath = FILE_PIC_SCREENSHOT;
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(filePath, localTempImageFileName);
				Uri u = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", f);
				intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, FLAG_CHOOSE_PHONE);
			} catch (ActivityNotFoundException e) {
				showErrorMsg("未找到可用的相机应用");
			}
		}
	}

	/**
	 * Passes the path through BMapUtil.fileTofile and uploads the returned file as "fileimg" with
	 * the user id, plus gId once it is known. A blank path sends nothing, so the photo stays in
	 * status 1.
	 */
	private void uploadImg(String path, Photo p, int position) {
		if (!StringUtil.isBlank(path)) {
			String paths = BMapUtil.fileTofile(mContext, path);
			String url = "https://app.shop.example/shopapp/goGoodSell/appUploadImg";
			RequestParams params = new RequestParams();
			try {
				File file = new File(paths);
				params.put("fileimg", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			params.put("usrId", UtilPreference.getStringValue(mContext, "userId"));
			if (!StringUtil.isBlank(gId))
				params.put("gId", gId);
			HttpUtil.post(url, params, new mylistener(p, position));
		}
	}

	/**
	 * Holds the photo object and the grid position it had when the upload started, so the response
	 * updates that exact Photo even if the list has changed since.
	 */
	private class mylistener implements HttpUtil.RequestListener {

		private int position = -1;
		private Photo photo;

		public mylistener(Photo p, int position) {
			this.photo = p;
			this.position = position;
		}

		@Override
		public void success(String response) {
			try {
				JSONObject result = new JSONObject(response);
				if ("success".equalsIgnoreCase(result.getString("status"))) {

					JSONObject obj = result.getJSONObject("obj");
					// Success moves the photo to status 2, stores its server path and id, and
					// counts it in curHave. The response's "remark" becomes gId, so later uploads
					// and the save carry it.
					photo.setStatus(2);
					photo.setWebimgPath(obj.getString("imgPath"));
					photo.setId(obj.getString("id"));
					curHave++;
					gId = obj.getString("remark");
					// The photo that was at index 0 when the upload started becomes the cover.
					if (position == 0) {
						firstImg = obj.getString("imgPath");
					}
				} else {
					// A non-success status or an unparseable response sets status 3, which lets
					// the user retry with a tap or drop the photo with a long press.
					photo.setStatus(3);
					gvadapter.notifyDataSetChanged();
				}
				gvadapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
				photo.setStatus(3);
				gvadapter.notifyDataSetChanged();
			}
		}

		@Override
		public void failed(Throwable error) {
			photo.setStatus(3);
			gvadapter.notifyDataSetChanged();
		}
	}

	/**
	 * Photos with no server id are removed locally. Otherwise the server delete runs by id, and
	 * only on success is the photo removed and picHave decremented.
	 */
	private void deleteImg(final Photo p) {
		if (StringUtil.isBlank(p.getId())) {
			imagePathList.remove(p);
			gvadapter.notifyDataSetChanged();
			return;
		}
		String url = "https://app.shop.example/shopapp/goGoodSell/appDelImg";
		RequestParams params = new RequestParams();
		params.put("ids", p.getId());
		showProgress("删除中...");
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				try {
					disShowProgress();
					JSONObject result = new JSONObject(response);
					if (!"success".equalsIgnoreCase(result.getString("status"))) {
						showErrorMsg(result.getString("message"));
					} else {
						imagePathList.remove(p);
						picHave--;
						gvadapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}

	private void doSubmit(final String url, final RequestParams params) {
		showProgress("正在提交...");
		// Compares confirmed uploads against real photos. For example, 3 photos with picHave 1 and
		// curHave 1 gives 2 < 3, so the user must confirm, and cancelling dismisses the progress
		// dialog.
		if (curHave + picHave < imagePathList.size() - 1) {
			AlertUtils.alert("提示", "图片未全部上传成功，确认是否继续?", mContext, "确定",
					"取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							HttpUtil.post(url, params, res);
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							disShowProgress();
						}
					});
		} else {
			HttpUtil.post(url, params, res);
		}
	}

	/**
	 * Shared by the save and edit requests; on success it shows a message and leaves the screen
	 * through onBackPressed.
	 */
	private HttpUtil.RequestListener res = new HttpUtil.RequestListener() {

		@Override
		public void success(String response) {
			disShowProgress();
			try {
				JSONObject result = new JSONObject(response);
				if ("success".equalsIgnoreCase(result.getString("status"))) {
					showErrorMsg("商品已发布");
					onBackPressed();
				} else {
					showErrorMsg(result.optString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				showErrorMsg("数据有误");
			}

		}

		@Override
		public void failed(Throwable error) {
			disShowProgress();
			error.printStackTrace();
			showErrorMsg(getString(R.string.network_unavailable));
		}
	};

	/**
	 * Only runs in edit mode. It deletes the listing by its id and leaves the screen once the
	 * server reports success.
	 */
	private void delete() {
		String url = "https://app.shop.example/shopapp/goGoodSell/delete";
		RequestParams params = new RequestParams();
		if (publishGoods == null)
			return;
		params.put("ids", publishGoods.getId());
		showProgress("加载中...");
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				try {
					disShowProgress();
					JSONObject result = new JSONObject(response);
					if (!"success".equalsIgnoreCase(result.getString("status"))) {
						showErrorMsg(result.getString("message"));
						return;
					}
					onBackPressed();
				} catch (Exception e) {
					showErrorMsg("数据有误");
					Log.e("ActivityPublishAdd", e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				error.printStackTrace();
				disShowProgress();
				showErrorMsg("请求失败，请稍候再试");
			}
		});
	}
}
