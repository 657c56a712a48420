/*
 * Shows the accounts of one store (the DoorVO passed under the "data" extra) in a list, and
 * reloads them from the server each time the screen resumes. Tapping a row opens
 * ActivityAddOrUpdateAccount with the store and that account. The header's right-hand text opens
 * the same screen with only the store, so one screen serves both add and edit. The data list
 * belongs to this activity and is shared with the adapter, so each load clears and refills it in
 * place and then notifies the adapter.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterAccountManager;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.DoorAccountVO;
import cn.velnorex.mobile.owner.model.DoorVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理
 */
public class ActivityAccountManager extends Container implements View.OnClickListener {
    private static final String TAG = "ActivityAccountManager";
    private AdapterAccountManager adapter;
    private List<DoorAccountVO> data = new ArrayList<>();
    private ListView listview;
    /**
     * Store whose accounts are listed; it is read once in onCreate and then used for the header
     * title and the orgId request parameter.
     */
    private DoorVO vo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        MyActivityManager.getInstance().addActivity(this);
        if (getIntent().getExtras() != null) {
            // A "data" extra is a precondition: initTitle and loadData both dereference vo, so it
            // must be non-null before they run.
            vo = (DoorVO) getIntent().getExtras().getSerializable("data");
        }
        initTitle();
        listview = (ListView) findViewById(R.id.lv_store);
        // The adapter is given the same list instance that loadData later clears and refills,
        // which is why notifyDataSetChanged alone is enough to refresh the rows.
        adapter = new AdapterAccountManager(data, mContext, listview);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes data directly; this matches the rows because the adapter is
                // built over that same list.
                startActivity(new Intent(mContext, ActivityAddOrUpdateAccount.class).putExtra("DoorVO", vo).putExtra("DoorAccountVO", (Serializable) data.get(position)));
            }
        });
    }

    private void initTitle() {
        // The empty-state label starts visible and stays so until a load returns at least one row.
        textView(R.id.tv_nodata).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_header)).setText(vo.getName());
        ((TextView) findViewById(R.id.tv_right)).setText("添加");
        ((TextView) findViewById(R.id.tv_right)).setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                Log.d(TAG, "添加门店账号");
                startActivity(new Intent(mContext, ActivityAddOrUpdateAccount.class).putExtra("DoorVO", vo));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means that coming back from the add or edit screen
        // refreshes the list with any change made there.
        loadData();
    }

    private void loadData() {
        showProgress("加载中...");
        String url = "https://app.carowner.example/insureapp/usr/appGetUserList.json";
        RequestParams params = new RequestParams();
        params.add("orgId", vo.getId());
        params.add("page", "1");
        // Asks for page 1 with a page size of 1000, so all accounts come in one request, up to
        // 1000 of them.
        params.add("pageSize", "1000");
        HttpUtil.get(url, params, new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                disShowProgress();
                Log.d(TAG, response);
                try {
                    // Expects a body shaped like {"obj":{"rows":[...]}}; a missing key throws
                    // JSONException, which the catch below handles.
                    JSONObject obj = new JSONObject(response).getJSONObject("obj");
                    Gson gson = new Gson();
                    JSONArray array = obj.getJSONArray("rows");
                    List<DoorAccountVO> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject j = array.getJSONObject(i);
                        list.add(new DoorAccountVO(j));
                    }
                    // The label is set visible before the list is cleared and hidden only when
                    // rows came back, so an empty "rows" array leaves an empty list with the label
                    // showing.
                    textView(R.id.tv_nodata).setVisibility(View.VISIBLE);
                    data.clear();
                    if (list != null && list.size() > 0) {
                        textView(R.id.tv_nodata).setVisibility(View.GONE);
                        data.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the list is not cleared, so the rows from the previous load
                    // stay on screen.
                    showFail("");
                }
            }

            @Override
            public void failed(Throwable error) {
                disShowProgress();
                showFail("");
            }
        });
    }
}
