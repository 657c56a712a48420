/*
 * Lets the user add a new account or edit an existing one, and chooses the mode by whether a
 * DoorAccountVO arrived in the intent extras. That choice sets the title, the button text and
 * which password fields show. A role list fetched from the server fills a name-to-id map, which
 * feeds the role picker and preselects the current role when editing. Tapping save checks the
 * fields in onClick, then save() builds the request and posts it to the add or the update URL. The
 * shared listener res reports the outcome and closes the screen on success.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.DoorAccountVO;
import cn.velnorex.mobile.owner.model.DoorVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddOrUpdateAccount extends Container implements
		OnClickListener {
	private static final String TAG = "ActivityAddOrUpdateStore";
	/**
	 * The order of this array matters: the chosen index is sent as "type", and an account's
	 * CARD_TYPE is read back as an index into it.
	 */
	private final String[] passport_types = new String[] { "身份证", "港澳通行证",
			"护照","组织机构码" };
	private EditText et_account_name;
	private EditText et_account_card;
	private EditText et_account_pwd;
	private EditText et_account_pwd2;
	private EditText et_account_phone;
	private EditText et_account_truename;
	private DoorAccountVO acc;
	private DoorVO doorvo;
	/**
	 * Set only by tapping the reset link; in edit mode it decides whether the password is checked
	 * and sent at all.
	 */
	private boolean resetpwd;
	private TextView tv_card_type;
	/**
	 * Stays 0 unless setData or the picker changes it, and save() sends whatever value it holds.
	 */
	private int passport_select;
	private TextView tv_role_type;
	
	/**
	 * Maps role name to role id and is filled by getArrayRoleID; because it is keyed by name, a
	 * repeated name keeps only the last id.
	 */
	private Map<String, String> map=new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_add_or_update_account);
		MyActivityManager.getInstance().addActivity(this);
		// When there are no extras both acc and doorvo stay null, so the screen runs in add mode.
		if (getIntent().getExtras() != null) {
			acc = (DoorAccountVO) getIntent().getExtras().getSerializable(
					"DoorAccountVO");
			doorvo = (DoorVO) getIntent().getExtras().getSerializable(
					"DoorVO");
		}
		initTitle();
		initView();
		// The role request is asynchronous, so its reply can arrive after setData and still
		// preselect the account's role.
		getArrayRoleID();
		if (acc != null) {
			setData();
		}
	}

	/**
	 * Fills the form from acc; the username is greyed and disabled so it cannot change while
	 * editing.
	 */
	private void setData() {
		et_account_name.setText(acc.getUSERNAME());
		et_account_name.setTextColor(getResources().getColor(R.color.gray));
		et_account_name.setEnabled(false);
		et_account_phone.setText(acc.getPHONE());
		et_account_card.setText(acc.getCARD());
		et_account_truename.setText(acc.getRealName());
		// With four types, a CARD_TYPE of 4 or -1 is only logged, so the type label stays empty
		// and passport_select keeps its previous value.
		if (acc.getCARD_TYPE() < 0 || acc.getCARD_TYPE() >= passport_types.length) {
			Log.e(TAG, "acc.getCARD_TYPE()=" + acc.getCARD_TYPE());
		} else {
			tv_card_type.setText(passport_types[acc.getCARD_TYPE() ]);
			passport_select = acc.getCARD_TYPE();
		}
	}

	private void initTitle() {
		if (acc == null) {
			((TextView) findViewById(R.id.tv_header)).setText("添加账号");
			textView(R.id.tv_right).setVisibility(View.GONE);
		} else {
			textView(R.id.tv_right).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_header)).setText("修改账号");
		}
		findViewById(R.id.backBtn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

	}

	private void initView() {
		button(R.id.btn_address_save).setOnClickListener(this);
		if (acc == null) {
			button(R.id.btn_address_save)
					.setText("添加");
		} else {
			button(R.id.btn_address_save).setText(
					"保存");
		}
		et_account_name = editText(R.id.et_account_name);
		et_account_truename = editText(R.id.et_account_truename);
		et_account_card = editText(R.id.et_passport_no);
		et_account_phone = editText(R.id.et_account_phone);
		et_account_pwd = editText(R.id.et_account_pwd);
		et_account_pwd2 = editText(R.id.et_account_pwd2);
		tv_card_type = textView(R.id.tv_passport_type);
		tv_card_type.setOnClickListener(this);
		
		tv_role_type = textView(R.id.tv_role_type);
		tv_role_type.setOnClickListener(this);
		
		// Add mode masks the password and shows the confirm row; edit mode hides the confirm row
		// because only one new password is entered on reset.
		if (acc == null) {
			et_account_pwd.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			findViewById(R.id.line_account_pwd2).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_account_pwd2).setVisibility(View.VISIBLE);
		} else {
			et_account_pwd
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			findViewById(R.id.line_account_pwd2).setVisibility(View.GONE);
			findViewById(R.id.ll_account_pwd2).setVisibility(View.GONE);
		}
		textView(R.id.tv_passport_type).setOnClickListener(this);
		textView(R.id.tv_role_type).setOnClickListener(this);
		textView(R.id.tv_resetPWD).setOnClickListener(this);
		// The reset link only makes sense for an existing account.
		if (acc == null) {
			findViewById(R.id.tv_resetPWD).setVisibility(View.GONE);
		} else {
			// Editing an existing account: password field stays hidden until reset is requested
			findViewById(R.id.et_account_pwd).setVisibility(View.INVISIBLE);
			findViewById(R.id.tv_resetPWD).setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_address_save:
			// These checks short-circuit, so the first field that fails verification stops the
			// save.
			if (StringUtil.verifyEditText(et_account_name)
					&& StringUtil.verifyEditText(et_account_truename)
					&& StringUtil.verifyEditText(et_account_phone)
					&& StringUtil.verifyTextView(tv_card_type, mContext)
					&& StringUtil.verifyEditText(et_account_card)) {
				boolean b=true;
				// A role is required only when adding; an edited account may keep the role it
				// already has.
				if(acc==null){
					b=	StringUtil.verifyTextView(tv_role_type, mContext);
				} 
				if(b){
					
					if (acc == null) {
						// When adding, only the confirm field is checked here; save() checks
						// length and that both entries match.
						if (StringUtil.verifyEditText(et_account_pwd2)) {
							save();
						}
					} else {
						// Without a reset no password is checked, and save() sends none.
						if (resetpwd) {
							if (StringUtil.verifyEditText(et_account_pwd)) {
								save();
							}
						} else {
							save();
						}
					}
				}
					
			}
			break;
		// Reveals the hidden password field and hides the link, so a reset cannot be requested
		// twice on one screen.
		case R.id.tv_resetPWD:
			resetpwd = true;
			findViewById(R.id.et_account_pwd).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_resetPWD).setVisibility(View.GONE);
			break;
		case R.id.tv_passport_type:
			final TextView passport_type = (TextView) v;
			AlertUtils.alert(mContext, passport_types,
					"请选择",
					new DialogInterface.OnClickListener() {

						@SuppressWarnings("deprecation")
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							passport_type.setText(passport_types[which]);
							passport_select=which;
						}
					});
			break;
		// Picker entries come from the map's key order, which HashMap leaves unspecified.
		case R.id.tv_role_type:
			if(map!=null && map.size()>0){
				Iterator<String> it=map.keySet().iterator();
				final String[] role_types=new String[map.keySet().size()];
				int i=0;
				while (it.hasNext()) {
					role_types[i]=it.next();
					i++;
				}
				final TextView tv_role_type = (TextView) v;
				AlertUtils.alert(mContext, role_types,
						"请选择",
						new DialogInterface.OnClickListener() {

							@SuppressWarnings("deprecation")
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								tv_role_type.setText(role_types[which]);
							}
						});
			}
			else{
				// With no roles loaded, the tap only starts a new fetch and no dialog opens, so
				// the user has to tap again once the reply arrives.
				getArrayRoleID();
			}
			break;
		}
	}

	/**
	 * The password checks run on trimmed text, and a failed check shows a message and returns
	 * before any request is built.
	 */
	private void save() {
		RequestParams params = new RequestParams();
		String pwd = et_account_pwd.getText().toString().trim();
		String pwd2 = et_account_pwd2.getText().toString().trim();
		if (acc == null) {
			// For example, "abc12" has length 5 and is rejected, and "abc123" with the confirm
			// "abc124" fails the match.
			if (pwd.length() < 6) {
				showErrorMsg("密码应不少于6位");
				return;
			} else if (!pwd.equals(pwd2)) {
				showErrorMsg("两次输入密码不一致");
				return;
			}
			params.add("password", pwd);
		}else if (resetpwd) {
			if (pwd.length() < 6) {
				showErrorMsg("密码应不少于6位");
				return;
			}
			// The reset branch sends the field's text as typed rather than the trimmed pwd.
			params.add("password", et_account_pwd.getText().toString());
		}
		
		// The add URL is the default and is swapped for the update URL further down when acc is
		// set.
		String url = "https://app.service.example/insureapp/usr/appAddUser.json";
		params.add("account", et_account_name.getText().toString());
		params.add("name", et_account_name.getText().toString());
		params.add("phone", et_account_phone.getText().toString());
		params.add("idNumber", et_account_card.getText().toString());
		params.add("type", passport_select+"");
		// roleId is sent only when a role name is shown; a name that is missing from the map
		// yields a null id.
		if(!StringUtil.isBlank(tv_role_type.getText().toString())){
			String role=map.get(tv_role_type.getText().toString());
			params.add("roleId", role);
		}
		// Needs the DoorVO extra, since its id names the organisation the account belongs to.
		params.add("orgId", doorvo.getId());
		params.add("realName", et_account_truename.getText().toString());
		params.add("authorId", UtilPreference.getStringValue(mContext, "userId"));
		if (acc != null) {
			url = "https://app.service.example/insureapp/usr/appUpdateUser.json";
		}
		showProgress("正在提交...");
		HttpUtil.post(url, params, res);
	}

	/**
	 * Shared by both the add and the update request; it closes the screen only on a "success"
	 * status.
	 */
	private RequestListener res = new RequestListener() {

		@Override
		public void success(String response) {
			Log.d(TAG, response);
			// The progress is dismissed before parsing, so a malformed reply reports a failure and
			// the screen stays open.
			disShowProgress();
			JSONObject result;
			try {
				result = new JSONObject(response);
				// In add mode any non-success status is reported as a duplicate username, and the
				// error is marked on the name field.
				if (!"success".equalsIgnoreCase(result.getString("status"))) {
					Log.e(TAG, result.getString("message"));
					if (acc == null) {
						editText(R.id.et_account_name).setError("用户名已存在");
						editText(R.id.et_account_name).requestFocus();
						ToastUtil.showS(mContext, "提交失败，用户名已存在");
					} else {
						ToastUtil.showS(mContext, "提交失败");
					}

				} else {
					ToastUtil.showS(mContext, "提交成功");
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showS(mContext, "提交失败");
			}
		}

		@Override
		public void failed(Throwable error) {
			disShowProgress();
			showFail("");
		}
	};
	
	/**
	 * Posts an empty request for the role list and rebuilds map from the "obj" array of the reply.
	 */
	private void getArrayRoleID() {
		String url = "https://app.service.example/insureapp/role/appGetStoreRoleList.json";
		RequestParams params = new RequestParams();
		HttpUtil.post(url, params,new RequestListener() {
			
		
			@Override
			public void success(String response) {
				// The map is cleared before parsing, so a malformed or failed-status reply leaves
				// it empty, and the next role tap fetches again.
				map.clear();
				try {
					String role_id="";
					if(acc!=null){
						role_id=acc.getROLE_ID();
					}
					final JSONObject result = new JSONObject(response);
					if (!"success".equalsIgnoreCase(result.getString("status"))) {
						showErrorMsg(result.getString("message"));
					} else {
						JSONArray json = result.getJSONArray("obj");
						JSONObject obj;
						for (int i = 0; i < json.length(); i++) {
							obj = json.getJSONObject(i);
							map.put(obj.getString("name"), obj.getString("id"));
							// Sets the label to the role whose id matches the account's ROLE_ID,
							// which save() then maps back to the same id.
							if(acc!=null && obj.getString("id").equals(role_id)){
								tv_role_type.setText(obj.getString("name"));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Throwable error) {
				showFail("");
			}
		});
	}
}
