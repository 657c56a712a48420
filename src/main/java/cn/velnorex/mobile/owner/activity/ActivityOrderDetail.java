/*
 * Shows the goods lines of one order and their total price. The order id comes from the launching
 * intent. An empty list is bound to the adapter first, and a GET request then fills that same list
 * and sets the total. onCreate runs initViews and initAdapter before initDatas, so the total view
 * and adapter exist when the reply arrives.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterOrderDetail;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.OrderProductVO;
import cn.velnorex.mobile.owner.util.ArithUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城用户订单详情界面
 */
public class ActivityOrderDetail extends Container {

    private static final String TAG = "ActivityOrderDetail";
    private ListView mListView;
    /**
     * Shared with the adapter; rows are added in place so notifyDataSetChanged picks them up.
     */
    private List<OrderProductVO> products;
    private AdapterOrderDetail adapter;

    private String orderId;
    private TextView totals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        mContext=this;
        MyActivityManager.getInstance().addActivity(this);
        orderId=getIntent().getStringExtra("orderId");
        initViews();
        initAdapter();
        initDatas();
    }

    private void initAdapter() {
        products = new ArrayList<OrderProductVO>();
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new AdapterOrderDetail(mContext, products);
        mListView.setAdapter(adapter);
    }

    private void initDatas() {
        RequestParams params=new RequestParams();
        params.add("orderId", orderId);
        HttpUtil.get("https://app.shop.example/appOPList.do" , params, new HttpUtil.RequestListener() {

            @Override
            public void success(String response) {
                Toast.makeText(mContext, response, Toast.LENGTH_LONG).show();
                try {
                    JSONObject result = new JSONObject(response);
                    // getJSONArray throws when rows is missing, which lands in the catch with an
                    // error message; an empty array leaves the list and the total unchanged.
                    JSONArray jsonArray = result.getJSONArray("rows");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // rows is read again as text so Gson can map it to the typed list.
                        String results = result.getString("rows");
                        Gson gson = new Gson();
                        List<OrderProductVO> lists = gson.fromJson(results,
                                new TypeToken<List<OrderProductVO>>() {
                                }.getType());
                        products.addAll(lists);
                        adapter.notifyDataSetChanged();

                        double totalsAmount=countAmount(products);
                        // The total is rounded to 2 places and shown with exactly 2 digits, e.g.
                        // 12.5 displays as 12.50.
                        totals.setText(ArithUtil.formatFractionDigits(ArithUtil.round(totalsAmount, 2), 2));
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    showErrorMsg("获取订单商品异常");
                }
            }

            @Override
            public void failed(Throwable error) {
                showErrorMsg("系统繁忙，请稍候再试");
            }
        });
    }

    /**
     * 计算商品总价
     */
    private double countAmount(List<OrderProductVO> products) {
        // Each line adds ArithUtil.mul of its price and quantity, summed with ArithUtil.add; an
        // empty list returns 0.0.
        double totalsAmount = 0.0;
        // 计算总价
        for (OrderProductVO vo : products) {
            double subtotal = ArithUtil.mul(vo.getPRICE(), String.valueOf(vo.getBUY_NUM()));
            totalsAmount = ArithUtil.add(totalsAmount, subtotal);
        }
        return totalsAmount;
    }

    private void initViews() {
        textView(R.id.tv_header).setText("订单详情");
        totals=textView(R.id.tv_totals);
    }

    /**
     * Closes the screen; the View parameter lets it serve as a click handler.
     */
    public void comeBack(View v) {
        finish();
    }
}
