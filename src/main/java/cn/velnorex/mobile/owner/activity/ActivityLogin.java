/*
 * Signs a user in as either a car owner or an agent, chosen by a radio group, then stores the
 * server's reply in preferences and moves to the next screen. onCreate restores the last role.
 * onResume fills in the saved credentials and builds the account dropdown. doLogin checks the form
 * and posts to one of two endpoints. Each endpoint has its own listener, and both listeners read
 * the username and password fields that doLogin set, so they save the values of the last submitted
 * attempt.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterLoginHistory;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.LoginHistoryVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录类
 */
public class ActivityLogin extends Container implements View.OnClickListener {
	private final String TAG = "ActivityLogin";
	private Context mContext;
	private AutoCompleteTextView atv_userName;
	private EditText et_password;
	private CheckBox cb_remenber;
	private Button forgetPwd;
	private Button btn_regist;
	/**
	 * Set by refresh and by doLogin; the success listeners save these exact values, so they hold
	 * the credentials of the last submitted attempt.
	 */
	private String username;
	private String password;
	private RadioGroup rg;
	private RadioButton car_user;
	private RadioButton agent;
	/**
	 * Starts true and is overwritten in onCreate from the saved isCarUser flag; doLogin resets it
	 * from the radio buttons before each request.
	 */
	private boolean isCarUser = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_login);
		// Restores the role of the last successful login, since the listeners save this flag as
		// false for agents and true for owners.
		isCarUser = UtilPreference.getBooleanValue(mContext, "isCarUser");
		String username = UtilPreference.getStringValue(mContext, "userName");
		// With no remembered user name the screen falls back to the owner role, whatever the saved
		// flag says.
		if (StringUtil.isBlank(username)) {
			isCarUser = true;
		}
		initViews();
		// Must run after initViews, because it uses the radio buttons that initViews looks up.
		initDatas();
	}

	private void initDatas() {
		if (isCarUser) {
			car_user.setChecked(true);
			agent.setChecked(false);
		} else {
			car_user.setChecked(false);
			agent.setChecked(true);
		}
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_header)).setText("登录");
		atv_userName = (AutoCompleteTextView) findViewById(R.id.atv_userName);
		et_password = (EditText) findViewById(R.id.et_password);
		cb_remenber = (CheckBox) findViewById(R.id.cb_remenber_pwd);
		forgetPwd = (Button) findViewById(R.id.forgetpwd);
		forgetPwd.setOnClickListener(this);
		btn_regist = (Button) findViewById(R.id.register);
		btn_regist.setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.quit_button).setOnClickListener(this);
		car_user = (RadioButton) findViewById(R.id.car_user);
		agent = (RadioButton) findViewById(R.id.agent);
		rg = (RadioGroup) findViewById(R.id.radio_group);
		// Agents get no register or forgot-password buttons; switching back to the owner option
		// shows them again.
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (agent.getId() == checkedId) {
					btn_regist.setVisibility(View.GONE);
					forgetPwd.setVisibility(View.GONE);
				} else {
					btn_regist.setVisibility(View.VISIBLE);
					forgetPwd.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	// 表单刷新
	private void refresh() {
		// Reads the remembered credentials; when the remember box was unchecked, the listeners
		// called clearLocalValues instead of saving, so these can come back empty.
		username = UtilPreference.getStringValue(mContext, "userName");
		password = UtilPreference.getStringValue(mContext, "password");
		atv_userName.setText(username);
		et_password.setText(password);
	}

	@Override
	protected void onResume() {
		refresh();
		// Rebuilt on each resume, so accounts that saveHistory stored during the last login appear
		// in the dropdown.
		initAutoComplete(atv_userName);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quit_button:
			this.finish();
			break;
		case R.id.register:
			// 此处跳转至注册页面
			this.startActivity(new Intent(mContext, ActivityRegister2.class));
			break;
		case R.id.forgetpwd:// 忘记密码
			Intent intent = new Intent(mContext, ActivityForgotPwd.class);
			this.startActivity(intent);
			break;
		case R.id.btn_login:// 登录
			doLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * 登录！
	 */
	private void doLogin() {
		username = atv_userName.getText().toString();
		password = et_password.getText().toString();
		// The user name is checked first, so with both fields blank only the user-name error is
		// shown and no request is sent.
		if (StringUtil.isBlank(username)) {
			atv_userName.setError("用户名不能为空");
			atv_userName.requestFocus();
		} else if (StringUtil.isBlank(password)) {
			et_password.setError("密码不能为空");
			et_password.requestFocus();
		} else {
			showProgress("正在加载，请稍后...");
			// The agent button decides the role; any other state, including neither button
			// checked, counts as owner.
			if (agent.isChecked()) {
				isCarUser = false;
			} else {
				isCarUser = true;
			}
			if (!isCarUser) {
				// Agents post only account and password; owners also send fixed loginType and
				// version values and are handled by the owner listener.
				RequestParams params = new RequestParams();
		        params.add("account", username);
		        params.add("password", password);
				HttpUtil.post("https://app.carowner.example/insureapp/usr/appLogin.json", params,
						requestListener);
			} else {
				RequestParams params = new RequestParams();
		        params.add("userName", username);
		        params.add("password", password);
		        params.add("loginType", "2");
		        params.add("version", "2");
		        HttpUtil.post("https://app.carowner.example/appLogin.do", params,
		        		requestListenerCarUser);
			}
		}
	}
	
	/**
	 * 代理商的监听请求
	 */
	private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {
		
		@Override
		public void success(String response) {
			disShowProgress();
			try {
				JSONObject result = new JSONObject(response);
				Log.e("=====test=====", response.toString());
				// Any status other than success, compared case-insensitively, is reported as wrong
				// credentials; the server's own text is not shown.
				if (!"success".equalsIgnoreCase(result.getString("status"))) {
					showErrorMsg("用户名或密码错误！");
				} else {
					// Credentials are kept only if the remember box is checked when the reply
					// arrives, not when the button was pressed.
					if (cb_remenber.isChecked()) {
						UtilPreference.saveString(mContext, "userName", username);
						UtilPreference.saveString(mContext, "password", password);
					} else {
						// 不保存用户名和密码
						UtilPreference.clearLocalValues(mContext);
					}
					// A missing obj, org, id, name, type, rList, huanxin or phone member throws
					// JSONException, which shows the account-data error and stays on this screen,
					// while keys saved before the failure remain stored.
					JSONObject obj = result.getJSONObject("obj");
					JSONObject org1 = obj.getJSONObject("org");
					//存储电商用户id
					UtilPreference.saveString(mContext, "ORG_ID", org1.getString("id"));
					// 存储电商用户名称
					UtilPreference.saveString(mContext, "ONAME",org1.getString("name"));
					//保存电商级别
					if (org1.has("score")) {
						// A score of 4.5 is saved as "4.5" and a missing score as "0", while
						// missing coordinates become "0.0" through optDouble.
						UtilPreference.saveString(mContext, "ELEVEL", org1.getDouble("score")+"");
					} else {
						
						UtilPreference.saveString(mContext, "ELEVEL", "0");
					}
					UtilPreference.saveString(mContext, "OrgLatitude", org1.optDouble("latitude",0)+"");
					UtilPreference.saveString(mContext, "OrgLongitude", org1.optDouble("longitude",0)+"");
					UtilPreference.saveString(mContext, "TYPE", org1.getInt("type")+"");
					
					// The role keys are blanked first so that roles from an earlier login do not
					// survive when rList lacks them.
					UtilPreference.saveString(mContext, "SUP_ROLE_ID","");//超级管理员角色ID
					UtilPreference.saveString(mContext, "SUP_ROLE_NAME","");//超级管理员角色Name
					UtilPreference.saveString(mContext, "ROLE_ID","");//其他管理员角色ID
					UtilPreference.saveString(mContext, "ROLE_NAME","");//其他管理员角色Name
					JSONArray array = obj.getJSONArray("rList");
					if (array.length()>0) {
						JSONObject json = null;
						// Every entry is checked, so if several store roles or several super-admin
						// roles match, the last one in the list wins.
						for (int i = 0; i < array.length(); i++) {
							json= array.getJSONObject(i);
							if ("门店管理".equals(json.getString("name"))||"门店员工".equals(json.getString("name"))) {
								UtilPreference.saveString(mContext, "ROLE_ID", json.getString("id"));
								UtilPreference.saveString(mContext, "ROLE_NAME", json.getString("name"));
							}else if ("超级管理员".equals(json.getString("name"))) {
								UtilPreference.saveString(mContext, "SUP_ROLE_ID", json.getString("id"));
								UtilPreference.saveString(mContext, "SUP_ROLE_NAME", json.getString("name"));
							}
						}
					}

					UtilPreference.saveString(mContext, "channelId", obj.getString("huanxin"));
					UtilPreference.saveString(mContext, "USER_ID", obj.getString("id"));
					UtilPreference.saveString(mContext, "userId", obj.getString("id"));
					UtilPreference.saveString(mContext, "phone", obj.getString("phone"));
					// Marks the agent role so that the next onCreate preselects the agent button.
					UtilPreference.saveBoolean(mContext, "isCarUser", false);
					if (obj.has("name")) {
						UtilPreference.saveString(mContext, "nickName", obj.getString("name"));
					}
					
					Intent intent = new Intent(ActivityLogin.this, ActivityHomeAgent.class);
					startActivity(intent);
					// Finishing removes the login screen, so pressing back from the agent home
					// does not return here.
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showErrorMsg("帐号数据有误！请联系管理员");
			}
		}
		
		@Override
		public void failed(Throwable error) {
			disShowProgress();
			showE404();
		}
	};
	
	/**
	 * 车主的监听请求
	 */
	private HttpUtil.RequestListener requestListenerCarUser = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			disShowProgress();
			try {
				// 登录信息
				JSONObject recObj = new JSONObject(response);
				// For owners, an error is signalled by a result member inside body, whose text is
				// shown as is; its absence means success.
				JSONObject data = recObj.getJSONObject("body");
				if (data.has("result")) {
					showErrorMsg(data.getString("result"));
				} else {
					if (cb_remenber.isChecked()) {
						UtilPreference.saveString(mContext, "userName", username);
						UtilPreference.saveString(mContext, "password", password);
					} else {
						// 不保存用户名和密码
						UtilPreference.clearLocalValues(mContext);
					}
					// Both values are read as ints and turned into strings, so a typeId of 3
					// becomes "3" for the comparisons below.
					String isLoginFlag = data.getInt("isLoginFlag") + "";
					String typeId = data.getInt("typeId") + "";
					UtilPreference.saveString(mContext, "userTypeId", typeId);
					// 用户userId
					if (typeId.equals("3")) {
						UtilPreference
								.saveString(mContext, "userId", data.getString("userId"));
						UtilPreference
								.saveString(mContext, "custId", data.getString("custId"));
						UtilPreference
								.saveString(mContext, "agentId", data.getString("agentId"));
						// An owner without a non-blank channelId stops here with an error; by then
						// the credentials, userId, custId and agentId are already stored and the
						// screen stays open.
						if (data.has("channelId")
								&& !StringUtil.isBlank(data.getString("channelId"))) {
							UtilPreference.saveString(mContext, "channelId", data.getString("channelId"));
						} else {
							showErrorMsg("账号异常，请联系管理员处理！");
							return;
						}
						if (data.has("nickName")) {
							UtilPreference.saveString(mContext, "nickName",
									data.getString("nickName"));
						}
						if (data.has("head_path")) {
							UtilPreference.saveString(mContext, "head_path",
									data.getString("head_path"));
							// History is saved with the avatar path, or with an empty string when
							// there is none; saveHistory does nothing unless remember is checked.
							saveHistory(data.getString("head_path"));
						}else {
							saveHistory("");
						}
						
						// Car data is cleared before parsing so that an account with no cars keeps
						// no car from a previous account; only the first car in the array is
						// stored.
						UtilPreference.saveCarInfo(mContext, "", "", "", "");// 初始化
						JSONArray carInfoArr = data.getJSONArray("carInfo");
						// 保存车辆信息到本地
						if (carInfoArr != null && carInfoArr.length() > 0) {
							JSONObject car = carInfoArr.getJSONObject(0);
							UtilPreference.saveCarInfo(mContext,
									car.getString("carId"),
									car.getString("chePai"),
									car.getString("deviceNo"),
									car.getString("isBandObd"));
						}
						UtilPreference.saveBoolean(mContext, "isCarUser", true);
						direct(isLoginFlag);
					} else if (typeId.equals("6")) {
						UtilPreference
								.saveString(mContext, "userId", data.getString("userId"));
						UtilPreference
								.saveString(mContext, "agentId", data.getString("agentId"));
						// Type 6 stores its ids and closes the screen without opening another
						// activity or saving isCarUser.
						finish();
					} else {
						showErrorMsg("用户名或密码不正确！");
					}				
				}
			} catch (JSONException e) {
				Log.e(TAG, "doLogin() Exception: " + e.getMessage());
				showErrorMsg("帐号数据有误！请联系管理员");
			} catch (Exception e) {
				Log.e(TAG, "doLogin() Exception: " + e.getMessage());
			}
		}
		@Override
		public void failed(Throwable error) {
			disShowProgress();
			showE404();
		}
	};

	/**
	 * 跳转
	 * @param isLoginFlag
	 */
	private void direct(String isLoginFlag) {
		Intent intent;
		// A flag of "1" goes to the owner home; any other value, such as "0", sends the user to
		// bind a car first.
		if ("1".equals(isLoginFlag)) {
			intent = new Intent(this, ActivityHome.class);
			startActivity(intent);
		} else {
			intent = new Intent(this, ActivityBindCar.class);
			startActivity(intent);
		}
		finish();
	}
	
	/*
	 * 初始化自动提示框
	 */
	private void initAutoComplete(AutoCompleteTextView auto) {
		String loginhistory = UtilPreference.getStringValue(mContext, "login_history");
		// History is used only if the stored text mentions elements; otherwise the key is reset to
		// an empty string and no adapter is set.
		if (!StringUtil.isBlank(loginhistory) && loginhistory.contains("elements")) {
			String historyArr = getHistoryArr(loginhistory);
			if (!StringUtil.isBlank(historyArr)) {
				final List<LoginHistoryVO> list  = (List<LoginHistoryVO>) GsonUtil.getInstance().convertJsonStringToList(historyArr, new TypeToken<List<LoginHistoryVO>>(){}.getType());
				AdapterLoginHistory adapter = new AdapterLoginHistory(mContext, R.layout.item_login_history, list);
				auto.setAdapter(adapter);
				// 设置多少个字之后开始匹配
				auto.setThreshold(1);
				auto.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						atv_userName.showDropDown();
						// Each tap rebuilds the adapter and both listeners from the currently
						// stored history.
						initAutoComplete(atv_userName);
					}
				});
				
				auto.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 获取选中的条目的用户名
						String username = list.get(position).getUsername();
						atv_userName.setText(username);
						// 获取选中的条目的密码
						String pwd = list.get(position).getPassword();
						et_password.setText(pwd);
					}
				});
			}
		} else {
			UtilPreference.saveString(mContext, "login_history", "");
		}
	}
	
	/**
	 * 保存登录过的账号密码到本地
	 */
	private void saveHistory(String avatar) {
		// Without remember checked, the stored history is left untouched.
		if (!cb_remenber.isChecked()) {
			return;
		}
		String loginhistory = UtilPreference.getStringValue(mContext, "login_history");
		JsonArray array = new JsonArray();
		if (!StringUtil.isBlank(loginhistory)) {
			String historyArr = getHistoryArr(loginhistory);
			// Stored text without a readable elements member ends the save, so the current account
			// is not added.
			if (StringUtil.isBlank(historyArr)) {
				return;
			}
			List<LoginHistoryVO> list  = (List<LoginHistoryVO>) GsonUtil.getInstance().convertJsonStringToList(historyArr, new TypeToken<List<LoginHistoryVO>>(){}.getType());
			boolean ishas = false;
			for (LoginHistoryVO vo : list) {
				JsonObject json = new JsonObject();
				json.addProperty("username", vo.getUsername());
				// Existing entries are copied in order; only the entry matching the user name gets
				// the new password, and it keeps its old avatar.
				json.addProperty("password", vo.getUsername().equals(username) ? password : vo.getPassword());
				json.addProperty("avatar", vo.getAvatar());
				array.add(json);
				if (vo.getUsername().equals(username)) {
					ishas = true;
				}
			}
			// A user name not yet listed is appended at the end, so an account logging in for the
			// first time adds exactly one entry.
			if (!ishas) {
				JsonObject json = new JsonObject();
				json.addProperty("username", username);
				json.addProperty("password", password);
				json.addProperty("avatar", avatar);
				array.add(json);
			}
		} else {
			JsonObject json = new JsonObject();
			json.addProperty("username", username);
			json.addProperty("password", password);
			json.addProperty("avatar", avatar);
			array.add(json);
		}
	
		UtilPreference.saveString(mContext, "login_history", GsonUtil.getInstance().convertObjectToJsonString(array));
	}
	
	/**
	 * Returns the text of the elements member, or an empty string when the JSON cannot be parsed
	 * or has no such member.
	 */
	private String getHistoryArr(String loginhistory) {
		String historyArr;
		JSONObject json;
		historyArr = "";
		try {
			json = new JSONObject(loginhistory);
			if (json.has("elements")) {
				historyArr = json.getString("elements");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return historyArr;
	}
}
