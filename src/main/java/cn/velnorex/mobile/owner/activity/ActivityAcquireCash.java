/*
 * Withdrawal form: the user picks Alipay or WeChat as the destination, asks for an SMS code sent
 * to the phone number stored in preferences, then enters account, name, password, code and amount.
 * The status field is shared by the chooser dialog, changeUI and getParams_2, and it decides which
 * account field is read and the payType that is sent. Calls must come in order: validCode is only
 * filled in when the verification response arrives, and getParams_2 compares the typed code with
 * it before building the request. The amount is checked against the balance passed in the
 * launching intent and against fixed limits of 1 and 2000.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.MyCountDownTimer;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
public class ActivityAcquireCash extends Container implements View.OnClickListener {
    private String phone;
    private EditText et_account, et_name, et_vali, et_weixin, et_password, et_money;
    private TextView tv_code;
    /**
     * Holds 1 or 2; the chooser sets it from the tapped dialog index plus one.
     */
    private int status = 1;//提现方式 1支付宝 2微信
    /**
     * Stays null until a successful verification response. equalsIgnoreCase(null) returns false,
     * so any submit made before the code arrives is rejected as a wrong code.
     */
    private String validCode;
    /**
     * Falls back to 0 when the intent carries no "balance". Any amount of at least 1 is then above
     * the balance, so every submission fails the balance check.
     */
    private Double balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acquire_cash);
        MyActivityManager.getInstance().addActivity(this);
        balance = getIntent().getDoubleExtra("balance", 0);
        phone = UtilPreference.getStringValue(mContext, "phone");
        initTitle();
        initView();
        // Opens in Alipay mode, which matches the initial status value of 1.
        changeUI(1);
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tv_header)).setText("提现");
        textView(R.id.tv_right).setText("提现说明");
        textView(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ActivityPublicWeb.class).putExtra("title", "提现说明").putExtra("url", "file:///android_asset/acquire_cash_help.html"));
            }
        });
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        textView(R.id.tv_phone).setText("发送验证码至 " + phone);
        findViewById(R.id.ll_zhi).setOnClickListener(this);
        findViewById(R.id.ll_weixin).setOnClickListener(this);
        findViewById(R.id.tv_code).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        et_account = editText(R.id.et_account);
        et_name = editText(R.id.et_name);
        et_weixin = editText(R.id.et_weixin);
        et_password = editText(R.id.et_password);
        et_vali = editText(R.id.et_vali);
        et_money = editText(R.id.et_money);
        tv_code = textView(R.id.tv_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_zhi:
            // Both payment rows open the same chooser, so tapping either one can switch to either
            // method.
            case R.id.ll_weixin:
                String[] items = new String[]{"支付宝", "微信"};
                AlertUtils.alert(mContext, items, "请选择", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which is 0 for the first item and 1 for the second, giving status 1
                        // (Alipay) or 2 (WeChat).
                        status = which + 1;
                        changeUI(status);
                    }
                });
                break;
            case R.id.tv_code:
                // The timer is built with 60000 ms in total and a 1000 ms tick. It is started
                // before the phone format is checked, so it runs even when no request is sent.
                MyCountDownTimer countDowntimer = new MyCountDownTimer(60000, 1000, tv_code);
                countDowntimer.start();
                if (StringUtil.isCellPhone(phone)) {
                    getValidCode(phone);
                } else {
                    showErrorMsg("手机号格式不正确！请联系管理员");
                }
                break;
            case R.id.btn_save:
                RequestParams params = getParams_2();
                if (params != null) {
                    doSubmit("https://app.carowner.example/shopapp/usrWithdrawal/insert.json", params);
                }
                break;
            default:
                break;
        }
    }

    private void getValidCode(String phone) {
        String url = "https://app.carowner.example/shopapp/usrWithdrawal/verificationCode.json";
        RequestParams params = new RequestParams();
        params.add("phone", phone);
        params.add("time", "3");
        HttpUtil.post(url, params, new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                disShowProgress();
                try {
                    JSONObject result = new JSONObject(response);
                    // A non-success status shows the server's message and leaves validCode
                    // unchanged. On success the code is read from obj.verificationCode, with an
                    // empty string if that key is absent.
                    if (!"success".equalsIgnoreCase(result.getString("status"))) {
                        showErrorMsg(result.getString("message"));
                    } else {
                        JSONObject obj = result.getJSONObject("obj");
                        validCode = obj.optString("verificationCode", "");
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged, so validCode keeps its earlier value.
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Throwable error) {
                showE404();
                disShowProgress();
            }
        });
    }

    private void doSubmit(String url, RequestParams params) {
        showProgress("加载中...");
        HttpUtil.post(url, params, new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                disShowProgress();
                try {
                    JSONObject result = new JSONObject(response);
                    // The server's message is shown whatever status it reports; this screen stays
                    // open either way.
                    AlertUtils.alert(result.getString("message"), mContext);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The request reached the server but its reply could not be read, so the user
                    // is told to check the withdrawal records rather than being told it failed.
                    showErrorMsg("提交结果未知，请稍后查看提现记录");
                }
            }

            @Override
            public void failed(Throwable error) {
                showE404();
                disShowProgress();
            }
        });
    }

    /**
     * Builds the withdrawal request, or returns null at the first failed check. Checks run in
     * order: the account field for the current method, then name and password, then code and
     * amount.
     */
    private RequestParams getParams_2() {
        RequestParams params = new RequestParams();
        if (status == 1) {//支付宝
            if (StringUtil.verifyEditText(et_account)) {
                params.put("account", et_account.getText().toString().trim());
            } else {
                return null;
            }
        } else {
            if (StringUtil.verifyEditText(et_weixin)) {
                params.put("account", et_weixin.getText().toString().trim());
            } else {
                return null;
            }
        }
        if (StringUtil.verifyEditText(et_name) && StringUtil.verifyEditText(et_password)) {
            params.put("name", et_name.getText().toString().trim());
            params.put("password", et_password.getText().toString().trim());
        } else {
            return null;
        }
        if (StringUtil.verifyEditText(et_vali) && StringUtil.verifyEditText(et_money)) {
            // Reads the same code field again through editText(); this local variable hides the
            // field of the same name within this block.
            String et_vali = editText(R.id.et_vali).getText().toString().trim();
            if (!et_vali.equalsIgnoreCase(validCode)) {
                showErrorMsg("验证码错误");
                return null;
            }
            double money;
            try {
                money = Double.valueOf(et_money.getText().toString().trim());
            } catch (NumberFormatException e) {
                showErrorMsg("提现金额格式不正确");
                return null;
            }
            // Limits are tested in order, so the balance message wins. With a balance of 1500 and
            // an amount of 1800, the balance message shows. With a balance of 3000, an amount of
            // 2500 fails the 2000 cap, and an amount of 0.5 fails the minimum of 1.
            if (money > balance) {
                showErrorMsg("提现金额大于当前账号余额");
                return null;
            } else if (money > 2000) {
                showErrorMsg("单笔提现金额不可超出2000元");
                return null;
            } else if (money < 1) {
                showErrorMsg("单笔提现金额不可小于1元");
                return null;
            } else {
                // The trimmed text is sent as typed, not the parsed double.
                params.put("money", et_money.getText().toString().trim());
            }
        } else {
            return null;
        }
        params.put("uId", UtilPreference.getStringValue(mContext, "userId"));
        params.put("orgId", UtilPreference.getStringValue(mContext, "ORG_ID"));
        // Sends 1 for Alipay or 2 for WeChat, matching the account field chosen at the top of this
        // method.
        params.put("payType", status);
        return params;
    }

    /**
     * A value of 1 shows the Alipay section; any other value shows the WeChat section.
     */
    private void changeUI(int s) {
        if (s == 1) {
            findViewById(R.id.ll_zhi_all).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_weixin_all).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_zhi_all).setVisibility(View.GONE);
            findViewById(R.id.ll_weixin_all).setVisibility(View.VISIBLE);
        }
    }
}
