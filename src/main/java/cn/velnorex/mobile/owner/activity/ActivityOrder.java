/*
 * Shows one Goods item from the "data" extra as an order form, works out the price to pay whenever
 * the quantity, coupon or points choice changes, and posts the order to the server. initData alone
 * fills every price view; the quantity watcher, the points dialog and the coupon result each
 * change state and then call it. The default delivery address is fetched again on every onResume
 * and kept in address, which verifyForm requires before doSubmit runs. doSubmit sends the total
 * before discounts plus the final price read back from tv_price, so that view must hold the latest
 * initData result.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.dialog.CustomDialog;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.AddressVO;
import cn.velnorex.mobile.owner.model.CouponsModelVO;
import cn.velnorex.mobile.owner.model.CouponsVO;
import cn.velnorex.mobile.owner.model.Goods;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.ArithUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 订单提交界面
 *
 */
public class ActivityOrder extends Container implements View.OnClickListener{

    private static final String TAG = "ActivityOrder";
    /**
     * Read once in onCreate; it picks which address endpoint and which id, memberId or userId,
     * loadDefaultAddr sends.
     */
    private boolean isCarUser;  //是否是车用户
    /**
     * Set only from the "data" extra; every later method assumes it is non-null, which onCreate
     * ensures by skipping setup when it is missing.
     */
    private Goods vo;   //数据基类
    private Map<String, String> orderMap;   //订单数据
    private ImageView iv_icon;  //商品图片
    private TextView tv_name;    //商品名称
    private TextView tv_scores; //商品积分
    private EditText et_order_num;  //购买商品个数
    private Button btn_left,btn_right;  //增减商品个数按钮
    private TextView tv_coupon, //优惠卷
                     tv_coupon_num,
            tv_use_integral,tv_price,tv_discount_price;

    private AddressVO address;  //地址
    /**
     * Null until a coupon comes back through onActivityResult; while null, initData shows no
     * coupon and doSubmit leaves out couponId.
     */
    private CouponsVO couponsVO;    //优惠卷
    /**
     * Switched by the points dialog; usedIntegrals holds the amount initData last deducted and is
     * sent only while this is true.
     */
    private boolean isUseIntegral;  //是否使用积分
    private double usedIntegrals;   //使用积分数
    /**
     * Request code that onActivityResult matches to take the chosen coupon.
     */
    private static final int requestCode_Coupon =1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_order);
        MyActivityManager.getInstance().addActivity(this);
        ((TextView)findViewById(R.id.tv_header)).setText("提交订单");

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        isCarUser = UtilPreference.getBooleanValue(mContext,"isCarUser");  //是否是车用户
        if (getIntent().getExtras()!=null){
           vo = (Goods) getIntent().getExtras().getSerializable("data");
        }
        // Without goods there is nothing to price, so the views are never set up and the screen
        // closes after the message.
        if (vo==null){
            showErrorMsg("缺少必要参数");
            onBackPressed();
        }else {
            initView();
            initData();
        }
    }

    private void initView() {
        iv_icon = imageView(R.id.iv_header);
        tv_name = textView(R.id.tv_name);
        tv_scores = textView(R.id.tv_scores);
        TextView tv_stock = textView(R.id.tv_stock);
        tv_stock.setText("(库存"+vo.getStock()+"件)");
        et_order_num = editText(R.id.et_order_num);
        et_order_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end, since the setText calls below replace the whole
                // text.
                et_order_num.setSelection(s.length());//设置光标位置
                int buyNum = StringUtil.getInt(s.toString().trim(),-1);
                // -1 is the fallback given to StringUtil.getInt, so only numbers of zero or more
                // are handled; other text leaves the prices as they are.
                if(buyNum>=0)
                {
                    // Replacing the text runs this watcher again with the new value, which then
                    // reaches initData; with stock 5, typing 8 shows the message, sets "5", and
                    // the second pass prices 5 items. With stock 0 the too-large value stays and
                    // no repricing happens.
                    if (buyNum==0){
                        et_order_num.setText("1");
                    }else if (buyNum>vo.getStock()){
                        showErrorMsg("库存不足");
                        if (vo.getStock()>0){
                            et_order_num.setText(String.valueOf(vo.getStock()));
                        }
                    }else {
                        initData();
                    }
                }
            }
        });
        btn_left = button(R.id.btn_left);
        btn_left.setOnClickListener(left_right_click);
        btn_right = button(R.id.btn_right);
        btn_right.setOnClickListener(left_right_click);
        tv_coupon = textView(R.id.tv_coupon);
        tv_use_integral = textView(R.id.tv_use_integral);
        tv_price = textView(R.id.tv_price);
        tv_coupon_num = textView(R.id.tv_coupon_num);
        tv_discount_price = textView(R.id.tv_discount_price);

        findViewById(R.id.rl_delivery_address).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }
    /**
     * Steps the quantity by one and never below 1; there is no upper bound here because the text
     * watcher caps the value at stock and triggers the repricing.
     */
    private View.OnClickListener left_right_click=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int buyNum = StringUtil.getInt(et_order_num.getText().toString().trim(),0);
            if(v.getId() == R.id.btn_left){
                if (buyNum > 1){
                    buyNum -= 1;
                }else {
                    buyNum = 1;
                }
                et_order_num.setText(String.valueOf(buyNum));
            }else if(v.getId()==R.id.btn_right){
                buyNum += 1;
                et_order_num.setText(String.valueOf(buyNum));
            }
        }
    };

    /**
     * 更新数据方式
     */
    private void initData() {
        // Rebuilds every view from vo, the current quantity, couponsVO and isUseIntegral, so any
        // state change only needs a call to this method.
        String uri = "https://app.shop.example"+vo.getImage();
        ImageLoader.getInstance().displayImage(uri,iv_icon);
        tv_name.setText(vo.getName());
        String scores = vo.getShowMoney();
        tv_scores.setText(scores);
        // Falls back to 1 when the quantity text doesn't parse.
        int buyNum = StringUtil.getInt(et_order_num.getText().toString().trim(),1);
        tv_coupon_num.setText("(可0张)");
        // Each call starts from the full total, so calling again does not stack coupon or points
        // reductions.
        tv_price.setText(ArithUtil.formatFractionDigits(vo.getPrice()*buyNum,2));
        tv_discount_price.setText("(已优惠￥0.00)");
        // getIsCoupon 0 means no coupon may be used; any other value makes the coupon row
        // clickable.
        if (vo.getIsCoupon()==0){
            tv_coupon.setText("不可用");
        }else {
            tv_coupon.setText("可用");
            findViewById(R.id.rl_coupon).setOnClickListener(this);
            if (couponsVO!=null){
                tv_coupon_num.setText("(可1张)");
                int couponType = couponsVO.getCouponModel().getCouponType();
                // Type 1 reads priceExpression as tenths: price 50, quantity 2, expression 8 gives
                // 100*8/10 = 80 and a saving of 20; an unparseable expression falls back to 10,
                // which leaves the price unchanged.
                if (couponType==1){
                    int discount = StringUtil.getInt(couponsVO.getCouponModel().getPriceExpression(),10);
                    tv_coupon.setText("使用"+ CouponsModelVO.TYPES.get(couponType)
                            +"（"+couponsVO.getCouponModel().getName()+" "+discount+"折）");
                    double realPrice=vo.getPrice()*buyNum*discount/10.0;
                    if (realPrice<0.0){
                        realPrice=0.0;
                    }
                    tv_price.setText(ArithUtil.formatFractionDigits(realPrice,2));
                    double discountPrice = vo.getPrice()*buyNum-realPrice;
                    tv_discount_price.setText("(已优惠￥"+ArithUtil.formatFractionDigits(discountPrice,2)+")");
                }else if (couponType==2){
                    tv_coupon.setText("使用"+CouponsModelVO.TYPES.get(couponType)+"（"+couponsVO.getCouponModel().getName()+"）");
                    tv_price.setText("0.00");
                    tv_discount_price.setText("(已优惠￥"+ArithUtil.formatFractionDigits(vo.getPrice()*buyNum,2)+")");
                }else if (couponType == 3){
                    double discount = StringUtil.getDouble(couponsVO.getCouponModel().getPriceExpression(),0.0);
                    tv_coupon.setText("使用"+CouponsModelVO.TYPES.get(couponType)+"（"+couponsVO.getCouponModel().getName()+" \u00a5"+discount+"）");
                    double realPrice=vo.getPrice()*buyNum-discount;
                    if (realPrice<0.0){
                        realPrice=0.0;
                    }
                    tv_price.setText(ArithUtil.formatFractionDigits(realPrice,2));
                    double discountPrice = vo.getPrice()*buyNum-realPrice;
                    tv_discount_price.setText("(已优惠￥"+ArithUtil.formatFractionDigits(discountPrice,2)+")");
                }
            }else {
                tv_coupon.setText("不使用");
            }
        }
        // Points are offered only when the goods allow them and the stored balance is above zero.
        if (vo.getIsScore()==0){
            tv_use_integral.setText("不可用");
        }else {
            String mScore= UtilPreference.getStringValue(mContext,"Activity_Advertis_Rules_Value");
            double myScore=StringUtil.getDouble(mScore,0);
            if (myScore>0){
                findViewById(R.id.rl_use_integral).setOnClickListener(this);
                // Must run after the coupon branch, because its base is the price just written to
                // tv_price. Example: coupon price 80, balance 100, getMaxScore 50 gives
                // min(50,100) = 50 points used, a price of 30 and a saving of 100-30 = 70 on a
                // total of 100.
                if (isUseIntegral){
                    double allowedUse = Math.min(vo.getMaxScore(),myScore);
                    String realPriceStr = tv_price.getText().toString().replaceAll(",","");
                    double realPrice=StringUtil.getDouble(realPriceStr,0);
                    // Capping by realPrice keeps the price from going below zero.
                    usedIntegrals = Math.min(realPrice,allowedUse);
                    tv_use_integral.setText("使用积分（"+usedIntegrals+"）");

                    realPrice-=usedIntegrals;
                    tv_price.setText(ArithUtil.formatFractionDigits(realPrice,2));
                    double discountPrice = vo.getPrice()*buyNum-realPrice;
                    tv_discount_price.setText("(已优惠￥"+ArithUtil.formatFractionDigits(discountPrice,2)+")");

                }else {
                    tv_use_integral.setText("不使用（我的积分:"+myScore+"）");
                }
            }else {
                tv_use_integral.setText("积分不足（我的积分:"+myScore+"）");
            }
        }
    }

    /**
     * 加载默认地址
     */
    private void loadDefaultAddr(){
        // Car users query the shop service by memberId, others the insure service by userId; both
        // replies carry the default address under obj.
        RequestParams params = new RequestParams();
        String url;
        if (isCarUser){
            url = "https://app.shop.example/shopapp/address/appGetIsdef.json";
            params.add("mId", UtilPreference.getStringValue(mContext,"memberId"));
        }else {
            url = "https://app.shop.example/insureapp/address/appGetIsdef.json";
            params.add("userId", UtilPreference.getStringValue(mContext,"userId"));
        }
        HttpUtil.get(url, params, new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                try{
                    JSONObject result = new JSONObject(response);
                    // A reply without obj means there is no default address, so the empty-address
                    // panel is shown.
                    if(!result.has("obj")){
                        initAddressViews(false);
                    }else {
                        Gson gson = new Gson();
                        // address is what verifyForm checks and doSubmit reads, so it is set
                        // before the views are filled.
                        address = gson.fromJson(result.getString("obj"),new TypeToken<AddressVO>(){}.getType());
                        textView(R.id.tv_receiver).setText("收货人："+address.getName());
                        textView(R.id.tv_phone).setText(address.getPhone());
                        String addrDetails = new StringBuilder(String.valueOf(address.getProvince()))
                                .append(address.getCity())
                                .append(address.getRegion())
                                .append(address.getAddress()).toString();
                        textView(R.id.tv_address).setText(addrDetails);
                        initAddressViews(true);
                    }
                }catch (Exception e){
                    Log.e(TAG,e.getMessage());
                    showErrorMsg("收货地址有误");
                }
            }

            @Override
            public void failed(Throwable error) {
                showErrorMsg("系统繁忙，请稍候再试");
            }
        });
    }

    /**
     * 切换收货地址的显示
     */
    private void initAddressViews(boolean hasAddress) {
        if (hasAddress){
            findViewById(R.id.ll_no_delivery_address).setVisibility(View.GONE);
            findViewById(R.id.ll_delivery_address).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.ll_no_delivery_address).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_delivery_address).setVisibility(View.GONE);
        }
    }

    /**
     * Relies on verifyForm having confirmed that address is set and that tv_price holds a figure
     * of zero or more.
     */
    private void doSubmit() {
        showProgress("正在提交订单...");
        String url = "https://app.shop.example/shopapp/appOrder/insert.json";
        RequestParams params = new RequestParams();
        params.put("memberId",UtilPreference.getStringValue(mContext,"memberId")); //用户id
        params.put("sellid",vo.getId());//商品id
        params.put("orgId",vo.getOrg().getId());//供应商id
        params.put("authorId",UtilPreference.getStringValue(mContext,"userId"));//处理人
        int buyNum = StringUtil.getInt(et_order_num.getText().toString().trim(),1);
        // orderMoney is the total before coupon and points; realPay below is the figure after
        // both, taken from the displayed price.
        params.put("orderMoney",Double.valueOf(vo.getPrice()*buyNum));//前台传递订单总金额
        params.put("backMoney","0");//前台传递保底金额
        if (couponsVO!=null){
            params.put("couponId",couponsVO.getId());
        }
        params.put("orderNum",buyNum);
        params.put("realPay",tv_price.getText().toString().replaceAll(",",""));//前台传递订单实付金额（优惠券和积分抵扣后）
        params.put("usedPoints",Double.valueOf(isUseIntegral?usedIntegrals:0.0));//使用积分数
        params.put("consignee",address.getName());//收货人
        params.put("phone",address.getPhone());//收货人电话
        String addrDetails = new StringBuilder(String.valueOf(address.getProvince()))
                .append(address.getCity())
                .append(address.getRegion())
                .append(address.getAddress()).toString();
        params.put("address",addrDetails);//收货地址
        // A missing sgsid is only logged; the order is still sent without it.
        if (StringUtil.isBlank(vo.getSgsid())){
            Log.e(TAG,"缺少商品的类型sgsid");
        }else {
            params.put("sgsid",vo.getSgsid());
        }
        HttpUtil.post(url, params, new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                // The progress indicator is closed first, so it is gone whichever branch follows.
                disShowProgress();
                try {
                    JSONObject result = new JSONObject(response);
                    // Only status "success" opens the dialog; otherwise the server's message, or a
                    // default one, is shown.
                    if("success".equals(result.optString("status"))){
                        JSONObject obj = result.getJSONObject("obj");
                        final String orderId = obj.optString("orderId");
                        String goodsName = vo.getName();//商品名称
                        String total_fee = obj.optString("realPay");//总价
                        String payText = "实付：" + total_fee+" "+tv_discount_price.getText().toString();//总价

                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setTitle("下单成功");
                        builder.setMessage("您的订单已生成，马上去付款？");
                        // Both buttons close this screen; this one first opens the payment screen
                        // with the new orderId.
                        builder.setPositiveButton("立即前往", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startActivity(new Intent(mContext, ActivityPay.class).putExtra("orderId",orderId));
                                onBackPressed();
                            }
                        });
                        builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                onBackPressed();
                            }
                        });
                        builder.create().show();
                    }else {
                        showErrorMsg(result.optString("message","订单处理失败，请联系管理员"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMsgAndDisProgress("订单数据有误，请联系管理员");
                }
            }

            @Override
            public void failed(Throwable error) {
                showMsgAndDisProgress("无法连接服务器，请稍候再试！");
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so an address added or chosen in the address screen shows on
        // return.
        loadDefaultAddr();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ok:
                if (verifyForm()){
                    doSubmit();
                }
                break;
            case R.id.rl_delivery_address: //地址管理
                // Opens address management; when the user comes back, onResume reloads the default
                // address.
                Intent intent = new Intent(mContext, ActivityAddress.class);
                intent.putExtra("clickClose", true);
                startActivity(intent);
                break;
            case R.id.rl_use_integral: //使用积分
                AlertUtils.alert(mContext, new String[]{"使用", "不使用"}, "使用积分？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is "使用", so picking it turns points on and the other item turns
                        // them off; initData then reprices.
                        isUseIntegral=which==0;
                        initData();
                    }
                });
                break;
        }
    }

    /**
     * 验证表单
     */
    private boolean verifyForm() {
        // Checks run in order and stop at the first failure, each with its own message.
        boolean result = false;
        if (address==null){
            showErrorMsg("请添加收货地址");
        }else if(StringUtil.getDouble(tv_price.getText().toString().replaceAll(",",""), -1)<0){
            showErrorMsg("订单数据有误！请联系管理员！");
        }else if (vo.getStock() < 1){
            showErrorMsg("抱歉，商品库存不足！");
        }else {
            int buyNum = StringUtil.getInt(et_order_num.getText().toString().trim(),0);
            // A quantity below 1 is reset to 1 and the form still passes; the reset fires the
            // watcher, which reprices before doSubmit reads the quantity.
            if(buyNum<1){
                et_order_num.setText(String.valueOf("1"));
            }
            result = true;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled, so a cancelled pick keeps the current coupon.
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case requestCode_Coupon:
                    // The chosen coupon arrives under "CouponsVO" and replaces any earlier one
                    // before the repricing.
                    couponsVO = (CouponsVO) data.getExtras().getSerializable("CouponsVO");
                    initData();
                    break;
            }
        }
    }
}
