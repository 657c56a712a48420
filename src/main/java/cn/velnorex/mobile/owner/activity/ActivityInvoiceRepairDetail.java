/*
 * Shows one repair order to the shop and, depending on the order's status, lets it quote a price,
 * confirm acceptance, call the customer or read the customer's review. onCreate takes the RepairVO
 * from the intent, fills the fields known locally and starts a reverse geocode for the address. It
 * then calls loadData, whose response passes through initDatas and then initUI, so the status
 * rules in initUI decide last which fields are editable and which buttons show. Every handler
 * reads the shared repairVO, and each request sends its id, most of them together with the ORG_ID
 * preference. doSubmit and updateAccept post the shop's actions and leave the screen on success.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterBase;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.RepairVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.GeoCoderUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.NavigationUtil;
import cn.velnorex.mobile.owner.util.PhonePopUtils;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * mContext and the view helpers (textView, editText, imageView, showProgress, showErrorMsg,
 * showE404) are inherited. Every lookup by id assumes activity_repair_detail is the content view.
 */
public class ActivityInvoiceRepairDetail extends Container implements OnClickListener {
    private static final String TAG = "ActivityInvoiceRepairDetail";
    private NavigationUtil navigationUtil;

    private ImageView iv_icon;
    private TextView tv_user_name, tv_status, tv_time, tv_name, tv_address, tv_reward;
    private EditText et_review, et_price;
    /**
     * The order passed in under the "RepairVO" extra. It is set once in onCreate and never
     * replaced, so the status checks in initUI, initDatas and initOriData all see the same value.
     */
    private RepairVO repairVO;
    private RatingBar rb_level;
    private LinearLayout ll_images;
    private GridView gridView ;
    private TextView tv_depict;
    private ImageView iv_repair_tell;
    private ImageView iv_repair_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_repair_detail);
        MyActivityManager.getInstance().addActivity(this);
        repairVO = (RepairVO)this.getIntent().getSerializableExtra("RepairVO");
        // Without the extra, the activity reports missing parameters and closes. The return stops
        // a null order from reaching initOriData and loadData, which would dereference it.
        if (repairVO == null) {
            showErrorMsg("缺少必要的参数！");
            onBackPressed();
            return;
        }
        navigationUtil = NavigationUtil.getInstance(this);
        initTitle();
        initView();
        // initOriData fills what the passed order already holds. loadData is asynchronous, so
        // these fields show while the detail request is still running.
        initOriData();
        loadData();
    }

    private void initTitle() {
        ((TextView) findViewById(R.id.tv_header)).setText("报单详情");
        findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        iv_icon = imageView(R.id.iv_icon);
        iv_repair_tell = imageView(R.id.iv_repair_tell);
        iv_repair_phone = imageView(R.id.iv_repair_phone);
        tv_user_name = textView(R.id.tv_user_name);
        tv_time = textView(R.id.tv_time);
        tv_status = textView(R.id.tv_status);
        tv_name = textView(R.id.tv_name);
        tv_address = textView(R.id.tv_address);
        tv_reward = textView(R.id.tv_reward);
        et_review = editText(R.id.et_review);
        et_price = editText(R.id.et_price);
        ll_images = (LinearLayout)findViewById(R.id.ll_images);
        gridView = (GridView)ll_images.findViewById(R.id.gridview);
        tv_depict = textView(R.id.tv_depict);
    }

    private void initOriData() {
        tv_user_name.setText(repairVO.getmId());
        iv_repair_tell.setOnClickListener(this);
        iv_repair_phone.setOnClickListener(this);
        tv_time.setText(repairVO.getCreateTime());
        // A null status becomes -1. When STATUS_MAP has no entry for the code, the badge shows the
        // unknown-status text.
        int status = -1;
        if (repairVO.getStatus() != null) {
            status = repairVO.getStatus();
        }
        String txtStatus = RepairVO.STATUS_MAP.get(status);
        tv_status.setText((txtStatus == null ? "未知状态" : txtStatus));

        tv_name.setText(repairVO.getCategory().getCatName());
        tv_depict.setText(repairVO.getDepict());
        // Placeholder text, replaced once the reverse geocode callback below answers.
        tv_address.setText("定位中...");
        GeoCoderUtil gcUtil = GeoCoderUtil.getInstance(mContext);
        gcUtil.setGeoCodeResultListener(new GeoCoderUtil.OnGeoCodeResultListener() {

            @Override
            public void onReverseGeoCodeResult(ReverseGeoCodeResult result) {
                tv_address.setText(result.getAddress());
                // The address becomes tappable only after geocoding has answered. Navigation
                // targets the order's own coordinates and uses the resolved address as the label.
                tv_address.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigationUtil.navigate(null, null, null, String.valueOf(repairVO.getLatitude()), String.valueOf(repairVO.getLongitude()),  result.getAddress());
                    }
                });
            }

            @Override
            public void onGeoCodeResult(GeoCodeResult result) {

            }
        });
        // The listener is set on the shared GeoCoderUtil instance just before this request, so the
        // answer reaches the callback above for this order.
        gcUtil.getReverseGeoCoderResult(new LatLng(repairVO.getLatitude(), repairVO.getLongitude()));

    }

    /**
     * 请求评论
     * @param repairId 维修id
     */
    private void getComment(String repairId) {
        String url = "https://service.example/carapp/review/listPage.json";
        RequestParams params = new RequestParams();
        params.add("rId", repairId);
        HttpUtil.get(url, params, new RequestListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject o = new JSONObject(response);
                    JSONArray array = o.getJSONArray("rows");

                    // Text and rating are cleared before filling, so an empty rows array leaves
                    // the block blank with a rating of 0 rather than showing stale values.
                    TextView tv_comment = textView(R.id.tv_comment);
                    RatingBar ratingBar = (RatingBar)findViewById(R.id.rb_level_comment);
                    // The rating bar is display-only here, so the user cannot change the
                    // customer's score.
                    ratingBar.setEnabled(false);
                    tv_comment.setText("");
                    ratingBar.setRating(0);
                    if (array.length() > 0) {
                        // Only the first row is shown, even when the list holds more reviews.
                        JSONObject obj = array.getJSONObject(0);
                        tv_comment.setText(obj.optString("content"));
                        ratingBar.setRating((float)obj.optDouble("score"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure here closes the whole screen, even though the main details
                    // have already loaded.
                    showErrorMsg("数据解析失败");
                    onBackPressed();
                }
            }

            @Override
            public void failed(Throwable error) {
                // A network failure only shows the error page and leaves the screen open, unlike
                // loadData.
                showE404();
            }
        });
    }

    private void loadData() {
        // The progress shown here is dismissed in both callbacks. Any failure, whether network or
        // parsing, closes the screen, because the page needs this response.
        showProgress("加载中...");
        String url = "https://service.example/carapp/repair/toPrice.json";
        RequestParams params = new RequestParams();
        params.add("id", repairVO.getId());
        params.add("orgId",  UtilPreference.getStringValue(mContext, "ORG_ID"));
        HttpUtil.post(url, params, new RequestListener() {
            @Override
            public void success(String response) {
                disShowProgress();
                try {
                    // initDatas fills images, review and price first. initUI then applies the
                    // status rules and overrides the edit state that initDatas set.
                    initDatas(response);
                    initUI();
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorMsg("数据解析失败");
                    onBackPressed();
                }
            }

            @Override
            public void failed(Throwable error) {
                disShowProgress();
                showE404();
                onBackPressed();
            }
        });
    }

    private void initUI() {
        // Default state: price locked and save hidden. Only NEW reopens them, so every other
        // status, including one that matches no code, stays read-only for the price.
        et_price.setEnabled(false);
        findViewById(R.id.btn_save).setVisibility(View.GONE);
        int status = -1;
        if (repairVO.getStatus() != null) {
            status = repairVO.getStatus();
        }
        // Each branch picks the badge colour for one status. A status matching no code keeps the
        // layout's badge and adds no buttons.
        if (status == RepairVO.STATUS.NEW.getCode()) {
            tv_status.setBackgroundResource(R.drawable.rectangle_radius_bg_red);
            et_price.setEnabled(true);
            et_review.setEnabled(true);
            findViewById(R.id.btn_save).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_save).setOnClickListener(this);
        } else if (status == RepairVO.STATUS.PRICE.getCode()) {
            tv_status.setBackgroundResource(R.drawable.rectangle_radius_bg_blue);
        } else if (status == RepairVO.STATUS.REPAIR.getCode()) {
            tv_status.setBackgroundResource(R.drawable.rectangle_radius_bg_green);
            // The accept button appears only for REPAIR, and its click goes to updateAccept.
            findViewById(R.id.btn_OK).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_OK).setOnClickListener(this);
        } else if (status == RepairVO.STATUS.ACCEPT.getCode()) {
            tv_status.setBackgroundResource(R.drawable.rectangle_radius_bg_green);
            // Once accepted, the accept block is hidden.
            findViewById(R.id.ll_accept).setVisibility(View.GONE);
        } else if (status == RepairVO.STATUS.FINISHED.getCode()) {
            tv_status.setBackgroundResource(R.drawable.rectangle_radius_bg_orangle);
        } else if (status == RepairVO.STATUS.EVALUATE.getCode()) {
            tv_status.setBackgroundResource(R.drawable.rectangle_radius_bg_orangle);
            // The comment block becomes visible before its data arrives. It stays blank until
            // getComment fills it.
            findViewById(R.id.ll_comment).setVisibility(View.VISIBLE);
            // Comments are fetched only for EVALUATE orders.
            getComment(repairVO.getId());
        }

    }

    /**
     * 解析数据
     * @param response
     * @throws Exception
     */
    private void initDatas(String response) throws Exception {
        JSONObject result = new JSONObject(response);
        // A missing imgList and an empty one both end with the grid hidden and the no-data text
        // shown.
        if (result.has("imgList")) {
            final List<String> list = new ArrayList<String>();
            JSONArray  imgs = result.getJSONArray("imgList");
            for (int i = 0; i < imgs.length(); i++) {
                list.add("https://service.example" + imgs.getJSONObject(i).getString("imgPath"));
            }
            gridView.setAdapter(new AdapterGridView(list, mContext));
            // The listener captures the same list the adapter shows, so position maps directly to
            // the tapped image's URL.
            gridView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String url = list.get(position);
                    startActivity(new Intent(mContext, ActivityPhotoview.class).putExtra("url", url));

                }
            });
            if (list.size() > 0) {
                gridView.setVisibility(View.VISIBLE);
                ll_images.findViewById(R.id.tv_not_data).setVisibility(View.GONE);
            } else {
                gridView.setVisibility(View.GONE);
                ll_images.findViewById(R.id.tv_not_data).setVisibility(View.VISIBLE);

            }
        } else {
            gridView.setVisibility(View.GONE);
            ll_images.findViewById(R.id.tv_not_data).setVisibility(View.VISIBLE);
        }
        if (result.has("repairPrice")) {
            // The empty default keeps a field blank when review or price is absent from
            // repairPrice.
            et_review.setText(result.getJSONObject("repairPrice").optString("review",""));
            et_price.setText(result.getJSONObject("repairPrice").optString("price", ""));
            //根据状态设置是否可以编辑
            int status = -1;
            if (repairVO.getStatus() != null) {
                status = repairVO.getStatus();
            }
            // This edit state is set again by initUI, which runs right after initDatas.
            if (status == RepairVO.STATUS.NEW.getCode()) {
                et_price.setEnabled(true);
                findViewById(R.id.btn_save).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_save).setOnClickListener(this);
            } else {
                et_price.setEnabled(false);
                findViewById(R.id.btn_save).setVisibility(View.GONE);
            }

        }

        // A null reward is shown as "0".
        if (repairVO.getReward() == null) {
            tv_reward.setText("0");
        } else {
            tv_reward.setText(repairVO.getReward() + "");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                Log.d(TAG, "确认报价");
                doSubmit();
                break;
            case R.id.iv_repair_tell:
            case R.id.iv_repair_phone:
                // Both phone icons share this handler. A blank number shows a message and opens no
                // dialog.
                final String phoneNumber = repairVO.getPhone();
                if (StringUtil.isBlank(phoneNumber)) {
                    showErrorMsg("抱歉，该商家暂未设置联系电话");
                    return;
                }

                // The index of each item is the which value checked below: 0 opens the free-call
                // popup, 1 opens the system dialer.
                String[] items = new String[]{"分享免费电话", "系统电话"};
                AlertUtils.selectAlert(mContext,items, "拨打电话", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Log.d(TAG, "跳转到分享免费电话拨号界面");
                            // Spaces and dashes are stripped only for the network call. For
                            // example, "010-1234 5678" becomes "01012345678". The system dialer
                            // receives the number unchanged.
                            new PhonePopUtils().showPopWindow(ActivityInvoiceRepairDetail.this, ll_images, repairVO.getmId(), phoneNumber.replaceAll(" ",  "").replaceAll("-", ""), null);
                        } else if (which == 1) {
                            Log.d(TAG, "跳转到系统拨号界面");
                            // The DIAL action opens the dialer with the number filled in. It does
                            // not place the call.
                            Intent intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:" + phoneNumber));
                            startActivity(intent);
                        }

                    }
                });

                break;
            case R.id.btn_OK:
                Log.d(TAG, "确认受理");
                // After updateAccept the case falls into default, which only breaks.
                updateAccept();

            default:
                break;
        }
    }

    private void doSubmit() {
        String url = "https://service.example/carapp/repair/updateStatus.json";
        RequestParams params = new RequestParams();
        // id and orgId are always added, but the request goes out only when both review and price
        // pass StringUtil.verifyEditText. Otherwise this method sends nothing.
        params.put("id", repairVO.getId());
        params.put("orgId", UtilPreference.getStringValue(mContext, "ORG_ID"));
        if (StringUtil.verifyEditText(et_review) && StringUtil.verifyEditText(et_price)) {
            params.put("review", et_review.getText().toString());
            params.put("price", et_price.getText().toString());
            showProgress("加载中...");
            HttpUtil.get(url, params, new RequestListener() {
                @Override
                public void success(String response) {
                    disShowProgress();
                    try {
                        JSONObject result = new JSONObject(response);
                        // Only status "success" counts, compared case-sensitively. Any other
                        // status shows the server's message, or a default quote-failure text when
                        // the message is absent.
                        if ("success".equals(result.optString("status"))) {
                            // Going back waits until the user dismisses the alert.
                            AlertUtils.alert("抢单报价成功！", mContext, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onBackPressed();
                                }
                            });
                        } else {
                            showErrorMsg(result.optString("message", "抱歉，抢单报价失败！"));
                        }

                    } catch (Exception e) {
                        // A parse failure shows an error but keeps the screen open, so the user
                        // can submit again.
                        Log.e(TAG, e.getMessage());
                        showErrorMsg("抢单接口异常！");
                    }
                }

                @Override
                public void failed(Throwable error) {
                    error.printStackTrace();
                    // showMsgAndDisProgress shows the message and dismisses the progress in one
                    // step.
                    showMsgAndDisProgress("网络请求失败，请稍候再试");
                }
            });
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // The null check covers onCreate's early return, where navigationUtil is never set.
        if (navigationUtil != null) {
            navigationUtil.onDestroy();
        }
        super.onDestroy();
    }

    private void updateAccept() {
        showProgress("加载中...");
        String url = "https://service.example/carapp/repair/updateAccept.json";
        RequestParams params = new RequestParams();
        params.add("id", repairVO.getId());
        params.add("orgId",  UtilPreference.getStringValue(mContext, "ORG_ID"));

        HttpUtil.post(url, params, new RequestListener() {
            @Override
            public void success(String response) {
                disShowProgress();
                try {
                    JSONObject result = new JSONObject(response);
                    // Unlike doSubmit, status is compared case-insensitively. getString throws
                    // when status or message is missing, and that lands in the catch with a
                    // generic data error.
                    if (!"success".equalsIgnoreCase(result.getString("status"))) {
                        showErrorMsg(result.getString("message"));
                    } else {
                        // Success shows its confirmation through showErrorMsg, then closes the
                        // screen.
                        showErrorMsg("已确认");
                        onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorMsg("数据有误");
                }
            }

            @Override
            public void failed(Throwable error) {
                disShowProgress();
                showE404();
            }
        });
    }

    /**
     * One ImageView per image URL. A recycled row keeps its ViewHolder in the view's tag, so
     * findViewById runs only when a row is first inflated.
     */
    private class AdapterGridView extends AdapterBase<String>  {
        private final class ViewHolder{
            ImageView iv;
        }
        public AdapterGridView(List<String> data, Context mContext) {
            super(data, mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.view_imageview, null);
                holder.iv = (ImageView) convertView.findViewById(R.id.imageview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String url = (String) getItem(position);
            // The placeholder is set first, so a recycled cell does not keep showing its previous
            // image while ImageLoader fetches the new one.
            holder.iv.setImageResource(R.drawable.ic_public_nophoto);
            ImageLoader.getInstance().displayImage(url, holder.iv);
            return convertView;
        }
    }
}
