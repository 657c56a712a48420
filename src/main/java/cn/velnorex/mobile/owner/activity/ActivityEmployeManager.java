/*
 * Shows a dealer report for one month: sales and commission totals, plus a list of
 * DoorAccountPrice rows for the organisation whose ORG_ID is stored in preferences. initView sets
 * the month text to the current month in yyyy-MM form. onResume calls loadData, so the report
 * loads on first show and again each time the screen returns to the front. The month changes
 * through the left and right buttons or the picker dialog, each followed by a reload unless the
 * new month would pass the current one. Tapping a row opens ActivityDoorManager for that row and
 * month.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterEmployeManager;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.DateSelectModel;
import cn.velnorex.mobile.owner.model.DoorAccountPrice;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEmployeManager extends Container implements View.OnClickListener {
    private static final String TAG = "ActivityDealersManager";
    private ListView listview;
    private List<DoorAccountPrice> data = new ArrayList<>();
    private AdapterEmployeManager adapter;
    private DateSelectModel dsl = new DateSelectModel();
    private TextView settingtime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employer_manager);
        MyActivityManager.getInstance().addActivity(this);
        getIntent().getExtras();
        initTitle();
        initView();
    }

    private void initView() {
        listview = (ListView) findViewById(R.id.lv_store);
        adapter = new AdapterEmployeManager(data, mContext, listview);
        listview.setAdapter(adapter);
        settingtime = (TextView) findViewById(R.id.selectDate);
        // The month must be set here, before onResume's first loadData sends this text as time.
        settingtime.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(new Date()));
        settingtime.setOnClickListener(this);
        ImageButton selectLeft = (ImageButton) findViewById(R.id.selectLeft);
        selectLeft.setOnClickListener(this);
        ImageButton selectRight = (ImageButton) findViewById(R.id.selectRight);
        selectRight.setOnClickListener(this);
        // The search view in this layout is hidden.
        findViewById(R.id.search).setVisibility(View.GONE);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped row and the shown month. ActivityDoorManager reads both extras
                // in onCreate, using the row for its header and user id and the month as its
                // starting date. position indexes data, the same list the adapter renders.
                mContext.startActivity(new Intent(mContext, ActivityDoorManager.class).putExtra("DoorAccountPrice", data.get(position)).putExtra("date",settingtime.getText().toString()));
            }
        });
    }

    private void initTitle() {
        TextView tv_header=(TextView)findViewById(R.id.tv_header);
        tv_header.setText("经销商报表");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selectLeft:
                // A failed month step is only printed, and the reload still runs with the old
                // month.
                try {
                    timeSubtraction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadData();
                break;
            case R.id.selectDate:
                // Seeds the picker wheels with the two dash-separated parts of the yyyy-MM text.
                String[] date = settingtime.getText().toString().split("-");
                final DateSelectModel.SelectWheelView selectView = dsl.new SelectWheelView(mContext, date[0], date[1]);
                DialogUtil.showView(ActivityEmployeManager.this.mContext, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String curDate = StringUtil.getCurrentDate2();
                        String selectDate = selectView.getCurrentProviceName() + "-" + selectView.getCurrentCityName();
                        // Results of -1 and 0 accept the joined wheel values as the new month and
                        // reload; any other result keeps the old month and reports that the choice
                        // may not be later than the current time.
                        int result = StringUtil.compareDate2(selectDate, curDate);
                        if (result == -1 || result == 0) {
                            ActivityEmployeManager.this.settingtime.setText(selectView.getCurrentProviceName() + "-" + selectView.getCurrentCityName());
                            loadData();
                        }else {
                            showErrorMsg("选择时间不能大于当前时间") ;
                        }
                    }
                }, selectView, "选择日期", null);
                break;
            case R.id.selectRight:

                try {
                    timeAdd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The month has already advanced. If it now passes the current month, it is reset
                // to StringUtil.getCurrentDate2() and no request is sent, so the list keeps its
                // previous contents.
                String curDate = StringUtil.getCurrentDate2();
                String selectDate = settingtime.getText().toString();
                int result = StringUtil.compareDate2(selectDate, curDate);
                if (result == -1 || result == 0) {
                    loadData();
                } else {
                    //弹出提示信息
                    settingtime.setText(curDate);
                    showErrorMsg("选择时间不能大于当前时间");
                }
                break;

        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        // loadData runs after super.onResume, so every return to this screen refetches the report
        // for the shown month.
        loadData();
    }
    private void loadData() {
        showProgress("正在加载，请稍候...");
        String url = "https://app.example/insureapp/offerOrder/appGetShopSheet.json";
        RequestParams params = new RequestParams();
        // The organisation comes from the ORG_ID preference rather than the intent; pageSize 1000
        // requests up to that many rows in one page.
        params.add("orgId", UtilPreference.getStringValue(mContext, "ORG_ID"));
        params.add("time", settingtime.getText().toString());
        params.add("pageSize","1000");
        HttpUtil.get(url, params, new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                disShowProgress();
                try {
                    JSONObject result = new JSONObject(response);
                    if ("success".equalsIgnoreCase(result.getString("status"))) {
                        // Item 0 is a summary object or JSON null, whose getString text is null;
                        // item 1 carries rows.
                        JSONArray obj = result.getJSONArray("obj");
                        JSONObject one=null;
                        if (!obj.getString(0).equalsIgnoreCase("null")){
                            one = obj.getJSONObject(0);
                        }

                        JSONObject two = obj.getJSONObject(1);
                        // Cleared first, so a month without a summary shows no stale totals.
                        textView(R.id.tv_total_money).setText("");
                        if(one!=null){
                            // Shows the sales total and the commission in red, separated by tabs.
                            textView(R.id.tv_total_money).setText(Html.fromHtml("总销售金额：" + "<font color='#ff0000'>" + one.getDouble("priceSum")
                                    + "</font>\t" +
                                    "\t总提成：" + "<font color='#ff0000'>" + one.getDouble("commission") + "</font>"));
                        }

                        String rows = two.getString("rows");
                        Gson gson = new Gson();
                        // Gson parses the rows text into DoorAccountPrice objects; a JSON null
                        // yields null, which the check below covers.
                        List<DoorAccountPrice> datas = gson.fromJson(rows, new TypeToken<List<DoorAccountPrice>>() {
                        }.getType());
                        // The no-data hint stays visible unless at least one row arrives. data is
                        // always replaced, so an empty month shows no rows of the previous one.
                        textView(R.id.tv_nodata).setVisibility(View.VISIBLE);
                        data.clear();
                        if (datas != null && datas.size() > 0) {
                            textView(R.id.tv_nodata).setVisibility(View.GONE);
                            data.addAll(datas);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // A non-success status shows the server message and leaves data unchanged.
                        showErrorMsg(result.getString("message"));
                    }
                } catch (JSONException e) {
                    // The progress dialog was already dismissed above.
                    e.printStackTrace();
                    showFail("");
                }
            }

            @Override
            public void failed(Throwable error) {
                disShowProgress();
                // Network failures show a fixed message asking the user to try again later, not
                // the error text.
                showErrorMsg("网络连接失败，请稍候再试");
            }
        });
    }

    // 加
    private void timeAdd() throws Exception {
        refreshDay(true);
    }

    // 减
    private void timeSubtraction() throws Exception {
        refreshDay(false);
    }

    /**
     * true advances the month text by one month and false moves it back by one; parse errors reach
     * the onClick handlers.
     */
    private void refreshDay(boolean key) throws Exception {
        String date = "";
        if (key)// 加
        {
            date = ActivityEmployeManager.dateCalculation(settingtime.getText().toString(), "yyyy-MM", Calendar.MONTH, true, 1);
        } else// 减
        {
            date = ActivityEmployeManager.dateCalculation(settingtime.getText().toString(), "yyyy-MM", Calendar.MONTH, false, 1);
        }

        settingtime.setText(date);

    }

    // 日期计算
    public static String dateCalculation(String time, String formatStr, int key, boolean flag, int value) throws Exception {
        // Parses time with formatStr, shifts field key by value in the direction given by flag,
        // and formats the result with the same pattern. The lenient Calendar default carries
        // overflow: January, index 0, minus 1 gives -1, which becomes December of the previous
        // year. Parsing yyyy-MM sets day 1, so month steps never clip a day. Text that does not
        // match the pattern throws ParseException.
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(sdf.parse(time));
        if (key == Calendar.YEAR) {
            if (flag) {
                calendar.set(key, calendar.get(key) + value);
            } else {
                calendar.set(key, calendar.get(key) - value);
            }
        } else if (key == Calendar.MONTH) {
            if (flag) {
                calendar.set(key, calendar.get(key) + value);
            } else {
                calendar.set(key, calendar.get(key) - value);
            }
        } else {
            if (flag) {
                calendar.set(key, calendar.get(key) + value);
            } else {
                calendar.set(key, calendar.get(key) - value);
            }
        }
        return sdf.format(calendar.getTime());
    }
}
