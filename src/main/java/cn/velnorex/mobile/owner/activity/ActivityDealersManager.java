/*
 * Shows a monthly sales report of agents for the organisation whose id is stored in preferences,
 * as a paged list with totals above it. The month lives only as "yyyy-MM" text in settingtime. The
 * arrows, the wheel dialog and the keyword search all change the month or the filter and then call
 * reLoadData, which empties the shared list and fetches page 1. loadData sends the month, page,
 * page size and optional name filter. Its callback overwrites page and total from the server and
 * appends the rows to the list that the adapter shows. Pulling up from the end loads the next page
 * until the list holds total rows.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterDealersManager;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.DateSelectModel;
import cn.velnorex.mobile.owner.model.DoorAccountPrice;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

/**
 * 代理商报表
 */
public class ActivityDealersManager extends Container implements View.OnClickListener {

    private static final String TAG = "ActivityDealersManager";

    /**
     * Holds the selected month; its text is shown, sent as the "time" parameter and used as the
     * input for month arithmetic, so it must stay in "yyyy-MM" form.
     */
    private TextView settingtime;
    private PullToRefreshListView listview;
    private AdapterDealersManager adapter;
    /**
     * The same list object is handed to the adapter, so it is only cleared and appended in place,
     * followed by notifyDataSetChanged.
     */
    private List<DoorAccountPrice> data = new ArrayList<DoorAccountPrice>();

    private TextView search;
    private EditText query;
    private ImageButton search_clear;
    private DateSelectModel dsl = new DateSelectModel();

    /**
     * One-based page number sent to the server; on success it is replaced by the server's page, on
     * failure it is set back to one less than the requested page.
     */
    private int page = 1;
    /**
     * Total row count reported by the server; pull-up stops loading once data.size() reaches it.
     */
    private int total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealers_manager);
        MyActivityManager.getInstance().addActivity(this);
        initTitle();
        // initView must run first because loadData reads settingtime and query; initPullView must
        // run before loadData because the callbacks call listview.onRefreshComplete and the
        // adapter.
        initView();
        initPullView();
        loadData();
    }

    private void initView() {
        this.settingtime = (TextView) findViewById(R.id.selectDate);// 选择日期
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM", Locale.getDefault());// 设置日期格式
        // The screen starts on the current month.
        settingtime.setText(df.format(new Date()));
        settingtime.setOnClickListener(this);

        ImageButton selectLeft = (ImageButton) findViewById(R.id.selectLeft);
        selectLeft.setOnClickListener(this);
        ImageButton selectRight = (ImageButton) findViewById(R.id.selectRight);
        selectRight.setOnClickListener(this);

        this.query = editText(R.id.query);
        query.setHint("代理商名称");
        this.search = textView(R.id.search);
        search.setOnClickListener(this);
        search_clear = (ImageButton) findViewById(R.id.search_clear);
        search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query.getEditableText().clear();
            }
        });
        // Typing only toggles the search and clear buttons and empties the list; nothing is
        // fetched until search is tapped.
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    search.setVisibility(View.VISIBLE);
                    search_clear.setVisibility(View.VISIBLE);
                } else {
                    search.setVisibility(View.GONE);
                    search_clear.setVisibility(View.GONE);
                }
                // Page 0 means a later pull-up, which increments before loading, asks for page 1,
                // but only while data.size() (now 0) is below the previous total.
                page = 0;
                data.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initPullView() {
        listview = (PullToRefreshListView) findViewById(R.id.lv_store);
        adapter = new AdapterDealersManager(data, mContext, listview);
        listview.setAdapter(adapter);
        // Only pulling up at the bottom triggers onRefresh, which is used purely for loading the
        // next page.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // When every row is already loaded, the label says there is no more and the
                // refresh spinner is stopped after one second instead of sending a request.
                if (data.size() >= total) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("没有更多了");
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            listview.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Incremented before loading; if the request fails, loadData rolls it back so
                    // the same page is retried on the next pull.
                    page++;
                    loadData();
                }
            }
        });
    }

    private void initTitle() {
        TextView tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText("代理商报表");
        View backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectLeft:
                /* 左右移动  开始 */
                try {
                    // Moves the month back by one; a parse failure is only printed, and the list
                    // is then reloaded for the unchanged month.
                    timeSubtraction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                reLoadData();
			/* 左右移动  结束 */
                break;
            case R.id.selectDate:
                // Splits "yyyy-MM" into year and month so the wheel opens on the displayed month.
                final String[] date = settingtime.getText().toString().split("-");
                final DateSelectModel.SelectWheelView selectView = dsl.new SelectWheelView(mContext, date[0], date[1]);
                DialogUtil.showView(mContext, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String curDate = StringUtil.getCurrentDate2();
                        String selectDate = selectView.getCurrentProviceName() + "-" + selectView.getCurrentCityName();
                        // The choice is accepted only when compareDate2 returns -1 or 0 against
                        // the current date; otherwise the displayed month stays unchanged and an
                        // error is shown.
                        int result = StringUtil.compareDate2(selectDate, curDate);
                        if (result == -1 || result == 0) {
                            settingtime.setText(selectView.getCurrentProviceName() + "-"
                                    + selectView.getCurrentCityName());
                            reLoadData();
                        } else {
                            showErrorMsg("选择时间不能大于当前时间");
                        }
                    }
                }, selectView, "选择日期", null);
                break;
            case R.id.selectRight:
			/* 左右移动  开始 */
                try {
                    // Moves the month forward by one, then checks the new value against the
                    // current date before reloading.
                    timeAdd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String curDate = StringUtil.getCurrentDate2();
                String selectDate = settingtime.getText().toString();
                int result = StringUtil.compareDate2(selectDate, curDate);
                if (result == -1 || result == 0) {
                    reLoadData();
                } else {
                    // A month past the current one is replaced by the current date text, and the
                    // break skips the reload.
                    settingtime.setText(curDate);
                    showErrorMsg("选择时间不能大于当前时间");
                    break;
                }
			/* 左右移动  结束 */

                break;
            case R.id.search:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before reloading with the typed keyword.
                imm.hideSoftInputFromWindow(query.getWindowToken(), 0);
                reLoadData();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();// 调用父类的onResume()
        Log.d(TAG, "onResume()");
    }

    private void reLoadData() {
        // Restarting at page 1 with an empty list keeps results for a new month or keyword from
        // being appended to the old ones.
        page = 1;
        data.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    private void loadData() {
        showProgress("正在加载，请稍候...");
        String url = "https://app.carservice.example/insureapp/offerOrder/appGetOrgSheet.json";
        RequestParams params = new RequestParams();
        params.add("orgId", UtilPreference.getStringValue(mContext, "ORG_ID"));
        params.add("time", settingtime.getText().toString());// 时间
        params.add("page", page + "");// 当前页
        // Captured so both callbacks can roll back to the page before this request: a pull-up that
        // asked for page 3 and failed leaves page at 2, and a failed reload of page 1 leaves it at
        // 0.
        final int requestedPage = page;
        params.add("pageSize", "10");// 每页取数
        // 关键字
        String keyWords = query.getText().toString();
        // The name filter is sent only when the box holds non-blank text.
        if (!StringUtil.isBlank(keyWords)) {
            params.add("orgName", keyWords);
        }
        HttpUtil.get(url, params, new HttpUtil.RequestListener() {

            @Override
            public void success(String response) {
                disShowProgress();
                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.getString("status");

                    if ("success".equalsIgnoreCase(status)) {
                        // obj holds two entries: index 0 is the summary object or a JSON null, and
                        // index 1 is the paging object with page, total and rows.
                        JSONArray obj = json.getJSONArray("obj");
                        JSONObject sums = null;
                        // A JSON null read with getString comes back as the text "null", so the
                        // summary is parsed only when anything else is there.
                        if (!obj.getString(0).equalsIgnoreCase("null")) {
                            sums = obj.getJSONObject(0);
                        }
                        JSONObject orders = obj.getJSONObject(1);

                        // 总金额、总提成
                        textView(R.id.tv_total_money).setText("");
                        if (sums != null) {
                            textView(R.id.tv_total_money).setText(
                                    Html.fromHtml("总销售金额：<font color='#ff0000'>" + sums.getDouble("priceSum") + "</font>"
                                            + "\t\t总提成：<font color='#ff0000'>" + sums.getDouble("commission") + "</font>"));
                        }

                        page = orders.getInt("page");// 当前页
                        total = orders.getInt("total");// 总条数
                        // rows is read as raw JSON text and converted by Gson into
                        // DoorAccountPrice objects.
                        String rows = orders.getString("rows");

                        Gson gson = new Gson();
                        List<DoorAccountPrice> list = gson.fromJson(rows, new TypeToken<List<DoorAccountPrice>>() {
                        }.getType());
                        if(null != list && list.size()>0) {
                            // Appending, not replacing, lets successive pages build one list.
                            data.addAll(list);
                        }
                        // 数据为空时提示
                        if (data.size() > 0) {
                            textView(R.id.tv_nodata).setVisibility(View.GONE);
                        } else {
                            textView(R.id.tv_nodata).setVisibility(View.VISIBLE);
                        }
                        // 刷新
                        adapter.notifyDataSetChanged();
                        listview.onRefreshComplete();

                    } else {
                        // A non-success status rolls back the page, stops the spinner and shows
                        // the server's message.
                        page = requestedPage - 1;
                        listview.onRefreshComplete();
                        showErrorMsg(json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(Throwable error) {
                disShowProgress();
                // A network failure rolls back the page the same way as a non-success status.
                page = requestedPage - 1;
                listview.onRefreshComplete();
                showErrorMsg("网络连接失败。");
            }
        });
    }

    private void timeAdd() throws Exception {
        refreshDay(true);
    }

    private void timeSubtraction() throws Exception {
        refreshDay(false);
    }

    /**
     * true moves the displayed month one month forward and false moves it one month back.
     */
    private void refreshDay(boolean key) throws Exception {
        String date = null;
        if (key) {
            date = dateCalculation(settingtime.getText().toString(), "yyyy-MM", Calendar.MONTH, true, 1);
        } else {
            date = dateCalculation(settingtime.getText().toString(), "yyyy-MM", Calendar.MONTH, false, 1);
        }

        settingtime.setText(date);
    }

    /**
     * @param time          日期
     * @param type          日期类型year(yyyy/yy) or month(MM) or
     *                      day(dd)
     * @param calendar_type 日期计算类型Calendar.MONTH(月) or
     *                      Calendar.DATE(日天) or Calendar.YEAR(年)
     * @param positive      true 正数加法  false负数减法
     * @param value         加减多少
     * @Title: dateCalculation
     * @Description: 计算指定日期的D上/下个月的年份日期
     */
    public static String dateCalculation(String time, String type, int calendar_type, boolean positive, int value)
            throws Exception {

        // Only year and month are parsed, so the day is 1 and adding months never clamps a day at
        // a month's end.
        SimpleDateFormat sdf = new SimpleDateFormat(type, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(sdf.parse(time));

        // Each branch adds or subtracts value on the chosen field through Calendar.set, whose
        // lenient default carries overflow: December is MONTH 11, so adding 1 sets 12, which
        // becomes January of the next year.
        if (calendar_type == Calendar.YEAR) {

            if (positive) {
                calendar.set(calendar_type, calendar.get(calendar_type) + value);
            } else {
                calendar.set(calendar_type, calendar.get(calendar_type) - value);
            }
        } else if (calendar_type == Calendar.MONTH) {
            if (positive) {
                calendar.set(calendar_type, calendar.get(calendar_type) + value);
            } else {
                calendar.set(calendar_type, calendar.get(calendar_type) - value);
            }
        } else {
            if (positive) {
                calendar.set(calendar_type, calendar.get(calendar_type) + value);
            } else {
                calendar.set(calendar_type, calendar.get(calendar_type) - value);
            }
        }

        // Formatting with the same pattern returns the shifted date in the input's form.
        return sdf.format(calendar.getTime());
    }

}
