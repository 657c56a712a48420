/*
 * Walks the member through reviewing each goods line of one order in turn, with count pointing at
 * the line being shown and setData filling in its image, name, a cleared rating and empty comment.
 * Each submit sends one review for the line at count. A success status moves count forward and
 * shows the next line. When count reaches the list size, the inputs lock, the order status update
 * is posted unless isRepair is set, and a dialog offers to share or go back. The header button
 * builds an invite text and passes it to the share helper.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.StoreOrderDetailVO;
import cn.velnorex.mobile.owner.model.StoreOrderVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.UIHelper;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员订单-订单评论
 */
public class ActivityOrderComment extends Container implements View.OnClickListener {
    /**
     * Goods lines of the order, one review each; replaced by the order's detail list when extras
     * are present, otherwise left empty so setData shows nothing.
     */
    private List<StoreOrderDetailVO> list = new ArrayList<>();
    private StoreOrderVO vo;
    private RatingBar rb;
    private EditText et_comment;
    private TextView tv_comment;
    /**
     * Index of the line being reviewed and also the number of reviews already accepted; it only
     * grows, by one per success status.
     */
    private int count = 0;
    private Button btnShare;
    /**
     * When true, the order status update after the last review is skipped.
     */
    private boolean isRepair = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        setContentView(R.layout.activity_order_comment);
        MyActivityManager.getInstance().addActivity(this);
        ((TextView) findViewById(R.id.tv_header)).setText("订单评价");
        // 返回
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The header's common button is reused as the share button, with the share icon drawn on
        // its right.
        btnShare = button(R.id.btn_common);
        btnShare.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.share2, 0);
        btnShare.setOnClickListener(this);
        // initView must run before setData, because setData writes to rb and et_comment.
        initView();
        if (getIntent().getExtras() != null) {
            // vo is read again later: doSubmit uses its org id and refund uses its order id.
            vo = (StoreOrderVO) getIntent().getExtras().getSerializable("OrderVO");
            list = vo.getOrderDetailList();
        }
        setData();
    }

    private void setData() {
        // Guard keeps an empty list, or a count already at the end, from indexing past the list.
        if (count < list.size()) {
            // The goods image path is appended to the fixed host to form the full image URL.
            final String url = "https://app.shop.example" + list.get(count).getGoodsSell().getImage();
            ImageLoader.getInstance().displayImage(url, imageView(R.id.iv_icon));
            textView(R.id.tv_evaluate).setText(list.get(count).getGoodsSell().getName());
            // Rating and text are reset so the previous line's review does not carry over to this
            // one.
            rb.setRating(0);
            et_comment.setText("");
            // The counter shows reviews already accepted, e.g. 0 of 3 on the first line and 1 of 3
            // after one success.
            button(R.id.btn_save).setText("提交（" + count + "/" + list.size() + "）");
        }
    }


    private void initView() {
        et_comment = (EditText) findViewById(R.id.et_comment);
        tv_comment = textView(R.id.tv_comment_content);
        findViewById(R.id.btn_save).setOnClickListener(this);
        rb = (RatingBar) findViewById(R.id.rb_level);
        tv_comment.setText("(0/140)");
        et_comment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The shown count subtracts lineCount minus 1, so each extra line is discounted;
                // e.g. 50 characters over 3 lines shows 48/140.
                int lines = et_comment.getLineCount();
                tv_comment.setText("(" + (s.length() - lines + 1) + "/140)");
                // 限制最多为140个字符
                if (s.length() - lines + 1 > 140) {
                    // Over the limit, the text is cut to its first 140 characters; this setText
                    // fires the watcher again with the shorter text.
                    et_comment.setText(s.subSequence(0, 140));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                doSubmit();
                break;
            case R.id.btn_common:
                String extra_text = "我正在使用" + getResources().getString(R.string.app_name) + "APP，购物省心，服务贴心，还有行驶送积分兑换好礼哦，赶紧下载吧！http://download.shop.example/downapp.html";
                //分享
                UIHelper.showShare(mContext, extra_text);
                break;
        }
    }


    private void doSubmit() {
        // Progress is shown before validation, so each early exit below must dismiss it.
        showProgress("正在提交...");
        String content = et_comment.getText().toString();
        // This checks the raw length including line breaks, which can differ from the watcher's
        // count.
        if (et_comment.length() > 140) {
            disShowProgress();
            showErrorMsg("评论不能超过140字");
        } else {
            if (StringUtil.isBlank(content)) {
                disShowProgress();
                showErrorMsg("评论不能为空");
                return;
            }
            RequestParams params = new RequestParams();
            String url = "https://app.shop.example/shopapp/Appreview/insert";
            // Every id comes from the line at count, and the member id comes from stored
            // preferences.
            params.add("selId", list.get(count).getGoodsSell().getId());
            params.add("orderDdetailId", list.get(count).getId());
            params.add("mId", UtilPreference.getStringValue(mContext, "memberId"));
            params.add("orgId", vo.getOrg().getId());
            params.add("content", content);
            // The float rating is sent as text, e.g. 3.5 becomes 3.5 and an untouched bar sends
            // 0.0.
            params.add("score", rb.getRating() + "");
            HttpUtil.get(url, params, new HttpUtil.RequestListener() {

                @Override
                public void success(String response) {
                    disShowProgress();
                    try {
                        JSONObject result = new JSONObject(response);
                        String status = result.getString("status");
                        if ("success".equals(status)) {
                            // count moves forward only on a success status, so a rejected review
                            // can be sent again for the same line.
                            count += 1;
                            // count equals the size only after the last line's review succeeds.
                            if (count == list.size()) {
                                // Unless isRepair, posts status 5 for the order; that request's
                                // result does not hold up the UI steps below.
                                if (!isRepair) {
                                    //将订单状态修改为已经过评价
                                    refund("5", vo);
                                }
                                // Inputs and the submit button are disabled so no review can be
                                // sent for an index past the list.
                                rb.setEnabled(false);
                                et_comment.setEnabled(false);
                                button(R.id.btn_save).setText("已评价（" + count + "/" + list.size() + "）");
                                button(R.id.btn_save).setEnabled(false);
                                AlertUtils.alert("提示", "商品评论成功，告诉我的小伙伴们?", mContext, "分享", "下次吧", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Sharing goes through the header button's click handler,
                                        // so the invite text is built in one place.
                                        btnShare.performClick();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onBackPressed();
                                    }
                                });
                            } else {
                                setData();
                            }
                        } else {
                            showErrorMsg(result.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged; the progress dialog was already
                        // dismissed above.
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Throwable error) {
                    disShowProgress();
                    showE404();
                }
            });
        }
    }

    /**
     * Posts a new status for the order. Here it is called with status 5 after every review
     * succeeds. A non-success status or a network failure only shows a toast.
     */
    protected void refund(String status, final StoreOrderVO vo) {
        String url = "https://app.shop.example/shopapp/appOrder/update";
        RequestParams params = new RequestParams();
        params.add("orderId", vo.getOrderId());
        params.add("orderStatus", status);
        HttpUtil.post(url, params, new HttpUtil.RequestListener() {

            @Override
            public void success(String rsp) {
                try {
                    JSONObject result = new JSONObject(rsp);
                    if (!"success".equalsIgnoreCase(result.getString("status"))) {
                        ToastUtil.showL(mContext, result.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failed(Throwable error) {
                ToastUtil.showL(mContext, "网络连接失败");
            }

        });
    }
}
