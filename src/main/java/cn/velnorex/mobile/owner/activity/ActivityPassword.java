/*
 * Changes the signed-in user's password through one of two backends, chosen by the stored
 * isCarUser flag. onCreate reads userId and the flag from preferences. A click validates the three
 * fields, builds parameters named for the chosen backend and posts them. On success, stored values
 * are cleared and the user is logged out; a rejection shows a message. The flag picks the field
 * names, the endpoint and the success test together, so these must stay paired.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户中心登录密码
 */
public class ActivityPassword extends Container implements View.OnClickListener{
    private final String TAG = "ActivityPassword";
    /**
     * Read once in onCreate; selects parameter names, endpoint and reply parsing together.
     */
    private boolean isCarUser;
    private String userId;
    private EditText et_user_current_pwd;
    private EditText et_user_cfg_pwd;
    private EditText et_user_new_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_password);
        MyActivityManager.getInstance().addActivity(this);
        final Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_header)).setText(intent.getStringExtra("title"));
        // 返回
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        userId = UtilPreference.getStringValue(mContext, "userId");
        isCarUser = UtilPreference.getBooleanValue(mContext, "isCarUser");
        initView();
    }

    private void initView() {
        et_user_current_pwd = (EditText) findViewById(R.id.et_user_current_pwd);
        et_user_new_pwd = (EditText) findViewById(R.id.et_user_new_pwd);
        et_user_cfg_pwd = (EditText) findViewById(R.id.et_user_cfg_pwd);

        Button btn_user_pwd = (Button) findViewById(R.id.btn_user_pwd);
        btn_user_pwd.setOnClickListener(this);
    }

    /**
     * Posts params to the given address and reads the reply by account type; both callbacks
     * dismiss the progress dialog first.
     */
    private void doSave(String request, RequestParams params) {
        showProgress("正在保存，请稍后...");
        HttpUtil.post(request , params, new HttpUtil.RequestListener() {

            @Override
            public void success(String rsp) {
                disShowProgress();
                try {
                    if (isCarUser) {
                        JSONObject result = new JSONObject(rsp);
                        // body is fetched before the success test, so a reply without it throws
                        // and is only logged, with no message shown.
                        JSONObject body = result.getJSONObject("body");
                        // This backend's success is detected by the success wording anywhere in
                        // the raw reply, not by a status field.
                        if (rsp.contains("成功")) {
                            showErrorMsg("修改成功！");
                            // Stored values are cleared before logout through the activity
                            // manager.
                            UtilPreference.clearNotKeyValues(mContext);
                            //退出当前登录
                            MyActivityManager.getInstance().logout(mContext);
                        } else {
                            showErrorMsg(body.getString("result"));
                        }
                    } else {
                        JSONObject result = new JSONObject(rsp);
                        if(!"success".equalsIgnoreCase(result.getString("status"))){
                            showErrorMsg(result.getString("message"));
                        }else{
                            showErrorMsg("修改成功！");
                            UtilPreference.clearNotKeyValues(mContext);
                            //退出当前登录
                            MyActivityManager.getInstance().logout(mContext);
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "json解析出错:" + e.getMessage());

                }
            }

            @Override
            public void failed(Throwable error) {
                disShowProgress();
                // A network failure shows the throwable's own message.
                showErrorMsg(error.getMessage());
            }
        });
    }

    /**
     * Returns null at the first failed check. The checks run in this order: current password, new
     * password, length, then confirmation, so only one error shows at a time. Blank fields get an
     * error on the field and take focus.
     */
    private RequestParams getUserPwd() {
        RequestParams params = new RequestParams();
        final String current = et_user_current_pwd.getText().toString();
        if (StringUtil.isBlank(current)) {
            et_user_current_pwd.setError("当前密码不能为空");
            et_user_current_pwd.requestFocus();
            return null;
        }
        final String newPwd = et_user_new_pwd.getText().toString();
        if (StringUtil.isBlank(newPwd)) {
            et_user_new_pwd.setError("新密码不能为空");
            et_user_new_pwd.requestFocus();
            return null;
        }
        // Length counts characters, e.g. 12345 is rejected and 123456 passes.
        if (newPwd.length() < 6) {
            et_user_new_pwd.setError("密码位数不能少于6位");
            et_user_new_pwd.requestFocus();
            return null;
        }
        final String cfgPwd = et_user_cfg_pwd.getText().toString();
        // A mismatch is shown as a message rather than a field error, and focus stays where it
        // was.
        if (!newPwd.equals(cfgPwd)) {
            showErrorMsg("两次输入的密码不一致");
            return null;
        }

        // The same three values go under different parameter names for each backend.
        if (isCarUser) {
            params.add("userId", userId);
            params.add("oldPwd", current);
            params.add("newPwd", newPwd);
        } else {
            params.add("id", userId);
            params.add("oldPassword", current);
            params.add("newPassword", newPwd);
        }

        return params;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_user_pwd:
                RequestParams params = getUserPwd();
                // null means a validation error was already shown, so nothing is sent.
                if (params == null) {
                    return;
                }
                if (isCarUser) {
                    doSave("https://app.shop.example/appEditPwd.do", params);
                } else {
                    doSave("https://app.shop.example/insureapp/usr/appModifyPassword.json", params);
                }
                break;
        }
    }
}
