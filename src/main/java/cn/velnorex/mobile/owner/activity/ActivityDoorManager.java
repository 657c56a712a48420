/*
 * Shows one user's figures for one month: a total and a list of DoorAccountCarPrice rows. The user
 * comes from the DoorAccountPrice extra and the month from the selectDate view. onCreate reads the
 * user and the starting month from the intent. loadData then sends both to the server and replaces
 * the shared data list that the adapter renders. The left and right buttons step the month through
 * refreshDay and dateCalculation, and tapping the date opens a picker; each path rewrites the
 * month text and reloads, unless the new month would pass the current one.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterDoorManager;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.DateSelectModel;
import cn.velnorex.mobile.owner.model.DoorAccountCarPrice;
import cn.velnorex.mobile.owner.model.DoorAccountPrice;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDoorManager extends Container implements View.OnClickListener {
    private static final String TAG = "ActivityDoorManager";
    private ListView listview;
    private List<DoorAccountCarPrice> data = new ArrayList<>();
    private AdapterDoorManager adapter;
    private DateSelectModel dsl = new DateSelectModel();
    private TextView settingtime;
    /**
     * The user whose figures are shown. initTitle reads it for the header and loadData reads it
     * for usrId, so the activity expects to be started with the DoorAccountPrice extra, as
     * ActivityEmployeManager's row click does.
     */
    private DoorAccountPrice DAPvo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_manager);
        MyActivityManager.getInstance().addActivity(this);
        if (getIntent().getExtras()!=null){
            DAPvo = (DoorAccountPrice) getIntent().getExtras().getSerializable("DoorAccountPrice");
            // The month text is written here, before initView looks up the same view as
            // settingtime; loadData later sends that text as the time parameter.
            textView(R.id.selectDate).setText(getIntent().getExtras().getString("date"));
        }

        // The order matters: initView must bind settingtime and the adapter before loadData reads
        // the month and its response fills the list.
        initTitle();
        initView();
        loadData();
    }

    private void initView() {
        listview = (ListView) findViewById(R.id.lv_store);
        adapter = new AdapterDoorManager(data, mContext, listview);
        listview.setAdapter(adapter);
        settingtime = (TextView) findViewById(R.id.selectDate);
        settingtime.setOnClickListener(this);
        ImageButton selectLeft = (ImageButton) findViewById(R.id.selectLeft);
        selectLeft.setOnClickListener(this);
        ImageButton selectRight = (ImageButton) findViewById(R.id.selectRight);
        selectRight.setOnClickListener(this);
    }

    private void initTitle() {
        TextView tv_header=(TextView)findViewById(R.id.tv_header);
        tv_header.setText(DAPvo.getUsrName());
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
                // A failed month step is only printed, and loadData still runs with the unchanged
                // month.
                try {
                    timeSubtraction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadData();
                break;
            case R.id.selectDate:
                // Splits the yyyy-MM text into its two parts to seed the picker wheels; the
                // confirm handler joins the two wheel values back with a dash.
                String[] date = settingtime.getText().toString().split("-");
                final DateSelectModel.SelectWheelView selectView = dsl.new SelectWheelView(mContext, date[0], date[1]);
                DialogUtil.showView(ActivityDoorManager.this.mContext, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String selectDate = selectView.getCurrentProviceName() + "-" + selectView.getCurrentCityName();
                        // compareDate2 results of -1 and 0 are accepted and trigger a reload. Any
                        // other result keeps the shown month and reports that the choice may not
                        // be later than the current time.
                        int result = StringUtil.compareDate2(selectDate, StringUtil.getCurrentDate2());
                        if (result == -1 || result == 0) {
                            ActivityDoorManager.this.textView(R.id.selectDate).setText(selectDate);
                            loadData();
                        } else {
                            showErrorMsg("选择时间不能大于当前时间");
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
                // The month has already moved forward before this check. If it now passes the
                // current month, the text is reset to StringUtil.getCurrentDate2() and no request
                // is sent, so the list keeps what it showed before the click.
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

    /**
     * No reload happens in this override; data is fetched only in onCreate and after month
     * changes.
     */
    @Override
    protected void onResume() {

        super.onResume();
    }

    private void loadData() {
        showProgress("正在加载，请稍候...");
        String url = "https://app.example/insureapp/offerOrder/appGetUsrSheet.json";
        RequestParams params = new RequestParams();
        params.add("usrId", DAPvo.getUsrId());
        params.add("time", settingtime.getText().toString());
        // Sends usrId and the yyyy-MM month text; a pageSize of 1000 requests up to that many rows
        // in a single page, and no further pages are fetched.
        params.add("pageSize", "1000");
        HttpUtil.get(url, params, new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                disShowProgress();
                Log.d(TAG, response);
                try {
                    JSONObject result = new JSONObject(response);
                    if ("success".equalsIgnoreCase(result.getString("status"))) {
                        // obj is read as a two-item array: item 0 holds priceSum or is JSON null,
                        // and item 1 holds rows. getString on a JSON null yields the text null,
                        // which this test skips.
                        JSONArray obj = result.getJSONArray("obj");
                        JSONObject one = null;
                        if (!obj.getString(0).equalsIgnoreCase("null")) {

                               one = obj.getJSONObject(0);

                        }

                        JSONObject two = obj.getJSONObject(1);
                        // The total is cleared first, so a month with no summary object shows no
                        // stale total from the previous month.
                        textView(R.id.tv_total_money).setText("");
                        if (one != null) {
                            textView(R.id.tv_total_money).setText(Html.fromHtml("总计：" + "<font color='#ff0000'>" + one.getDouble("priceSum") + "</font>"));
                        }

                        String rows = two.getString("rows");
                        Gson gson = new Gson();
                        // rows is taken as text and parsed by Gson into DoorAccountCarPrice
                        // objects; a JSON null parses to null, which the check below handles.
                        List<DoorAccountCarPrice> datas = gson.fromJson(rows, new TypeToken<List<DoorAccountCarPrice>>() {
                        }.getType());
                        // The no-data hint stays visible unless at least one row arrives. The list
                        // is always replaced, so an empty month shows no rows of the previous one.
                        textView(R.id.tv_nodata).setVisibility(View.VISIBLE);
                        data.clear();
                        if (datas != null && datas.size() > 0) {
                            textView(R.id.tv_nodata).setVisibility(View.GONE);
                            data.addAll(datas);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // A non-success status shows the server's message and leaves both the list
                        // and the total as they were.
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
                showFail(error.getMessage());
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
     * true moves the month text forward one month and false moves it back one; a parse error from
     * dateCalculation propagates to the onClick handlers.
     */
    private void refreshDay(boolean key) throws Exception {
        String date = "";
        if (key)// 加
        {
            date = ActivityDoorManager.dateCalculation(settingtime.getText().toString(), "yyyy-MM", Calendar.MONTH, true, 1);
        } else// 减
        {
            date = ActivityDoorManager.dateCalculation(settingtime.getText().toString(), "yyyy-MM", Calendar.MONTH, false, 1);
        }

        settingtime.setText(date);

    }

    // 日期计算
    public static String dateCalculation(String time, String formatStr, int key, boolean flag, int value) throws Exception {
        // Parses time with formatStr, sets field key to its current value plus or minus value, and
        // formats the result with the same pattern. Calendar is lenient by default, so
        // out-of-range months carry into the year: month index 11 plus 1 gives 12, which becomes
        // January of the next year. A yyyy-MM text parses to day 1, so month steps never clip the
        // day. Unparsable text throws ParseException.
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
