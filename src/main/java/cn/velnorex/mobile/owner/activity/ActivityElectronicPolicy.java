/*
 * Shows the electronic policy image for the order carried in the InsurancePriceVO data extra.
 * initView starts with the image hidden and the no-policy frame shown. initDatas then fetches the
 * order, builds an OrderDetailVO from obj.showOrder and hands it to setView, which switches to the
 * image when a policy path exists. Tapping the image opens ActivityPhotoview on the same address
 * the image was loaded from.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.InsurancePriceVO;
import cn.velnorex.mobile.owner.model.OrderDetailVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class ActivityElectronicPolicy extends Container {
    private static final String TAG = "ActivityElectronicPolicy";
    private TextView logitics;
    private String pathBd;
    private TextView order_num;
    private ImageView iv;
    private InsurancePriceVO ipvo;
    private FrameLayout fl;
    private OrderDetailVO odv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set before initView, because the image click handler builds its intent from
        // it.
        mContext = this;
        setContentView(R.layout.activity_electronic_policy);

        MyActivityManager.getInstance().addActivity(this);
        TextView tv_header=(TextView)findViewById(R.id.tv_header);
        tv_header.setText("电子保单");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ipvo=(InsurancePriceVO)getIntent().getExtras().getSerializable("data");
        // initView must run first: setView, reached from the response, uses the views that
        // initView looks up.
        initView();
        initDatas();
    }


    private void initDatas() {
        showProgress("加载中...");
        String url="https://app.example/insureapp/order/APPfindOrderById";
        RequestParams params=new RequestParams();
        // The order is requested by the OFORD_ID of the record passed in the data extra.
        params.add("id",ipvo.getOFORD_ID());
        HttpUtil.get(url, params, new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
               disShowProgress();
                Log.d(TAG,response);
                try {
                    JSONObject json=new JSONObject(response);
                    JSONObject obj=json.getJSONObject("obj");
                    JSONObject showOrder=obj.getJSONObject("showOrder");
                        odv=new OrderDetailVO(showOrder);
                    setView();
                } catch (Exception e) {
                    Log.e("ActivityElectronicPolicy",e.getMessage());
                }
            }

            @Override
            public void failed(Throwable error) {
                disShowProgress();
                showFail(error.getMessage());
            }
        });
    }

    private void initView() {
        order_num = (TextView) findViewById(R.id.tv_oder_num);
        logitics = (TextView) findViewById(R.id.tv_logistics);
        iv = (ImageView) findViewById(R.id.iv_electronic_policy);
        iv.setVisibility(View.GONE);
        fl = (FrameLayout) findViewById(R.id.fl_no_policy);
        fl.setVisibility(View.VISIBLE);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image only becomes visible after setView has stored a non-blank pathBd; the
                // viewer gets the same host-prefixed address the image was loaded from.
                startActivity(new Intent(mContext,ActivityPhotoview.class).putExtra("url", "https://app.example"+pathBd).putExtra("title","电子保单"));
            }
        });
    }

    private void setView() {
        // Kept in the field for the image click handler; the path is appended to the host to form
        // the image address.
        pathBd = odv.getPathBd();
        Log.e("ActivityElectronicPolicy",pathBd);

        String delivery = odv.getDelivery();
        String deliveryNo =odv.getDeliveryNo();
        // A blank path keeps the no-policy frame. The delivery number and company are written only
        // when a path exists, and a null value leaves just the label text.
        if (StringUtil.isBlank(pathBd)) {
            fl.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
        } else {
            fl.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("https://app.example"+pathBd, iv);
            if(deliveryNo==null){
                order_num.setText("订单号：");
            }else{
                order_num.setText("订单号："+deliveryNo);
            }
            if(delivery==null){
                logitics.setText("物流公司：");
            }else{
                logitics.setText("物流公司："+delivery);
            }
        }
    }


}
