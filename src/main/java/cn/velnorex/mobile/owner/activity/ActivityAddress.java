/*
 * Shows the signed-in user's saved delivery addresses and lets them add, edit, delete or mark one
 * as the default. Every request picks the shop or the insurance endpoint family from the stored
 * isCarUser flag, sending memberId or userId to match. onResume reloads the list each time the
 * screen returns to the front, so edits made in ActivityAddAddress appear. A long press stores the
 * address in currentAddressVo and opens ActivityDialog; onActivityResult then acts on that stored
 * address. All list changes are made in place on the list the adapter holds.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterAddress;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.AddressVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityAddress extends Container implements View.OnClickListener {
	private static final String TAG = "ActivityAddress";

	/**
	 * Handed to AdapterAddress by reference, so it is only ever cleared and refilled, never
	 * replaced; a new list would leave the adapter showing stale rows.
	 */
	private List<AddressVO> data = new ArrayList<AddressVO>();
	private AdapterAddress adapter;
	private ListView listview;
	private String user_id, mId;
	/**
	 * Read from the launching intent; when true, the screen closes once the server accepts a new
	 * default, which lets it act as a picker.
	 */
	private boolean clickClose;
	private boolean isCarUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_address);
		MyActivityManager.getInstance().addActivity(this);
		clickClose = getIntent().getBooleanExtra("clickClose", false);
		user_id = UtilPreference.getStringValue(mContext, "userId");
		mId = UtilPreference.getStringValue(mContext, "memberId");
		isCarUser=UtilPreference.getBooleanValue(mContext, "isCarUser");
		initTitle();
		initView();
	}

	private void initTitle() {
		((TextView) findViewById(R.id.tv_header)).setText("收件地址");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Shows a progress dialog and hides it in both the success and failure callbacks. The "obj"
	 * field is parsed as a JSON array of addresses; any parse error, including a missing field,
	 * lands in the catch and shows a parse-failure message.
	 */
	private void loadData() {
		showProgress("加载中...");
		
		String url = null;
		RequestParams params = new RequestParams();
		if (isCarUser) {
			url = "https://service.example/shopapp/address/getlist.json";
			params.add("mId", mId);
		} else {
			url = "https://service.example/insureapp/address/getlist.json";
			params.add("userId", user_id);
		}
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String responseString) {
				disShowProgress();
				try {
					JSONObject res = new JSONObject(responseString);
					if ("success".equalsIgnoreCase(res.getString("status"))) {
						String dataStr = res.getString("obj");
						Gson gson = new Gson();
						List<AddressVO> datas = gson.fromJson(dataStr, new TypeToken<List<AddressVO>>() {

						}.getType());
						ActivityAddress.this.data.clear();
						ActivityAddress.this.data.addAll(datas);
						// notify adapter
						ActivityAddress.this.adapter.notifyDataSetChanged();
					} else {
						showErrorMsg(res.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showErrorMsg("数据解析失败");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				error.printStackTrace();
				showE404();
			}
		});
	}

	private void initView() {

		findViewById(R.id.rl_address_add).setOnClickListener(this);

		listview = (ListView) findViewById(R.id.lv_address);
		adapter = new AdapterAddress(data, mContext, listview);
		listview.setAdapter(adapter);

		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Kept in a field because the dialog's answer arrives later in onActivityResult,
				// where the edit and delete branches read it.
				currentAddressVo = data.get(position);
				startActivityForResult(new Intent(mContext, ActivityDialog.class).putExtra("data", menu),
						requestCode_menu);
				return true;
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 选中为默认
				AddressVO vo = data.get(position);

				// Clears every flag, then sets only the row whose id matches the tapped one. For
				// example, with ids 7, 9 and 12 and a tap on 9, the flags become 0, 1, 0. This
				// updates the view before the server answers.
				for (AddressVO addressVO : data) {
					addressVO.setIsDef(0);
					if (addressVO.getId().equals(vo.getId())) {
						addressVO.setIsDef(1);
					}
				}

				ActivityAddress.this.adapter.notifyDataSetChanged();

				// 更新到服务器
				isdef(vo);
			}
		});
	}

	/**
	 * Sends the new default's id plus the user key for the active endpoint family. Both branches
	 * share the isdefres listener. A null address sends nothing.
	 */
	private void isdef(AddressVO vo) {
		if (vo != null) {
			String url;
			if (isCarUser) {
				url = "https://service.example/shopapp/address/updateIsdef.json";
				RequestParams params = new RequestParams();
				params.add("id", vo.getId());
				params.add("mId", mId);
				HttpUtil.post(url, params, isdefres);
			}else{
				url = "https://service.example/insureapp/address/updateIsdef.json";
				RequestParams params = new RequestParams();
				params.add("id", vo.getId());
				params.add("userId", user_id);
				HttpUtil.post(url, params, isdefres);
			}
			
		}

	}

	/**
	 * When the server rejects the change, the list is reloaded so the default flags set locally in
	 * the item click are replaced by the server's values.
	 */
	private HttpUtil.RequestListener isdefres = new HttpUtil.RequestListener() {

		@Override
		public void success(String responseString) {
			try {
				JSONObject result = new JSONObject(responseString);
				if ("success".equalsIgnoreCase(result.getString("status"))) {
					if (ActivityAddress.this.clickClose) {
						ActivityAddress.this.onBackPressed();
					}
				} else {
					showErrorMsg("设置失败！");
					ActivityAddress.this.loadData();
				}
			} catch (Exception e) {
				e.printStackTrace();
				showErrorMsg("数据解析失败");
			}
		}

		@Override
		public void failed(Throwable error) {
			Log.e(TAG, String.valueOf(error.getMessage()));
			showE404();
		}
	};

	private final static int requestCode_menu = 101;
	/**
	 * The dialog returns the tapped position as "index": 0 edits, 1 deletes, 2 cancels, matching
	 * the cases in onActivityResult.
	 */
	private final String[] menu = { "修改地址", "删除地址", "取消" };

	private AddressVO currentAddressVo;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case requestCode_menu: {
				// If "index" is missing, the default of -1 matches no case, so nothing happens.
				int selected = data.getIntExtra("index", -1);
				switch (selected) {
				case 0: {
					Log.d(TAG, menu[selected]);
					startActivity(new Intent(mContext, ActivityAddAddress.class).putExtra("AddressVo", currentAddressVo));
					break;
				}
				case 1: {
					Log.d(TAG, menu[selected]);
					delete();
					break;
				}
				case 2: {
					Log.d(TAG, menu[selected]);
					break;
				}
				}
				break;
			}
			}
		}
	}

	private void delete() {
		RequestParams params = new RequestParams();
		String url;
		if (isCarUser) {
			url = "https://service.example/shopapp/address/delete.json";
		}else{
			url = "https://service.example/insureapp/address/delete.json";
		}
		
		// Only the long-pressed address's id is sent, even though the parameter is named "ids".
		params.add("ids", currentAddressVo.getId());
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String responseString) {
				try {
					Log.d(TAG, responseString);
					JSONObject res = new JSONObject(responseString);
					if (!"success".equalsIgnoreCase(res.getString("status"))) {
						showErrorMsg(res.getString("message"));
					} else {
						// The row is removed locally only after the server reports success, so a
						// failed delete leaves the list unchanged.
						ActivityAddress.this.data.remove(currentAddressVo);
						ActivityAddress.this.adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "数据解析有误");
					showErrorMsg("数据解析失败");
				}
			}

			@Override
			public void failed(Throwable error) {
				error.printStackTrace();
				showErrorMsg(error.toString());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_address_add:
			goActivity(ActivityAddAddress.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display too, since onResume follows onCreate, so the list is loaded there
		// and not in initView.
		this.loadData();
	}

}
