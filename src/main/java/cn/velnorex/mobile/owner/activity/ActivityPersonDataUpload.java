/*
 * A screen for filling in and correcting the people on an insurance order, and for opening the
 * certificate uploads for that order. onCreate reads an InsurancePriceVO from the intent, builds
 * the cz, tb, bb and zdjsy form sections, then calls loadData, which fetches the order by OFORD_ID
 * and fills the fields through initData. Scanning an ID card, picking a passport type or picking a
 * date each write back into the section that started the action. scanViewId and
 * currentSelectedDateViewId record which view started it. onResume refreshes the certificate
 * labels once `order` is loaded. save checks the cz fields and posts the person data back.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.listener.PhoneNumEditTextWatcher;
import cn.velnorex.mobile.owner.model.IDCardVO;
import cn.velnorex.mobile.owner.model.InsurancePriceVO;
import cn.velnorex.mobile.owner.model.OrderCertificateVO;
import cn.velnorex.mobile.owner.model.OrderVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;

import com.etop.widget.Config;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityPersonDataUpload extends Container implements View.OnClickListener {
    private static final String TAG = "ActivityPersonDataUpload";

    /**
     * Price record passed in the intent under "data"; its OFORD_ID keys both the order lookup and
     * the save request.
     */
    private InsurancePriceVO vo;
    /**
     * Stays null until loadData succeeds with both getShowOrder() and getImglist() non-null, so
     * any non-null value here has a usable getShowOrder().
     */
    private OrderVO order;
    // 车主
    private EditText et_cz_name, et_cz_passport_no, et_cz_phone;
    private TextView tv_cz_passport_type;
    // 投保人
    private EditText et_tb_name, et_tb_passport_no;
    private TextView tv_tb_passport_type;
    // 被保人
    private EditText et_bb_name, et_bb_passport_no;
    private TextView tv_bb_passport_type;
    // 指定驾驶员
    private EditText et_zdjsy_name, et_zdjsy_passport_no;
    private TextView tv_zdjsy_passport_type, tv_zdjsy_register_date;

    private CheckBox cb_show_cz, cb_show_tb, cb_show_bb, cb_show_zdjsy, cb_show_bb_certificate;

    // 证件
    private TextView tv_bb_certificate_idcard,
            tv_bb_certificate_driving,
            tv_bb_certificate_taxes,
            tv_bb_certificate_car_register,
            tv_bb_certificate_newcar_or_insurance,
            tv_bb_certificate_other;

    /**
     * Request code for the ID-card camera; onActivityResult only handles results that carry this
     * code.
     */
    private static final int requestCode_scan_idcard = 2;

    /**
     * Labels in server order: a 1-based type code c maps to passport_types[c - 1], and
     * getPassPortTypeIndex reverses that.
     */
    private final String[] passport_types = {"身份证", "港澳通行证", "护照", "组织机构码"};

    /**
     * Id of the scan button last pressed; parseRecogResult uses it to choose which section gets
     * the scanned name and number.
     */
    private int scanViewId;
    /**
     * Id of the view that opened the date picker; mDateSetListener writes the formatted date into
     * it.
     */
    private int currentSelectedDateViewId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_person_data_upload);
        MyActivityManager.getInstance().addActivity(this);
        ((TextView) findViewById(R.id.tv_header)).setText("补充资料");
        // The extras must hold a Serializable InsurancePriceVO; when it is missing the screen
        // shows an error and leaves before any view or request is set up.
        vo = (InsurancePriceVO) getIntent().getExtras().getSerializable("data");
        if (vo == null) {
            showErrorMsg("数据有误");
            onBackPressed();
            return;
        }
        Button btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // initView must run before loadData, because the response callback writes into the views
        // that initView looks up.
        initView();

        loadData();
    }

    /**
     * Maps each section's header checkbox id to the content container it shows or hides. Field
     * initializers run while the activity is constructed, so this map and the listener below
     * already exist when initView attaches them.
     */
    private Map<Integer, Integer> titles_contents_map = new HashMap<Integer, Integer>() {
        {
            put(R.id.cb_show_tb, R.id.ll_content_tb);
            put(R.id.cb_show_bb, R.id.ll_content_bb);
            put(R.id.cb_show_cz, R.id.ll_content_cz);
            put(R.id.cb_show_zdjsy, R.id.ll_content_zdjsy);
            put(R.id.cb_show_bb_certificate, R.id.ll_content_bb_certificate);
        }
    };

    private CompoundButton.OnCheckedChangeListener insurance_hide_show = new CompoundButton.OnCheckedChangeListener
            () {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                // A checkbox id that is not in the map gives null here, and unboxing it throws;
                // the catch only prints the stack trace, so the toggle has no effect.
                int contentId = titles_contents_map.get(buttonView.getId()).intValue();
                if (isChecked) {
                    findViewById(contentId).setVisibility(View.VISIBLE);
                } else {
                    findViewById(contentId).setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private void initView() {
        findViewById(R.id.btn_ok).setOnClickListener(this);
        // -- 车主 --- //
        cb_show_cz = (CheckBox) findViewById(R.id.cb_show_cz);
        cb_show_cz.setOnCheckedChangeListener(insurance_hide_show);
        // setChecked only calls the listener when the state changes, so this shows the cz content
        // only if the box starts unchecked in the layout.
        cb_show_cz.setChecked(true);
        textView(R.id.tv_cz_scan_idcard).setOnClickListener(this);
        et_cz_name = editText(R.id.et_cz_name);
        tv_cz_passport_type = textView(R.id.tv_cz_passport_type);
        tv_cz_passport_type.setOnClickListener(this);
        et_cz_passport_no = editText(R.id.et_cz_passport_no);
        et_cz_phone = editText(R.id.et_cz_phone);
        // The watcher may insert spaces while typing, which is why save and verifyEditText strip
        // spaces before using the number.
        et_cz_phone.addTextChangedListener(new PhoneNumEditTextWatcher(et_cz_phone));

        // -- 投保人 --- //
        cb_show_tb = (CheckBox) findViewById(R.id.cb_show_tb);
        cb_show_tb.setOnCheckedChangeListener(insurance_hide_show);
        // Setting true and then false means the listener runs on at least the last change, so the
        // tb content ends up hidden whatever the layout's starting state.
        cb_show_tb.setChecked(true); // 触发回调
        cb_show_tb.setChecked(false); // 取消显示投保人信息
        textView(R.id.tv_tb_scan_idcard).setOnClickListener(this);
        et_tb_name = editText(R.id.et_tb_name);
        tv_tb_passport_type = textView(R.id.tv_tb_passport_type);
        tv_tb_passport_type.setOnClickListener(this);
        et_tb_passport_no = editText(R.id.et_tb_passport_no);
        CheckBox cb_tb_same_as_cz = (CheckBox) findViewById(R.id.cb_tb_same_as_cz);
        // Copies the cz values once, at the moment the box is checked. Later edits to cz are not
        // mirrored, and unchecking keeps the copied values. The tag is copied together with the
        // text.
        cb_tb_same_as_cz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_tb_name.setText(et_cz_name.getText());
                    tv_tb_passport_type.setText(tv_cz_passport_type.getText());
                    tv_tb_passport_type.setTag(tv_cz_passport_type.getTag());
                    et_tb_passport_no.setText(et_cz_passport_no.getText());
                }
            }
        });

        // -- 被保人 --- //
        cb_show_bb = (CheckBox) findViewById(R.id.cb_show_bb);
        cb_show_bb.setOnCheckedChangeListener(insurance_hide_show);
        cb_show_bb.setChecked(true); // 触发回调
        cb_show_bb.setChecked(false); // 取消显示被保人信息
        textView(R.id.tv_bb_scan_idcard).setOnClickListener(this);
        et_bb_name = editText(R.id.et_bb_name);
        tv_bb_passport_type = textView(R.id.tv_bb_passport_type);
        tv_bb_passport_type.setOnClickListener(this);
        et_bb_passport_no = editText(R.id.et_bb_passport_no);
        CheckBox cb_bb_same_as_tb = (CheckBox) findViewById(R.id.cb_bb_same_as_tb);
        // Copies from tb, not cz, so a chain works: checking tb-same-as-cz and then this box gives
        // bb the cz values.
        cb_bb_same_as_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_bb_name.setText(et_tb_name.getText());
                    tv_bb_passport_type.setText(tv_tb_passport_type.getText());
                    tv_bb_passport_type.setTag(tv_tb_passport_type.getTag());
                    et_bb_passport_no.setText(et_tb_passport_no.getText());
                }
            }
        });

        // -- 指定驾驶员 -- //
        cb_show_zdjsy = (CheckBox) findViewById(R.id.cb_show_zdjsy);
        // No setChecked call here, so the zdjsy content keeps whatever visibility the layout gives
        // it until the user toggles the box.
        cb_show_zdjsy.setOnCheckedChangeListener(insurance_hide_show);
        textView(R.id.tv_zdjsy_scan_idcard).setOnClickListener(this);
        et_zdjsy_name = editText(R.id.et_zdjsy_name);
        tv_zdjsy_passport_type = textView(R.id.tv_zdjsy_passport_type);
        tv_zdjsy_passport_type.setOnClickListener(this);
        et_zdjsy_passport_no = editText(R.id.et_zdjsy_passport_no);
        tv_zdjsy_register_date = textView(R.id.tv_zdjsy_register_date);
        tv_zdjsy_register_date.setOnClickListener(this);

        final CheckBox cb_zdjsy_same_as_tb = (CheckBox) findViewById(R.id.cb_zdjsy_same_as_tb);
        // Two copy sources feed the same zdjsy fields; whichever box was checked last decides the
        // values.
        cb_zdjsy_same_as_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_zdjsy_name.setText(et_tb_name.getText());
                    tv_zdjsy_passport_type.setText(tv_tb_passport_type.getText());
                    tv_zdjsy_passport_type.setTag(tv_tb_passport_type.getTag());
                    et_zdjsy_passport_no.setText(et_tb_passport_no.getText());
                }
            }
        });
        final CheckBox cb_zdjsy_same_as_bb = (CheckBox) findViewById(R.id.cb_zdjsy_same_as_bb);
        cb_zdjsy_same_as_bb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_zdjsy_name.setText(et_bb_name.getText());
                    tv_zdjsy_passport_type.setText(tv_bb_passport_type.getText());
                    tv_zdjsy_passport_type.setTag(tv_bb_passport_type.getTag());
                    et_zdjsy_passport_no.setText(et_bb_passport_no.getText());
                }
            }
        });
        // -- 被保人证件 --- //
        cb_show_bb_certificate = (CheckBox) findViewById(R.id.cb_show_bb_certificate);
        cb_show_bb_certificate.setOnCheckedChangeListener(insurance_hide_show);
        // Same toggle as the tb and bb sections: the certificate panel starts hidden and is opened
        // from its header.
        cb_show_bb_certificate.setChecked(true); // 触发回调
        cb_show_bb_certificate.setChecked(false); // 取消显示被保人证件信息
        tv_bb_certificate_idcard = textView(R.id.tv_bb_certificate_idcard);
        tv_bb_certificate_idcard.setOnClickListener(this);
        tv_bb_certificate_driving = textView(R.id.tv_bb_certificate_driving);
        tv_bb_certificate_driving.setOnClickListener(this);
        tv_bb_certificate_taxes = textView(R.id.tv_bb_certificate_taxes);
        tv_bb_certificate_taxes.setOnClickListener(this);
        tv_bb_certificate_car_register = textView(R.id.tv_bb_certificate_car_register);
        tv_bb_certificate_car_register.setOnClickListener(this);
        tv_bb_certificate_newcar_or_insurance = textView(R.id.tv_bb_certificate_newcar_or_insurance);
        tv_bb_certificate_newcar_or_insurance.setOnClickListener(this);
        tv_bb_certificate_other = textView(R.id.tv_bb_certificate_other);
        tv_bb_certificate_other.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera returns another result code and is ignored, so the form keeps its
        // previous values.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case requestCode_scan_idcard:
                    if (data != null) {
                        String recogResult = data.getStringExtra("recogResult");
                        // A recognition result and an exception message can both be present; each
                        // is handled on its own, so the fields may be filled and an error also
                        // shown.
                        if (!StringUtil.isBlank(recogResult)) {
                            parseRecogResult(Config.PassPort.IDCard, recogResult);
                        }
                        String exception = data.getStringExtra("exception");
                        if (!StringUtil.isBlank(exception)) {
                            showErrorMsg(exception);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void parseRecogResult(Config.PassPort passport, String recogResultString) {
        switch (passport) {
            case IDCard:
                // Only the name and number are used, and the type label is forced to
                // passport_types[0]; the type view's tag is not changed.
                IDCardVO person = new IDCardVO(recogResultString);
                // scanViewId was set in onClick just before the camera started. Any other value,
                // such as the default 0, leaves every section untouched.
                switch (scanViewId) {
                    case R.id.tv_bb_scan_idcard:
                        et_bb_name.setText(person.getName());
                        et_bb_passport_no.setText(person.getIdcard());
                        tv_bb_passport_type.setText(passport_types[0]);
                        break;
                    case R.id.tv_cz_scan_idcard:
                        et_cz_name.setText(person.getName());
                        et_cz_passport_no.setText(person.getIdcard());
                        tv_cz_passport_type.setText(passport_types[0]);
                        break;
                    case R.id.tv_tb_scan_idcard:
                        et_tb_name.setText(person.getName());
                        et_tb_passport_no.setText(person.getIdcard());
                        tv_tb_passport_type.setText(passport_types[0]);
                        break;
                    case R.id.tv_zdjsy_scan_idcard:
                        et_zdjsy_name.setText(person.getName());
                        et_zdjsy_passport_no.setText(person.getIdcard());
                        tv_zdjsy_passport_type.setText(passport_types[0]);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }


    /**
     * The progress indicator is closed in both callbacks before any parsing, so it is also
     * dismissed when parsing fails.
     */
    private void loadData() {
        showProgress("加载中...");
        String url = "https://app.insure.example/insureapp/order/APPfindOrderById";
        RequestParams params = new RequestParams();
        params.add("id", vo.getOFORD_ID());
        HttpUtil.get(url, params, new HttpUtil.RequestListener() {
            @Override
            public void success(String response) {
                disShowProgress();
                try {
                    JSONObject result = new JSONObject(response);
                    // The payload sits under "obj". When that key is missing, optString gives an
                    // empty string to the converter.
                    order = GsonUtil.getInstance().convertJsonStringToObject(result.optString("obj"), OrderVO.class);
                    if (order != null) {
                        // Dropping an order that lacks either part lets initData, onResume and
                        // goActivityCertificateList call getShowOrder() without their own null
                        // checks.
                        if (order.getShowOrder() == null || order.getImglist() == null) {
                            order = null;
                        }
                    }
                    // Called with null as well; initData then changes nothing, so the form keeps
                    // any values the user already typed.
                    initData(order);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    showErrorMsg("数据解析失败");
                }
            }

            @Override
            public void failed(Throwable error) {
                disShowProgress();
                showFail(getString(R.string.network_unavailable));
            }
        });
    }


    private void initData(OrderVO order) {
        if (order != null) {
            // -- 车主 --- //
            et_cz_name.setText(order.getShowOrder().getSuname());
            // Server type codes are 1-based. For example, getCardType() 3 gives index 2, so
            // passport_types[2] is shown. Codes 0 or 5 and above fail the range check and leave
            // the label as it was.
            int czTypeIndex = order.getShowOrder().getCardType() - 1;
            if (czTypeIndex > -1 && czTypeIndex < passport_types.length) {
                tv_cz_passport_type.setText(passport_types[czTypeIndex]);
            }
            et_cz_passport_no.setText(order.getShowOrder().getCard());
            et_cz_phone.setText(order.getShowOrder().getSuphone());

            // -- 投保人 --- //
            et_tb_name.setText(order.getShowOrder().getaName());
            // Same 1-based mapping and range check as for the cz type.
            int tbTypeIndex = order.getShowOrder().getaType() - 1;
            if (tbTypeIndex > -1 && tbTypeIndex < passport_types.length) {
                tv_tb_passport_type.setText(passport_types[tbTypeIndex]);
            }
            et_tb_passport_no.setText(order.getShowOrder().getaIdNumber());

            // -- 被保人 --- //
            et_bb_name.setText(order.getShowOrder().getiName());
            // Same mapping again, for the bb type code.
            int bbTypeIndex = order.getShowOrder().getiType() - 1;
            if (bbTypeIndex > -1 && bbTypeIndex < passport_types.length) {
                tv_bb_passport_type.setText(passport_types[bbTypeIndex]);
            }
            et_bb_passport_no.setText(order.getShowOrder().getiIdNumber());

            //被保人证件上传状态
            initCertificateData(order.getImglist());
        }
    }

    /**
     * 被保人证件上传状态
     *
     * @param list
     */
    private void initCertificateData(List<OrderCertificateVO> list) {
        // A null list leaves the labels untouched. An empty list resets all six labels to the
        // "choose file" text.
        if (list != null) {
            Map<Integer, OrderCertificateVO> map = new HashMap<Integer, OrderCertificateVO>();
            for (OrderCertificateVO orderCertificateVO : list) {
                // Keyed by img_type; when two entries share a type, the later one replaces the
                // earlier. Only the presence of a key matters below.
                map.put(orderCertificateVO.getImg_type(), orderCertificateVO);
            }
            // Every label is reset first so that a refresh after deletions returns to the "choose
            // file" text. Then types 1 to 6, the same numbers onClick passes to
            // goActivityCertificateList, switch to the "modify file" text.
            tv_bb_certificate_idcard.setText("选择文件");
            tv_bb_certificate_driving.setText("选择文件");
            tv_bb_certificate_taxes.setText("选择文件");
            tv_bb_certificate_car_register.setText("选择文件");
            tv_bb_certificate_newcar_or_insurance.setText("选择文件");
            tv_bb_certificate_other.setText("选择文件");
            if (map.get(1) != null) {
                tv_bb_certificate_idcard.setText("修改文件");
            }
            if (map.get(2) != null) {
                tv_bb_certificate_driving.setText("修改文件");
            }
            if (map.get(3) != null) {
                tv_bb_certificate_taxes.setText("修改文件");
            }
            if (map.get(4) != null) {
                tv_bb_certificate_car_register.setText("修改文件");
            }
            if (map.get(5) != null) {
                tv_bb_certificate_newcar_or_insurance.setText("修改文件");
            }
            if (map.get(6) != null) {
                tv_bb_certificate_other.setText("修改文件");
            }
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        // onResume also runs right after onCreate, while loadData is still pending and `order` is
        // null, so this refresh only happens on later resumes, such as returning from the
        // certificate list.
        if (order != null) {
            loadCertificateData(order.getShowOrder().getCarInfId());
        }
    }

    /**
     * 被保人证件上传状态
     *
     * @param carId
     */
    private void loadCertificateData(String carId) {
        RequestParams params = new RequestParams();
        params.add("car_inf_id", carId);
        HttpUtil.get("https://app.insure.example/insureapp/order/APPgetImgList", params, new HttpUtil
                .RequestListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // The unchecked cast relies on the TypeToken describing a List of
                    // OrderCertificateVO. A parse failure drops into the catch and leaves the
                    // labels as they were.
                    List<OrderCertificateVO> cList = (List<OrderCertificateVO>) GsonUtil.getInstance().convertJsonStringToList(result.optString("obj"), new TypeToken<List<OrderCertificateVO>>() {
                    }.getType());
                    initCertificateData(cList);
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorMsg("数据有误");
                }
            }

            @Override
            public void failed(Throwable error) {
                // Unlike loadData, no progress indicator is shown here, so none needs closing.
                showFail(error.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                save();
                break;
            case R.id.tv_bb_passport_type:
            case R.id.tv_cz_passport_type:
            case R.id.tv_tb_passport_type:
            case R.id.tv_zdjsy_passport_type:
                // Final so the dialog callback can write the chosen label, i, into the same view
                // that was tapped. Only the text is set; the tag is left as it was.
                final TextView passport_type = (TextView) v;
                AlertUtils.alert(mContext, passport_types, "请选择", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        passport_type.setText(passport_types[i]);
                    }
                });
                break;
            case R.id.tv_cz_scan_idcard:
            case R.id.tv_tb_scan_idcard:
            case R.id.tv_bb_scan_idcard:
            case R.id.tv_zdjsy_scan_idcard:
                // Must be stored before launching, because onActivityResult only receives the
                // request code and has no other way to tell which section to fill.
                scanViewId = v.getId();
                Intent intent = new Intent(mContext, CameraActivity.class);
                // Tells the camera screen which document kind to recognise, using the same IDCard
                // value that onActivityResult later passes to parseRecogResult.
                intent.putExtra("nMainId", Config.PassPort.IDCard.getCode());
                startActivityForResult(intent, requestCode_scan_idcard);
                break;
            case R.id.tv_bb_certificate_idcard:
                goActivityCertificateList(1);
                break;
            case R.id.tv_bb_certificate_driving:
                goActivityCertificateList(2);
                break;
            case R.id.tv_bb_certificate_taxes:
                goActivityCertificateList(3);
                break;
            case R.id.tv_bb_certificate_car_register:
                goActivityCertificateList(4);
                break;
            case R.id.tv_bb_certificate_newcar_or_insurance:
                goActivityCertificateList(5);
                break;
            case R.id.tv_bb_certificate_other:
                goActivityCertificateList(6);
                break;
            case R.id.tv_zdjsy_register_date:
                // Only one date view exists, but the shared listener writes to whichever id is
                // stored here.
                currentSelectedDateViewId = R.id.tv_zdjsy_register_date;
                Calendar c5 = Calendar.getInstance();
                // Calendar.MONTH is 0-based, which matches what DatePickerDialog expects; the
                // picker opens on today.
                DatePickerDialog dpd5 = new DatePickerDialog(mContext, mDateSetListener, c5.get(Calendar.YEAR),
                        c5.get(Calendar.MONTH), c5.get(Calendar.DAY_OF_MONTH));
                dpd5.show();
                break;
            default:
                break;
        }
    }

    /**
     * imgType is the 1 to 6 code that initCertificateData also uses. Without a loaded order there
     * is no car id, so an error is shown instead.
     */
    private void goActivityCertificateList(int imgType) {
        if (order != null) {
            startActivity(new Intent(mContext, ActivityCertificateList.class).putExtra("carId", order.getShowOrder().getCarInfId())
                    .putExtra("imgType", imgType));
        } else {
            showErrorMsg("数据加载失败，请重新进入试试");
        }
    }

    private void save() {
        // Only the cz fields are required. The || chain stops at the first failure, so the user
        // sees one error at a time, in field order.
        if (!verifyEditText(et_cz_name) ||
                !verifyTextView(tv_cz_passport_type) ||
                !verifyEditText(et_cz_passport_no) ||
                !verifyEditText(et_cz_phone)) {
            return;
        }
        String cz_name = et_cz_name.getText().toString();
        String cz_passport_type = tv_cz_passport_type.getText().toString();
        String cz_passport_no = et_cz_passport_no.getText().toString();
        // Spaces are removed so the server gets bare digits, matching the spaces-stripped value
        // verifyEditText checked.
        String cz_phone = et_cz_phone.getText().toString().replaceAll(" ", "");
        String tb_name = et_tb_name.getText().toString();
        String tb_passport_type = tv_tb_passport_type.getText().toString();
        String tb_passport_no = et_tb_passport_no.getText().toString();
        String bb_name = et_bb_name.getText().toString();
        String bb_passport_type = tv_bb_passport_type.getText().toString();
        String bb_passport_no = et_bb_passport_no.getText().toString();
        RequestParams params = new RequestParams();
        params.add("OFORD_ID", vo.getOFORD_ID());
        // When the order never loaded, the record ids go out as empty strings while the typed
        // fields are still sent.
        params.add("USER_ID", order != null ? order.getShowOrder().getSuid() : "");
        params.add("NAME", cz_name);
        // Labels are turned back into 1-based codes. A tb or bb type that was never chosen sends
        // "-1", because those fields are not validated.
        params.add("CARD_TYPE", getPassPortTypeIndex(cz_passport_type) + "");
        params.add("CARD", cz_passport_no);
        params.add("PHONE", cz_phone);
        params.add("APPL_ID", order != null ? order.getShowOrder().getaId() : "");
        params.add("A_NAME", tb_name);
        params.add("A_TYPE", getPassPortTypeIndex(tb_passport_type) + "");
        params.add("A_ID_NUMBER", tb_passport_no);
        params.add("INSURED_ID", order != null ? order.getShowOrder().getiId() : "");
        params.add("I_NAME", bb_name);
        params.add("I_TYPE", getPassPortTypeIndex(bb_passport_type) + "");
        params.add("I_ID_NUMBER", bb_passport_no);
        HttpUtil.post("https://app.insure.example/insureapp/order/appmendEdit", params, new HttpUtil
                .RequestListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // Only an exact "success" status counts. After success the screen closes with
                    // onBackPressed; otherwise it stays open so the user can retry.
                    boolean isSuccess = "success".equals(result.optString("status"));
                    if (isSuccess) {
                        showErrorMsg("资料已保存！");
                        onBackPressed();
                    } else {
                        showErrorMsg("保存失败了！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorMsg("数据解析失败");
                }
            }

            @Override
            public void failed(Throwable error) {
                showFail(error.getMessage());
            }
        });
    }

    /**
     * Linear search for the matching label, returning its 1-based code. For example,
     * passport_types[2] gives 3, and unknown or blank text gives -1. The labels are distinct, so
     * at most one index matches.
     */
    private int getPassPortTypeIndex(String typeName) {
        int result = -1;
        for (int i = 0; i < passport_types.length; i++) {
            if ((passport_types[i]).equals(typeName)) {
                result = i + 1;
            }
        }
        return result;
    }

    private boolean verifyTextView(TextView tv) {
        boolean pass = true;
        final String value = tv.getText().toString();
        // The tb and bb type views get specific messages, but save only passes the cz one here.
        // Any other id fails without a message.
        if (StringUtil.isBlank(value)) {
            pass = false;
            switch (tv.getId()) {
                case R.id.tv_bb_passport_type:
                    showErrorMsg("请选择被保人证件类型");
                    break;
                case R.id.tv_cz_passport_type:
                    showErrorMsg("请选择车主证件类型");
                    break;
                case R.id.tv_tb_passport_type:
                    showErrorMsg("请选择投保人证件类型");
                    break;
                default:
                    break;
            }
        }
        return pass;
    }


    private boolean verifyEditText(EditText et) {
        boolean pass = true;
        final String value = et.getText().toString();
        // A blank field gets an error marker and focus, and skips the format check below.
        if (StringUtil.isBlank(value)) {
            et.setError("必填");
            et.requestFocus();
            pass = false;
        } else {
            switch (et.getId()) {
                case R.id.et_cz_phone:
                    // Only et_cz_phone has a format rule; its value is trimmed and stripped of
                    // spaces before the cell-phone check.
                    if (!StringUtil.isCellPhone(value.trim().replace(" ", ""))) {
                        et.setError("手机号码格式不对");
                        et.requestFocus();
                        pass = false;
                    }
                    break;
                default:
                    break;
            }
            if (!pass) {
                // Puts the cursor at the end of a field that failed the format check, so the user
                // can keep typing there.
                et.setSelection(et.length());
            }
        }
        return pass;
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    String selectMonth = null;
                    // monthOfYear is 0-based, hence the +1. Month and day are zero-padded to two
                    // digits; for example, monthOfYear 2 and dayOfMonth 5 give "year-03-05".
                    int month = monthOfYear + 1;
                    if (month < 10) {
                        selectMonth = "0" + month;
                    } else {
                        selectMonth = StringUtil.valueOf(month);
                    }
                    String selectDay = null;
                    if (dayOfMonth < 10) {
                        selectDay = "0" + dayOfMonth;
                    } else {
                        selectDay = StringUtil.valueOf(dayOfMonth);
                    }
                    String selectDate = new StringBuilder().append(year).append("-")
                            .append(selectMonth).append("-").append(selectDay).toString();
                    textView(currentSelectedDateViewId)
                            .setText(selectDate);
                }
            };
}
