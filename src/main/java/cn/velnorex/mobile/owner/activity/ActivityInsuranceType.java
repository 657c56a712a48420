/*
 * Runs the insurance-selection screen, where a car owner picks which insurance kinds to buy, fills
 * in the insured person and the main driver, and sends everything off for a quote. onCreate reads
 * the launch extras (openType, companies, buyType, plus either the driving-licence object or an
 * order id) and then calls initViews. It then loads data. New orders fetch only the kind list,
 * while edits first fetch the saved order and then the kind list. switchType ties every kind's
 * checkboxes and option pickers to the InsuranceKindDic objects inside datas, and their listeners
 * write the user's choices back into those objects. The quote button builds the request from datas
 * and the form through a chain of add*Params calls, and doSubmit posts it to the save or edit
 * endpoint.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.adapter.AdapterItemBusinessInsurance;
import cn.velnorex.mobile.owner.adapter.AdapterItemExtraInsurance;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;
import cn.velnorex.mobile.owner.model.IDCardVO;
import cn.velnorex.mobile.owner.model.InsuranceCompanyVO;
import cn.velnorex.mobile.owner.model.InsuranceKind;
import cn.velnorex.mobile.owner.model.InsuranceKindDic;
import cn.velnorex.mobile.owner.model.InsuranceKindDicChild;
import cn.velnorex.mobile.owner.model.InsuranceKindHelper;
import cn.velnorex.mobile.owner.model.InsuranceOrder;
import cn.velnorex.mobile.owner.model.InsuranceOrderKind;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.etop.widget.Config;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 车主选择保险页面
 * 
 */
public class ActivityInsuranceType extends Container implements View.OnClickListener {
	
	/**
	 * Log tag used by every Log.d call in the class.
	 */
	private static final String TAG = "ActivityInsuranceType";

	/** 启动方式：0新建 ， 1查看/修改 */
	private int openType;
	/** 新建-初保/续保方式 */
	private int buyType;
	/** 查看/修改 - 保险订单信息 */
	private InsuranceOrder insuranceOrder;
	/** 是否是车主用户 */
	private boolean isCarUser;
	/** 保险公司列表 */
	private List<InsuranceCompanyVO> companies;
	/** 是否有选择保险公司 */
	private boolean isCompany = false;
	
	// 选择公司
	private final static int requestCode_company_pk = 1;
	
	/**
	 * Driving-licence data passed in new mode. It supplies CAR_INF_ID on submit and pre-fills the
	 * owner's name and phone. It is never read from the intent in edit mode, so it stays null
	 * there.
	 */
	private CarDrivingLicenceVO vo;
	
	/**
	 * 启动方式：0新建
	 */
	public static final int OPEN_TYPE_NEW = 0;
	/**
	 * 启动方式：1查看/修改
	 */
	public static final int OPEN_TYPE_EDIT = 1;
	/**
	 * 初保
	 */
	public static final int BUY_TYPE_TOUBAO = 1;
	/**
	 * 续保
	 */
	public static final int BUY_TYPE_XUBAO = 2;
	
	/**
	 * Position plus one is the numeric certificate-type code, stored as the type TextView's tag
	 * and sent as I_TYPE or D_TYPE. For example, picking the entry at index 2 stores tag 3, and a
	 * saved code of 3 displays index 2.
	 */
	private final String[] passport_types = { "身份证", "港澳通行证", "护照", "组织机构码" };
	
	/**
	 * Full kind list parsed from the server. Checkbox and picker listeners change the values of
	 * its InsuranceKindDic entries, and addInsuranceParams later reads those values back to build
	 * INKI_ID.
	 */
	private List<InsuranceKind> datas = new ArrayList<InsuranceKind>();
	/**
	 * Subset of datas chosen by InsuranceKindHelper.queryExtraInsuranceKind and shown in
	 * lv_fujiaxian. It is rebuilt on every switchType call.
	 */
	private List<InsuranceKind> list_fjx = new ArrayList<InsuranceKind>();
	/**
	 * Subset of datas chosen by InsuranceKindHelper.queryBusiOtherInsuranceKind and shown in
	 * lv_shangyexian.
	 */
	private List<InsuranceKind> list_syx = new ArrayList<InsuranceKind>();
	
	/**
	 * Main checkboxes for the fixed kinds. Their listeners are attached in switchType, not in
	 * initViews.
	 */
	private CheckBox cb_daoqiangxian, cb_daoqiangxian_non_deductible, cb_chechuanshui;
	private CheckBox cb_chesunxian, cb_chesunxian_non_deductible, cb_bolidanduposuixian;
	private CheckBox cb_cheshenhuahenxian, cb_cheshenhuahenxian_non_deductible, cb_jiaoqiangxian;
	private CheckBox cb_ziransunshixian, cb_ziransunshixian_non_deductible;
	/**
	 * Section toggles for the person blocks. verifyEditText checks them to bring a section with an
	 * empty required field into view.
	 */
	private CheckBox cb_show_bb, cb_show_tb, cb_show_cz, cb_show_zdjsy;
	
	private ListView lv_shangyexian;
	/** checkBox: 是否显示添加附加险 */
	private CheckBox cb_show_fujiaxian;
	/**
	 * List of extra kinds. switchType opens it briefly so its adapter can fill, then closes it
	 * again.
	 */
	private ListView lv_fujiaxian;
	/**
	 * Order id required in edit mode. It is sent as OFORD_ID both when loading the order and when
	 * resubmitting.
	 */
	private String oford_id;
	
	/**
	 * Kinds looked up by code in switchType. Each is reassigned on every plan switch and stays
	 * null when the server list lacks that code.
	 */
	private InsuranceKind clssx, blddpsx, cshhx, dqx, jqx, ccs;
	private InsuranceKind zrssx;
	
	/**
	 * Start and end date fields for the two policy types. They are filled by mDateSetListener, and
	 * cb_same_as_jiaoqiang can copy one pair onto the other.
	 */
	private TextView tv_jiaoqiang_start, tv_jiaoqiang_end, tv_shangye_start, tv_shangye_end;
	
	/**
	 * Shared callback for the kind-list request. On success it parses the "obj" field into datas
	 * and applies plan "0", so the checkboxes get their first state. A JSON or Gson error is
	 * caught and only reported.
	 */
	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {

		@Override
		public void success(String response) {
			disShowProgress();
			try {
				Gson gson = new Gson();
				JSONObject result = new JSONObject(response);
				// The TypeToken keeps the generic List<InsuranceKind> type so Gson can build typed
				// elements from the JSON array.
				datas = gson.fromJson(result.optString("obj"), new TypeToken<List<InsuranceKind>>() {
				}.getType());
				
				// Runs only after datas is filled, because switchType looks up every kind in it.
				switchType("0");
			} catch (Exception e) {
				e.printStackTrace();
				showErrorMsg("数据异常");
			}
		}

		@Override
		public void failed(Throwable error) {
			disShowProgress();
			showErrorMsg("网络连接失败");
		}
	};
	
	// 投保人
	private EditText et_tb_name, et_tb_passport_no;
	/**
	 * Certificate-type view of the policyholder. Its tag holds the numeric code and its text holds
	 * the label.
	 */
	private TextView tv_tb_passport_type; 
	
	// 被保人
	private EditText et_bb_name, et_bb_passport_no;
	/**
	 * Certificate-type view of the insured person, read by addInsuredPersonParams through its tag.
	 */
	private TextView tv_bb_passport_type;
	
	// 车主
	private EditText et_cz_name, et_cz_phone;
	
	// 最大驾驶员
	private EditText et_zdjsy_name, et_zdjsy_passport_no;
	/**
	 * Driver certificate-type view and register-date view. The date view is filled by the shared
	 * date listener.
	 */
	private TextView tv_zdjsy_passport_type, tv_zdjsy_register_date;
	
	/**
	 * Request code matched in onActivityResult to handle the ID-card scan result.
	 */
	private final static int requestCode_scan_idcard = 2;
	
	/**
	 * Maps each section-toggle checkbox id to the id of the content layout it shows or hides. The
	 * double-brace block fills the map when the activity is constructed.
	 */
	private Map<Integer, Integer> titles_contents_map = new HashMap<Integer, Integer>(){
		{
			put(R.id.cb_show_shangyexian, R.id.ll_content_shangyexian);
			put(R.id.cb_show_jiaoqiangxian, R.id.ll_content_jiaoqiangxian);
			put(R.id.cb_show_chechuanshui, R.id.ll_content_chechuanshui);
			put(R.id.cb_show_fujiaxian, R.id.ll_content_fujiaxian);
			
			put(R.id.cb_show_tb, R.id.ll_content_tb);
			put(R.id.cb_show_bb, R.id.ll_content_bb);
			put(R.id.cb_show_cz, R.id.ll_content_cz);
			put(R.id.cb_show_zdjsy, R.id.ll_content_zdjsy);
		}
	};
	
	/**
	 * Shared listener for every section toggle. It finds the content id for the checkbox and sets
	 * that view to VISIBLE or GONE. If a checkbox id is not in the map, unboxing the null lookup
	 * throws, the exception is caught and printed, and nothing changes.
	 */
	private CompoundButton.OnCheckedChangeListener insurance_hide_show = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			try {
				int contentId = titles_contents_map.get(buttonView.getId());
				if (isChecked){
					findViewById(contentId).setVisibility(View.VISIBLE);
				}else{
					findViewById(contentId).setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Handles the four plan icons. Each one applies plan "0" to "3" through switchType, then shows
	 * the selected drawable on the tapped icon and the plain drawable on the other three.
	 */
	private View.OnClickListener insurance_type_switch = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_insurancetype_1:
					switchType("0");
					imageView(R.id.iv_insurancetype_1).setImageResource(R.drawable.ic_round_yellow_selected);
					imageView(R.id.iv_insurancetype_2).setImageResource(R.drawable.ic_round_green);
					imageView(R.id.iv_insurancetype_3).setImageResource(R.drawable.ic_round_blue);
					imageView(R.id.iv_insurancetype_4).setImageResource(R.drawable.ic_round_red);
					break;
				case R.id.iv_insurancetype_2:
					switchType("1");
					imageView(R.id.iv_insurancetype_1).setImageResource(R.drawable.ic_round_yellow);
					imageView(R.id.iv_insurancetype_2).setImageResource(R.drawable.ic_round_green_selected);
					imageView(R.id.iv_insurancetype_3).setImageResource(R.drawable.ic_round_blue);
					imageView(R.id.iv_insurancetype_4).setImageResource(R.drawable.ic_round_red);
					break;
				case R.id.iv_insurancetype_3:
					switchType("2");
					imageView(R.id.iv_insurancetype_1).setImageResource(R.drawable.ic_round_yellow);
					imageView(R.id.iv_insurancetype_2).setImageResource(R.drawable.ic_round_green);
					imageView(R.id.iv_insurancetype_3).setImageResource(R.drawable.ic_round_blue_selected);
					imageView(R.id.iv_insurancetype_4).setImageResource(R.drawable.ic_round_red);
					break;
				case R.id.iv_insurancetype_4:
					switchType("3");
					imageView(R.id.iv_insurancetype_1).setImageResource(R.drawable.ic_round_yellow);
					imageView(R.id.iv_insurancetype_2).setImageResource(R.drawable.ic_round_green);
					imageView(R.id.iv_insurancetype_3).setImageResource(R.drawable.ic_round_blue);
					imageView(R.id.iv_insurancetype_4).setImageResource(R.drawable.ic_round_red_selected);
					break;
			}
		}
	};
	
	/**
	 * Id of the TextView that the next date pick should fill. It is set just before each
	 * DatePickerDialog is shown, because all pickers share one listener.
	 */
	private int currentSelectedDateViewId = 0;
	/**
	 * Formats the picked date as year-MM-dd with zero padding. DatePicker months start at 0, so
	 * monthOfYear 2 with dayOfMonth 5 becomes "-03-05".
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			int month = monthOfYear + 1;
			String selectMonth;
			if (month < 10)
				selectMonth = "0" + month;
			else
				selectMonth = StringUtil.valueOf(month);
			
			String selectDay;
			if (dayOfMonth < 10)
				selectDay = "0" + dayOfMonth;
			else
				selectDay = StringUtil.valueOf(Integer.valueOf(dayOfMonth));
			
			String selectDate = String.valueOf(year) + "-" +  selectMonth + "-" + selectDay;
			
			textView(currentSelectedDateViewId).setText(selectDate);
		}
	};
	
	/**
	 * Set-up order matters: read the extras and check them, bind views in initViews, then start
	 * loading. The load callbacks write into views that initViews looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is used by every listener and dialog built later in the class.
		mContext = this;
		setContentView(R.layout.activity_insurance_type);
		// Registers the activity with the app-wide activity manager.
		MyActivityManager.getInstance().addActivity(this);
		
		((TextView) findViewById(R.id.tv_header)).setText("保险信息");
		
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Decides which user-id parameters are sent on submit.
		isCarUser = UtilPreference.getBooleanValue(mContext, "isCarUser");
		
		// A missing extra defaults to 0, which is OPEN_TYPE_NEW.
		openType = getIntent().getIntExtra("openType", 0);
		// A preselected company list arrives here. isCompany is true only when that list has at
		// least one entry.
		companies = (List<InsuranceCompanyVO>) getIntent().getSerializableExtra("companies");
		if (companies != null && companies.size() > 0)
			isCompany = true;
		
		if (openType == OPEN_TYPE_NEW){
			if (!isCompany){
				// With no preselected companies, the shared header button becomes a company
				// chooser. The chooser returns its result under requestCode_company_pk.
				Button pk = button(R.id.btn_common);
				pk.setText("选择保\n险公司");
				pk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 选择保险公司
						startActivityForResult(new Intent(mContext, ActivityCompany.class).putExtra("buyType", buyType), requestCode_company_pk);
					}
				});
				
				// The tip overlay shows until the user taps it once. The isReadPK preference then
				// keeps it hidden on later launches.
				boolean isReadPK = UtilPreference.getBooleanValue(mContext, "isReadPK");
				if (!isReadPK){
					final RelativeLayout rl_tip_bg = (RelativeLayout) findViewById(R.id.rl_tip_bg);
					rl_tip_bg.setVisibility(View.VISIBLE);
					// An alpha of 180 out of 255 makes the overlay background partly see-through.
					rl_tip_bg.getBackground().setAlpha(180);
					rl_tip_bg.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							UtilPreference.saveBoolean(mContext, "isReadPK", true);
							v.setVisibility(View.GONE);
						}
					});
				}
			}
			
			// A missing extra falls back to first-time purchase, BUY_TYPE_TOUBAO.
			buyType = getIntent().getIntExtra("buyType", BUY_TYPE_TOUBAO);
			
			/** 车辆行驶证信息 */
			vo = (CarDrivingLicenceVO) getIntent().getSerializableExtra("CarDrivingLicenceVO");
			// The licence object is required in new mode. Without it the screen shows an error and
			// backs out.
			if (vo != null){
				Log.d(TAG, "-----------------------------------");
				// Debug log of the owner, plate number and phone from the licence object.
				Log.d(TAG, "所有人：" + vo.getOwner() + "\n车辆：" + vo.getCarNumber() + "\n电话：" + vo.getPhone());
				Log.d(TAG, "-----------------------------------");
			}else{
				showErrorMsg("找不到车辆信息");
				onBackPressed();
			}
		}else if (openType == OPEN_TYPE_EDIT){
			// Edit mode needs the order id. A blank id makes the screen leave.
			oford_id = getIntent().getStringExtra("OFORD_ID");
			if (StringUtil.isBlank(oford_id)){
				showErrorMsg("该订单数据有误，无订单ID");
				onBackPressed();
				// Returning here skips initViews and loadData for an edit without an order id.
				return;
			}
		}else{
			showErrorMsg("openType有误");
			onBackPressed();
		}
		
		// Must run before loadData, because the network callbacks fill the widgets that initViews
		// assigns.
		initViews();
		
		loadData();
	}
	
	/**
	 * Picks the loading path from openType. A new order needs only the kind list. An edit first
	 * needs the saved order, then the kind list.
	 */
	private void loadData(){
		if (openType == OPEN_TYPE_NEW){

			loadInsuranceDatas();
		}else if (openType == OPEN_TYPE_EDIT){

			loadMyInsuranceOrder();
		}
	}
	
	/** 获取我的保险订单详情 */
	private void loadMyInsuranceOrder() {
		// Fetches the saved order with a GET carrying OFORD_ID. On success it parses "obj" into
		// insuranceOrder, restores the person fields and only then loads the kind list. This order
		// is needed because switchType's edit-mode restore reads insuranceOrder. Any parse error
		// or network failure closes the screen.
		String url = "https://app.insurance-portal.example/insureapp/order/appGoEdit";
		RequestParams params = new RequestParams();
		params.add("OFORD_ID", oford_id);
		Log.d("ActivityInsuranceType", "保险订单OFORD_ID：" + oford_id);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject result = new JSONObject(response);
					Gson gson = new Gson();
					// Gson builds an InsuranceOrder from the nested "obj" JSON.
					insuranceOrder = gson.fromJson(result.optString("obj"), new TypeToken<InsuranceOrder>(){}.getType());
					
					// Restores the person fields before the kind list arrives.
					initPersonInfo();
					
					// Loads the kind list now that insuranceOrder is set.
					loadInsuranceDatas();
				} catch (Exception e) {
					e.printStackTrace();
					showErrorMsg("保险订单数据异常");
					onBackPressed();
				}
			}
			
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("网络连接失败");
				onBackPressed();
			}
		});
	}

	/** 回显被保人、最大驾驶员信息 */
	private void initPersonInfo() {
		// Copies the insured person and the driver from the loaded order into the form. Each
		// stored type string becomes an int through StringUtil.getInt with default 0. Only codes 1
		// to 4 set a label and a tag; for example "3" shows passport_types[2] and tags 3. A
		// non-numeric or out-of-range code leaves the type view as it was.
		if (insuranceOrder != null){
			/** 回显被保人信息 */
			et_bb_name.setText(insuranceOrder.getInsured().getI_name());
			
			String i = insuranceOrder.getInsured().getI_type();
			int itype = StringUtil.getInt(i, 0);
			// The bounds accept 1 to passport_types.length, which keeps itype - 1 a valid index.
			if (itype > 0 && itype < passport_types.length + 1){
				tv_bb_passport_type.setText(passport_types[itype - 1]);
				tv_bb_passport_type.setTag(itype);
			}
			et_bb_passport_no.setText(insuranceOrder.getInsured().getI_id_number());
			
			/** 回显最大驾驶员信息 */
			et_zdjsy_name.setText(insuranceOrder.getDiver().getD_name());
			
			String d = insuranceOrder.getDiver().getD_type();
			int dtype = StringUtil.getInt(d, 0);
			// Same range check as for the insured person, applied to the driver's type code.
			if (dtype > 0 && dtype < passport_types.length + 1){
				tv_zdjsy_passport_type.setText(passport_types[dtype - 1]);
				tv_zdjsy_passport_type.setTag(dtype);
			}
			et_zdjsy_passport_no.setText(insuranceOrder.getDiver().getD_id_number());
		}else{
			showErrorMsg("该保险订单数据有误");
			onBackPressed();
		}
	}
	
	/** 获取保险产品类型和关联的子级数据 */
	private void loadInsuranceDatas() {
		// GET with empty parameters. The shared listener field handles the reply.
		String url = "https://app.insurance-portal.example/insureapp/insuranceKind/list";
		HttpUtil.get(url, new RequestParams(), listener);
	}
	
	/**
	 * Looks up and wires every static widget. The four plan-dependent checkboxes get their change
	 * listeners later in switchType, once the kind data exists.
	 */
	private void initViews(){
		if (openType == OPEN_TYPE_NEW){
		}else if (openType == OPEN_TYPE_EDIT){
		}
		
		CheckBox cb_show_shangyexian = (CheckBox) findViewById(R.id.cb_show_shangyexian);
		cb_show_shangyexian.setOnCheckedChangeListener(insurance_hide_show);
		// The listener is attached first, so this check really shows the commercial section.
		cb_show_shangyexian.setChecked(true);
		lv_shangyexian = (ListView) findViewById(R.id.lv_type_shangye_content);
		
		cb_show_fujiaxian = (CheckBox) findViewById(R.id.cb_show_fujiaxian);
		cb_show_fujiaxian.setOnCheckedChangeListener(insurance_hide_show);
		// List of extra kinds. Its toggle is opened and closed by switchType.
		lv_fujiaxian = (ListView) findViewById(R.id.lv_ctype_additional_content);
		
		findViewById(R.id.iv_insurancetype_1).setOnClickListener(insurance_type_switch);
		findViewById(R.id.iv_insurancetype_2).setOnClickListener(insurance_type_switch);
		findViewById(R.id.iv_insurancetype_3).setOnClickListener(insurance_type_switch);
		findViewById(R.id.iv_insurancetype_4).setOnClickListener(insurance_type_switch);
		
		// Tapping a kind's title opens its help page in onClick.
		findViewById(R.id.chesunxian).setOnClickListener(this);
		findViewById(R.id.bolidanduposuixian).setOnClickListener(this);
		findViewById(R.id.cheshenhuahenxian).setOnClickListener(this);
		findViewById(R.id.ziransunshixian).setOnClickListener(this);
		findViewById(R.id.daoqiangxian).setOnClickListener(this);
		findViewById(R.id.jiaoqiangxian).setOnClickListener(this);
		findViewById(R.id.chechuanshui).setOnClickListener(this);
		
		cb_chesunxian_non_deductible = (CheckBox) findViewById(R.id.cb_chesunxian_non_deductible);
		cb_chesunxian = (CheckBox) findViewById(R.id.cb_chesunxian);
		cb_bolidanduposuixian = (CheckBox) findViewById(R.id.cb_bolidanduposuixian);
		cb_cheshenhuahenxian_non_deductible = (CheckBox) findViewById(R.id.cb_cheshenhuahenxian_non_deductible);
		
		cb_cheshenhuahenxian = (CheckBox) findViewById(R.id.cb_cheshenhuahenxian);
		cb_ziransunshixian_non_deductible = (CheckBox) findViewById(R.id.cb_ziransunshixian_non_deductible);
		
		cb_ziransunshixian = (CheckBox) findViewById(R.id.cb_ziransunshixian);
		cb_daoqiangxian_non_deductible = (CheckBox) findViewById(R.id.cb_daoqiangxian_non_deductible);
		
		cb_daoqiangxian = (CheckBox) findViewById(R.id.cb_daoqiangxian);
		
		CheckBox cb_show_jiaoqiangxian = (CheckBox) findViewById(R.id.cb_show_jiaoqiangxian);
		cb_show_jiaoqiangxian.setOnCheckedChangeListener(insurance_hide_show);
		// Shows the compulsory-insurance section from the start.
		cb_show_jiaoqiangxian.setChecked(true);
		
		cb_jiaoqiangxian = (CheckBox) findViewById(R.id.cb_jiaoqiangxian);
		
		CheckBox cb_show_chechuanshui = (CheckBox) findViewById(R.id.cb_show_chechuanshui);
		cb_show_chechuanshui.setOnCheckedChangeListener(insurance_hide_show);
		// Shows the vehicle-tax section from the start.
		cb_show_chechuanshui.setChecked(true);
		
		cb_chechuanshui = (CheckBox) findViewById(R.id.cb_chechuanshui);
		
		tv_jiaoqiang_start = (TextView) findViewById(R.id.tv_jiaoqiang_start);
		tv_jiaoqiang_start.setOnClickListener(this);
		tv_jiaoqiang_end = (TextView) findViewById(R.id.tv_jiaoqiang_end);
		tv_jiaoqiang_end.setOnClickListener(this);
		
		tv_shangye_start = (TextView) findViewById(R.id.tv_shangye_start);
		tv_shangye_start.setOnClickListener(this);
		tv_shangye_end = (TextView) findViewById(R.id.tv_shangye_end);
		tv_shangye_end.setOnClickListener(this);
		
		CheckBox cb_same_as_jiaoqiang = (CheckBox) findViewById(R.id.cb_same_as_jiaoqiang);
		// Copies both compulsory-insurance dates into the commercial fields only at the moment the
		// box is checked. Later date changes are not mirrored.
		cb_same_as_jiaoqiang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					tv_shangye_start.setText(tv_jiaoqiang_start.getText());
					tv_shangye_end.setText(tv_jiaoqiang_end.getText());
				}
			}
		});
		
		// Checking and then unchecking makes sure at least the unchecking fires the listener. A
		// change listener only runs on a real change, so the section always ends up GONE whatever
		// state the layout declares.
		cb_show_tb = (CheckBox) findViewById(R.id.cb_show_tb);
		cb_show_tb.setOnCheckedChangeListener(insurance_hide_show);
		cb_show_tb.setChecked(true);
		cb_show_tb.setChecked(false);
		
		et_tb_name = editText(R.id.et_tb_name);
		tv_tb_passport_type = textView(R.id.tv_tb_passport_type);
		tv_tb_passport_type.setOnClickListener(this);
		et_tb_passport_no = editText(R.id.et_tb_passport_no);
		
		cb_show_bb = (CheckBox) findViewById(R.id.cb_show_bb);
		cb_show_bb.setOnCheckedChangeListener(insurance_hide_show);
		cb_show_bb.setChecked(true);
		cb_show_bb.setChecked(false);
		
		// Starts the ID-card scanner, whose result fills the insured-person fields.
		textView(R.id.tv_bb_scan_idcard).setOnClickListener(this);
		
		et_bb_name = editText(R.id.et_bb_name);
		tv_bb_passport_type = textView(R.id.tv_bb_passport_type);
		tv_bb_passport_type.setOnClickListener(this);
		et_bb_passport_no = editText(R.id.et_bb_passport_no);
		
		// The copy-from-policyholder box is hidden, but its listener below is still attached.
		findViewById(R.id.cb_bb_same_as_tb).setVisibility(View.GONE);
		CheckBox cb_bb_same_as_tb = (CheckBox) findViewById(R.id.cb_bb_same_as_tb);
		// When checked, copies the policyholder's name, type label, type tag and number into the
		// insured-person fields once.
		cb_bb_same_as_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					et_bb_name.setText(et_tb_name.getText());
					tv_bb_passport_type.setText(tv_tb_passport_type.getText());
					tv_bb_passport_type.setTag(tv_tb_passport_type.getTag());
					et_bb_passport_no.setText(et_tb_passport_no.getText());
				}
			}
		});
		
		// Same check-then-uncheck step, so the owner section starts collapsed.
		cb_show_cz = (CheckBox) findViewById(R.id.cb_show_cz);
		cb_show_cz.setOnCheckedChangeListener(insurance_hide_show);
		cb_show_cz.setChecked(true);
		cb_show_cz.setChecked(false);
		
		et_cz_name = editText(R.id.et_cz_name);
		et_cz_phone = editText(R.id.et_cz_phone);
		
		// Pre-fills the owner's name and phone from the licence object in new mode. vo is null in
		// edit mode, so this is skipped there.
		if (vo != null){
			et_cz_name.setText(vo.getOwner());
			et_cz_phone.setText(vo.getPhone());
		}
		
		cb_show_zdjsy = (CheckBox) findViewById(R.id.cb_show_zdjsy);
		cb_show_zdjsy.setOnCheckedChangeListener(insurance_hide_show);
		cb_show_zdjsy.setChecked(true);
		// Same check-then-uncheck step, so the driver section starts collapsed.
		cb_show_zdjsy.setChecked(false);
		
		et_zdjsy_name = editText(R.id.et_zdjsy_name);
		tv_zdjsy_passport_type = textView(R.id.tv_zdjsy_passport_type);
		tv_zdjsy_passport_type.setOnClickListener(this);
		et_zdjsy_passport_no = editText(R.id.et_zdjsy_passport_no);
		tv_zdjsy_register_date = textView(R.id.tv_zdjsy_register_date);
		tv_zdjsy_register_date.setOnClickListener(this);
		
		// Hidden like the matching insured-person box. Its listener copies the policyholder data
		// into the driver fields.
		findViewById(R.id.cb_zdjsy_same_as_tb).setVisibility(View.GONE);
		CheckBox cb_zdjsy_same_as_tb = (CheckBox) findViewById(R.id.cb_zdjsy_same_as_tb);
		cb_zdjsy_same_as_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					et_zdjsy_name.setText(et_tb_name.getText());
					tv_zdjsy_passport_type.setText(tv_tb_passport_type.getText());
					tv_zdjsy_passport_type.setTag(tv_tb_passport_type.getTag());
					et_zdjsy_passport_no.setText(et_tb_passport_no.getText());
				}
			}
		});
		
		((CheckBox) findViewById(R.id.cb_zdjsy_same_as_bb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// When checked, copies the insured person's name, type label, type tag and number
				// into the driver fields.
				if (isChecked){
					et_zdjsy_name.setText(et_bb_name.getText());
					tv_zdjsy_passport_type.setText(tv_bb_passport_type.getText());
					tv_zdjsy_passport_type.setTag(tv_bb_passport_type.getTag());
					et_zdjsy_passport_no.setText(et_bb_passport_no.getText());
				}
			}
		});
		
		// The quote button, handled in onClick under btn_insurance_type_look.
		button(R.id.btn_insurance_type_look).setOnClickListener(this);
	}
	
	/**
	 * Applies plan type "0" to "3" to every fixed kind found in datas. For each kind, it looks
	 * through the InsuranceKindDic items by type: "6" is the on/off state, "1" is the
	 * non-deductible flag and "3" is an option list. It attaches listeners that write "1"/"0" or
	 * the chosen option value into that item. Each listener is set before checkedInsuranceKindDic
	 * sets the initial state, so the initial check also writes the item's value. It also rebuilds
	 * both list adapters.
	 */
	private void switchType(final String type){
		// Vehicle-damage kind. The glass, scratch, self-ignition and theft kinds depend on it.
		clssx = InsuranceKindHelper.findInsuranceKind(datas, InsuranceKindHelper.InsuranceKindCode.CLSSX);
		if (clssx != null){
			// 初始化车辆损失险信息
			final List<InsuranceKindDic> i = clssx.getKindDics();
			for (final InsuranceKindDic ic : i) {
				if ("6".equals(ic.getType())){// 状态
					cb_chesunxian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// The item captured by the loop, ic, holds the state the submit code
							// later reads through isCheckedInsurance.
							ic.setValue(isChecked ? "1" : "0");
							if (isChecked){
								// Checking opens the condition row and slides and fades in the
								// sub-panel of dependent kinds.
								findViewById(R.id.ll_conditions_chesunxian).setVisibility(View.VISIBLE);
								
								final View sub = findViewById(R.id.ll_chesunxian_sub);
								sub.setVisibility(View.VISIBLE);
								
								AnimationSet animSet = new AnimationSet(true);
								Animation animShow = AnimationUtils.loadAnimation(mContext, R.anim.self_y_delta_open);
								Animation animAlpha = AnimationUtils.loadAnimation(mContext, R.anim.alpha_fade_in);
								animSet.addAnimation(animShow);
								animSet.addAnimation(animAlpha);
								sub.startAnimation(animSet);
							}else{
								// INVISIBLE keeps the row's space, so the layout does not jump.
								findViewById(R.id.ll_conditions_chesunxian).setVisibility(View.INVISIBLE);
								
								final View sub = findViewById(R.id.ll_chesunxian_sub);
								
								AnimationSet animSet = new AnimationSet(true);
								Animation animHide = AnimationUtils.loadAnimation(mContext, R.anim.self_x_delta_close);
								Animation animAlpha = AnimationUtils.loadAnimation(mContext, R.anim.alpha_fade_out);
								animSet.addAnimation(animHide);
								animSet.addAnimation(animAlpha);
								animSet.setAnimationListener(new Animation.AnimationListener() {
									@Override
									public void onAnimationStart(Animation animation) {}
									@Override
									public void onAnimationRepeat(Animation animation) {}
									@Override
									public void onAnimationEnd(Animation animation) {
										// The panel is hidden only when the close animation ends,
										// so the animation plays on a visible view.
										sub.setVisibility(View.GONE);
									}
								});
								sub.startAnimation(animSet);
								
								// Unchecking vehicle damage also unchecks every dependent kind.
								// Their own listeners then fire and set their state values to "0",
								// so no dependent kind is submitted without vehicle damage.
								cb_bolidanduposuixian.setChecked(false);
								cb_cheshenhuahenxian.setChecked(false);
								cb_ziransunshixian.setChecked(false);
								
								cb_daoqiangxian.setChecked(false);
							}
						}
					});
					// The listener is already attached, so the state chosen here is also written
					// into ic.
					checkedInsuranceKindDic(ic, type, cb_chesunxian);
				}else if ("1".equals(ic.getType())){// 不计免赔
					cb_chesunxian_non_deductible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							ic.setValue(isChecked ? "1" : "0");
						}
					});
					// Sets the non-deductible flag for vehicle damage from the plan or from the
					// saved order.
					checkedInsuranceKindDic(ic, type, cb_chesunxian_non_deductible);
				}
			}
		}
		
		/** 商业保险（附加险） */
		
		list_fjx = InsuranceKindHelper.queryExtraInsuranceKind(datas);
		
		list_syx = InsuranceKindHelper.queryBusiOtherInsuranceKind(datas);
		
		Log.d(TAG, "list_fjx" + list_fjx.size() + "*****list_syx" + list_syx.size());
		
		// Both adapters receive the plan, openType and the order, so they can preselect their own
		// rows the same way as the fixed kinds.
		lv_shangyexian.setAdapter(new AdapterItemBusinessInsurance(mContext, list_syx, type, openType, insuranceOrder));
		
		// The extra-kind section is opened so its list can be laid out before it is closed again
		// below.
		cb_show_fujiaxian.setChecked(true);
		lv_fujiaxian.setAdapter(new AdapterItemExtraInsurance(mContext, list_fjx, type, openType, insuranceOrder));
		
		// 附加险列表条目数与数据一致后再收起，否则每秒重试
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The Runnable posts itself again every 1000 ms, so it stops only when the adapter
				// count equals list_fjx.size(). Then it closes the section. For example, 4 extra
				// kinds with an adapter reporting 4 items close on the first run.
				if (lv_fujiaxian.getAdapter().getCount() == list_fjx.size()){
					cb_show_fujiaxian.setChecked(false);
				}else{
					handler.postDelayed(this, 1000);
				}
			}
		});
		
		/** 玻璃单独破碎险 */
		blddpsx = InsuranceKindHelper.findInsuranceKind(datas, InsuranceKindHelper.InsuranceKindCode.BLDDPSX);
		// Glass-breakage kind. Its type "3" item offers a list of choices shown in a dialog.
		if (blddpsx != null){
			// 初始化玻璃单独破碎险信息
			final List<InsuranceKindDic> ii = blddpsx.getKindDics();
			for (final InsuranceKindDic ic : ii) {
				if ("6".equals(ic.getType())){// 状态
					cb_bolidanduposuixian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							ic.setValue(isChecked ? "1" : "0");
							if (isChecked){
								findViewById(R.id.ll_conditions_bolidanduposuixian).setVisibility(View.VISIBLE);
							}else{
								findViewById(R.id.ll_conditions_bolidanduposuixian).setVisibility(View.INVISIBLE);
							}
						}
					});
					checkedInsuranceKindDic(ic, type, cb_bolidanduposuixian);
				}else if ("3".equals(ic.getType())){
					// Row that opens the choice dialog for the glass option.
					LinearLayout ll_insurance_bl = (LinearLayout) findViewById(R.id.ll_insurance_bl);
					
					final List<InsuranceKindDicChild> ikdc = ic.getKindDicList();
					// Sorts the children by getSort() before building the names array. The dialog
					// index therefore points at the same child in both array and ikdc.
					Collections.sort(ikdc, new Comparator<InsuranceKindDicChild>() {
						@Override
						public int compare(InsuranceKindDicChild lhs, InsuranceKindDicChild rhs) {
							return lhs.getSort().compareTo(rhs.getSort());
						}
					});
					if (ikdc != null && ikdc.size() > 0){
						final String[] array = new String[ikdc.size()];
						// Each child goes through setValueInsuranceKindDic, which shows and
						// records the child flagged for the current plan or saved in the order.
						for (int i = 0; i < ikdc.size(); i++) {
							array[i] = ikdc.get(i).getName();
							final TextView zw = textView(R.id.tv_insurance_bl);
							setValueInsuranceKindDic(ic, ikdc.get(i), type, zw);
							ll_insurance_bl.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AlertUtils.selectAlert(mContext, array, "请选择", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The tapped index picks the shown name and the stored
											// value from the same position. For example, tapping
											// index 1 stores ikdc.get(1).getValue() into ic.
											zw.setText(array[which]);
											Log.d(TAG, ic.getName() + "-->" + array[which] + ",值：" + ikdc.get(which).getValue());
											ic.setValue(ikdc.get(which).getValue());
										}
									});
								}
							});
						}
					}
				}
			}
		}
		
		/** 车身划痕险 */
		cshhx = InsuranceKindHelper.findInsuranceKind(datas, InsuranceKindHelper.InsuranceKindCode.CSHHX);
		// Scratch kind. It follows the same state, non-deductible and sorted option-list pattern
		// as the glass and vehicle-damage kinds.
		if (cshhx != null){
			// 初始化车身划痕险信息
			final List<InsuranceKindDic> ii = cshhx.getKindDics();
			for (final InsuranceKindDic ic : ii) {
				if ("6".equals(ic.getType())){// 状态
					cb_cheshenhuahenxian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							ic.setValue(isChecked ? "1" : "0");
							if (isChecked){
								findViewById(R.id.ll_conditions_cheshenhuahenxian).setVisibility(View.VISIBLE);
							}else{
								findViewById(R.id.ll_conditions_cheshenhuahenxian).setVisibility(View.INVISIBLE);
							}
						}
					});
					checkedInsuranceKindDic(ic, type, cb_cheshenhuahenxian);
				}else if ("1".equals(ic.getType())){// 不计免赔
					cb_cheshenhuahenxian_non_deductible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							ic.setValue(isChecked ? "1" : "0");
						}
					});
					checkedInsuranceKindDic(ic, type, cb_cheshenhuahenxian_non_deductible);
				}else if ("3".equals(ic.getType())){
					LinearLayout ll_insurance_hh = (LinearLayout) findViewById(R.id.ll_insurance_hh);
					
					final List<InsuranceKindDicChild> ikdc = ic.getKindDicList();
					// Sorts the scratch options so the dialog order matches the list index used
					// for their values.
					Collections.sort(ikdc, new Comparator<InsuranceKindDicChild>() {
						@Override
						public int compare(InsuranceKindDicChild lhs, InsuranceKindDicChild rhs) {
							return lhs.getSort().compareTo(rhs.getSort());
						}
					});
					if (ikdc != null && ikdc.size() > 0){
						final String[] array = new String[ikdc.size()];
						for (int i = 0; i < ikdc.size(); i++) {
							array[i] = ikdc.get(i).getName();
							final TextView zw = textView(R.id.tv_insurance_hh);
							setValueInsuranceKindDic(ic, ikdc.get(i), type, zw);
							ll_insurance_hh.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AlertUtils.selectAlert(mContext, array, "请选择", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Shows the chosen scratch option and stores the
											// matching child's value in the scratch item.
											zw.setText(array[which]);
											Log.d(TAG, ic.getName() + "-->" + array[which] + ",值：" + ikdc.get(which).getValue());
											ic.setValue(ikdc.get(which).getValue());
										}
									});
								}
							});
						}
					}
				}
			}
		}
		
		/** 自燃损失险 */
		zrssx = InsuranceKindHelper.findInsuranceKind(datas, InsuranceKindHelper.InsuranceKindCode.ZRSSX);
		// Self-ignition kind. It has a state and a non-deductible item, with no option list.
		if (zrssx != null){
			// 初始化自燃损失险信息
			final List<InsuranceKindDic> i = zrssx.getKindDics();
			for (final InsuranceKindDic ic : i) {
				if ("6".equals(ic.getType())){// 状态
					cb_ziransunshixian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							ic.setValue(isChecked ? "1" : "0");
							if (isChecked){
								// Shows the self-ignition condition row only while the kind is
								// selected.
								findViewById(R.id.ll_conditions_ziransunshixian).setVisibility(View.VISIBLE);
							}else{
								findViewById(R.id.ll_conditions_ziransunshixian).setVisibility(View.INVISIBLE);
							}
						}
					});
					checkedInsuranceKindDic(ic, type, cb_ziransunshixian);
				}else if ("1".equals(ic.getType())){// 不计免赔
					cb_ziransunshixian_non_deductible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							ic.setValue(isChecked ? "1" : "0");
						}
					});
					checkedInsuranceKindDic(ic, type, cb_ziransunshixian_non_deductible);
				}
			}
		}
		
		/** 全车盗抢险 */
		dqx = InsuranceKindHelper.findInsuranceKind(datas, InsuranceKindHelper.InsuranceKindCode.QCDQX);
		// Theft kind. It is wired like self-ignition.
		if (dqx != null){
			// 初始化全车盗抢险信息
			final List<InsuranceKindDic> i = dqx.getKindDics();
			for (final InsuranceKindDic ic : i) {
				if ("6".equals(ic.getType())){// 状态
					cb_daoqiangxian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							ic.setValue(isChecked ? "1" : "0");
							if (isChecked){
								findViewById(R.id.ll_conditions_daoqiangxian).setVisibility(View.VISIBLE);
							}else{
								findViewById(R.id.ll_conditions_daoqiangxian).setVisibility(View.INVISIBLE);
							}
						}
					});
					checkedInsuranceKindDic(ic, type, cb_daoqiangxian);
				}else if ("1".equals(ic.getType())){// 不计免赔
					cb_daoqiangxian_non_deductible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							ic.setValue(isChecked ? "1" : "0");
						}
					});
					checkedInsuranceKindDic(ic, type, cb_daoqiangxian_non_deductible);
				}
			}
		}
		
		/** 交强险 */
		jqx = InsuranceKindHelper.findInsuranceKind(datas, InsuranceKindHelper.InsuranceKindCode.JQX);
		// Compulsory kind. Unchecking it also unchecks the vehicle-tax box.
		if (jqx != null){
			// 初始化交强险信息
			final List<InsuranceKindDic> i = jqx.getKindDics();
			for (final InsuranceKindDic ic : i) {
				if ("6".equals(ic.getType())){// 状态
					cb_jiaoqiangxian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							ic.setValue(isChecked ? "1" : "0");
							if (!isChecked){
								cb_chechuanshui.setChecked(false);
							}
						}
					});
					checkedInsuranceKindDic(ic, type, cb_jiaoqiangxian);
				}
			}
		}
		
		/** 车船税 */
		ccs = InsuranceKindHelper.findInsuranceKind(datas, InsuranceKindHelper.InsuranceKindCode.CCS);
		// Vehicle-tax kind. Checking it also checks the compulsory box. Together with the rule
		// above, vehicle tax cannot stay selected once compulsory insurance is unchecked.
		if (ccs != null){
			// 初始化车船税信息
			final List<InsuranceKindDic> i = ccs.getKindDics();
			for (final InsuranceKindDic ic : i) {
				if ("6".equals(ic.getType())){// 状态
					cb_chechuanshui.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							ic.setValue(isChecked ? "1" : "0");
							if (isChecked){
								cb_jiaoqiangxian.setChecked(true);
							}
						}
					});
					checkedInsuranceKindDic(ic, type, cb_chechuanshui);
				}
			}
		}
	}
	
	/**
	 * 新建时按所选方案勾选，修改时按已有订单回显勾选状态
	 * 
	 * @param ikd
	 * @param type 方案：0、1、2、3
	 * @param cb
	 */
	private void checkedInsuranceKindDic(InsuranceKindDic ikd, String type, CheckBox cb){
		if (openType == OPEN_TYPE_NEW){
			if ("0".equals(type)) {
				if ("1".equals(ikd.getTuhao())) {
					cb.setChecked(true);
				} else {
					cb.setChecked(false);
				}
			} else if ("1".equals(type)) {
				if ("1".equals(ikd.getCainiao())) {
					cb.setChecked(true);
				} else {
					cb.setChecked(false);
				}
			} else if ("2".equals(type)) {
				if ("1".equals(ikd.getJingming())) {
					cb.setChecked(true);
				} else {
					cb.setChecked(false);
				}
			} else {
				if ("1".equals(ikd.getDingzhi())) {
					cb.setChecked(true);
				} else {
					cb.setChecked(false);
				}
			}
		}else if (openType == OPEN_TYPE_EDIT){
			// Later plan switches restore the value already in the item, so user changes survive a
			// switch in edit mode.
			if (ikd.isInitValue()){
				Log.d(TAG, ikd.getName() + "---已回显过了，重新回显");
				cb.setChecked("1".equals(ikd.getValue()));
			}else{
				if (insuranceOrder != null){
					for (InsuranceOrderKind iok : insuranceOrder.getInsurance()) {
						// A saved row matches only when both the kind id and the item id agree.
						if (ikd.getInsuranceid().equals(iok.getInki_id()) && ikd.getId().equals(iok.getInkidic_id())){
							Log.d(TAG, ikd.getName() + "---首次回显");
							cb.setChecked("1".equals(iok.getValue()));
							break;
						}
					}
				}else{
					// Reaching here without an order means the edit data never loaded, so the
					// screen is closed.
					showErrorMsg("订单数据加载失败");
					onBackPressed();
				}
			}
		}
	}
	
	/**
	 * 新建时按所选方案设置选项值，修改时按已有订单回显选项
	 * 
	 * @param ikd
	 * @param ikdc
	 * @param type
	 * @param tv
	 */
	private void setValueInsuranceKindDic(InsuranceKindDic ikd, InsuranceKindDicChild ikdc, String type, TextView tv) {
		// Restores one option child. In new mode, plans "0" to "2" show the child whose plan flag
		// is "1" and copy its value into the parent item. Plan "3" changes nothing, so the option
		// keeps its current value. In edit mode, an already initialized item shows the child whose
		// value equals its own value. Otherwise it shows the child whose id matches a saved row
		// for the same kind, and copies that child's value into the item.
		if (openType == OPEN_TYPE_NEW){
			if (type.equals("0")) {
				if (ikdc.getTuhao().equals("1")) {
					tv.setText(ikdc.getName());
					ikd.setValue(ikdc.getValue());
				}
			} else if (type.equals("1")) {
				if (ikdc.getCainiao().equals("1")) {
					tv.setText(ikdc.getName());
					ikd.setValue(ikdc.getValue());
				}
			} else if (type.equals("2")) {
				if (ikdc.getJingming().equals("1")) {
					tv.setText(ikdc.getName());
					ikd.setValue(ikdc.getValue());
				}
			} else if (type.equals("3")) {
			}
		}else if (openType == OPEN_TYPE_EDIT){
			if (ikd.isInitValue()){
				// Matches by value, because the item's value was set from one of its children
				// earlier.
				if (ikd.getValue().equals(ikdc.getValue())){
					Log.d(TAG, ikd.getName() + "---已回显过了，重新回显");
					tv.setText(ikdc.getName());
				}
			}else{
				if (insuranceOrder != null){
					for (InsuranceOrderKind iok : insuranceOrder.getInsurance()) {
						if (ikd.getInsuranceid().equals(iok.getInki_id()) && ikdc.getId().equals(iok.getInkidic_id())){
							Log.d(TAG, ikd.getName() + "---首次回显");
							tv.setText(ikdc.getName());
							ikd.setValue(ikdc.getValue());
							break;
						}
					}
				}else{
					showErrorMsg("订单数据加载失败");
					onBackPressed();
				}
			}
		}
	}
	
	/**
	 * Click handler for the activity. Title clicks open the kind's help page from the app's
	 * bundled HTML in ActivityPublicWeb. Date fields open pickers. The quote button runs the
	 * submit chain. Type fields open the certificate-type choice dialog.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.disanzhezerenxian:
			startActivity(new Intent(mContext, ActivityPublicWeb.class).putExtra("title", "第三者责任险")
					.putExtra("url", "file:///android_asset/i_disanzhezerenxian.html"));
			break;
		case R.id.chesunxian:
			startActivity(new Intent(mContext, ActivityPublicWeb.class).putExtra("title", "车损险")
					.putExtra("url", "file:///android_asset/i_chesunxian.html"));
			break;
		case R.id.bolidanduposuixian:
			startActivity(new Intent(mContext, ActivityPublicWeb.class).putExtra("title", "玻璃单独破碎险")
					.putExtra("url", "file:///android_asset/i_bolidanduposuixian.html"));
			break;
		case R.id.cheshenhuahenxian:
			startActivity(new Intent(mContext, ActivityPublicWeb.class).putExtra("title", "车身划痕险")
					.putExtra("url", "file:///android_asset/i_cheshenhuahenxian.html"));
			break;
		case R.id.ziransunshixian:
			startActivity(new Intent(mContext, ActivityPublicWeb.class).putExtra("title", "自燃损失险")
					.putExtra("url", "file:///android_asset/i_ziransunshixian.html"));
			break;
		case R.id.jiashiyuanzerenxian:
			startActivity(new Intent(mContext, ActivityPublicWeb.class).putExtra("title", "车上人员责任险")
					.putExtra("url", "file:///android_asset/i_cheshangrenyuanzerenxian.html"));
			break;
		case R.id.chengkezerenxian:
			startActivity(new Intent(mContext, ActivityPublicWeb.class).putExtra("title", "车上人员责任险")
					.putExtra("url", "file:///android_asset/i_cheshangrenyuanzerenxian.html"));
			break;
		case R.id.tv_jiaoqiang_start:
			// Records the target field first, then opens a picker set to today's date.
			currentSelectedDateViewId = R.id.tv_jiaoqiang_start;
			Calendar c1 = Calendar.getInstance();
			DatePickerDialog dpd1 = new DatePickerDialog(mContext, mDateSetListener, c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), c1.get(Calendar.DAY_OF_MONTH));
			dpd1.show();
			break;
		case R.id.tv_jiaoqiang_end:
			currentSelectedDateViewId = R.id.tv_jiaoqiang_end;
			Calendar c2 = Calendar.getInstance();
			DatePickerDialog dpd2 = new DatePickerDialog(mContext, mDateSetListener, c2.get(Calendar.YEAR), c2.get(Calendar.MONTH), c2.get(Calendar.DAY_OF_MONTH));
			dpd2.show();
			break;
		case R.id.tv_shangye_start:
			currentSelectedDateViewId = R.id.tv_shangye_start;
			Calendar c3 = Calendar.getInstance();
			DatePickerDialog dpd3 = new DatePickerDialog(mContext, mDateSetListener, c3.get(Calendar.YEAR), c3.get(Calendar.MONTH), c3.get(Calendar.DAY_OF_MONTH));
			dpd3.show();
			break;
		case R.id.tv_shangye_end:
			currentSelectedDateViewId = R.id.tv_shangye_end;
			Calendar c4 = Calendar.getInstance();
			DatePickerDialog dpd4 = new DatePickerDialog(mContext, mDateSetListener, c4.get(Calendar.YEAR), c4.get(Calendar.MONTH), c4.get(Calendar.DAY_OF_MONTH));
			dpd4.show();
			break;
		case R.id.daoqiangxian:
			startActivity(new Intent(mContext, ActivityPublicWeb.class).putExtra("title", "全车盗抢险")
					.putExtra("url", "file:///android_asset/i_quanchedaoqiangxian.html"));
			break;
		case R.id.jiaoqiangxian:
			startActivity(new Intent(mContext, ActivityPublicWeb.class).putExtra("title", "交强险")
					.putExtra("url", "file:///android_asset/i_jiaoqiangxian.html"));
			break;
		// Builds the request in a fixed order. A false result from any step stops the submit;
		// those steps show their own message when there is one. In the shown code only the company
		// and kind steps can return false, and the person and driver steps always return true.
		case R.id.btn_insurance_type_look:// 提交报价
			RequestParams params = new RequestParams();
			if (addCompanyParams(params)){// 保险公司信息
				if (addInsuranceParams(params)){// 获取保险项目集合
					if (addInsuredPersonParams(params)){// 被保人信息
						if (addDriverParams(params)){// 最大驾驶员信息
							if (openType == OPEN_TYPE_NEW){
								Log.d(TAG, "===============提交进行报价=================");
								
								// buyType is sent as TYPE: 1 for first purchase, 2 for renewal.
								params.add("TYPE", buyType + "");// 初投：1，续保：2
								// In new mode the car id comes from the licence object passed in
								// at launch.
								params.add("CAR_INF_ID", vo.getId());
								// App users send a fixed USR_ID and S_ORG_ID plus their stored
								// userId as THIRD_UID. Other users send their stored ORG_ID and
								// userId.
								if (isCarUser){
									params.add("USR_ID", "ycyb");
									params.add("S_ORG_ID", "ycyb");
									params.add("THIRD_UID", UtilPreference.getStringValue(mContext, "userId"));
								}else{
									params.add("S_ORG_ID", UtilPreference.getStringValue(mContext, "ORG_ID"));
									params.add("USR_ID", UtilPreference.getStringValue(mContext, "userId"));
								}
								
								doSubmit("https://app.insurance-portal.example/insureapp/order/appSave", params);
							}else if (openType == OPEN_TYPE_EDIT){
								Log.d(TAG, "===============修改资料后重新提交进行报价=================");
								
								// In edit mode the order id and car id come from the loaded order,
								// and no TYPE or S_ORG_ID is sent.
								params.add("OFORD_ID", oford_id);
								params.add("CAR_INF_ID", insuranceOrder.getOffOrder().getCarInfId());
								if (isCarUser){
									params.add("USR_ID", "ycyb");
									params.add("THIRD_UID", UtilPreference.getStringValue(mContext, "userId"));
								}else{
									params.add("USR_ID", UtilPreference.getStringValue(mContext, "userId"));
								}
								
								doSubmit("https://app.insurance-portal.example/insureapp/order/appEdit", params);
							}
						}
					}
				}
			}
			break;
		case R.id.tv_bb_scan_idcard:
			// The scanner receives the ID-card mode code and returns its text under
			// requestCode_scan_idcard.
			intent = new Intent(mContext, CameraActivity.class);
			intent.putExtra("nMainId", Config.PassPort.IDCard.getCode());
			startActivityForResult(intent, requestCode_scan_idcard);
			break;
		case R.id.tv_tb_passport_type:
		case R.id.tv_bb_passport_type:
		case R.id.tv_zdjsy_passport_type:
			// One dialog serves all three type fields. The tapped view is kept so the chosen label
			// and its code (which + 1) go back to the same field.
			final TextView passport_type = (TextView) v;
			AlertUtils.alert(mContext, passport_types, "请选择", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					passport_type.setText(passport_types[which]);
					passport_type.setTag(which + 1);
				}
			});
			break;
		case R.id.tv_zdjsy_register_date:
			// Driver register date, filled by the shared date listener.
			currentSelectedDateViewId = R.id.tv_zdjsy_register_date;
			Calendar c5 = Calendar.getInstance();
			DatePickerDialog dpd5 = new DatePickerDialog(mContext, mDateSetListener, c5.get(Calendar.YEAR), c5.get(Calendar.MONTH), c5.get(Calendar.DAY_OF_MONTH));
			dpd5.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提交报价时，添加保险公司参数
	 * 
	 * @param paras
	 * @return
	 */
	private boolean addCompanyParams(RequestParams paras){
		if (openType == OPEN_TYPE_NEW){
			if (companies != null && companies.size() > 0){
				StringBuffer buffer = new StringBuffer();
				InsuranceCompanyVO company;
				for (int i = 0; i < companies.size(); i++) {
					company = companies.get(i);
					Log.d(TAG, company.getName());
					// A comma goes in only between ids, never before the first.
					if (buffer.length() > 0)
						buffer.append(",");
					buffer.append(company.getId());
				}
				if (buffer.length() > 0){
					paras.add("INCO_ID", buffer + "");
					Log.d(TAG, "INCO_ID=" + buffer.toString());
					return true;
				}
			}else{
				showErrorMsg("请选择保险公司");
			}
		}else if (openType == OPEN_TYPE_EDIT){
			paras.add("INCO_ID", insuranceOrder.getOffOrder().getIncoId());
			Log.d(TAG, "INCO_ID=" + insuranceOrder.getOffOrder().getIncoId());
			return true;
		}
		return false;
	}
	
	/**
	 * 提交报价时，添加保险项目参数
	 * 
	 * @param paras
	 * @return
	 */
	private boolean addInsuranceParams(RequestParams paras){
		if (datas != null){
			StringBuffer buffer = new StringBuffer();// 保险项目名字
			InsuranceKind data;
			for (int i = 0; i < datas.size(); i++) {
				data = datas.get(i);
				
				Log.d(TAG, "---------------------------------");
				Log.d(TAG, "险种：" + data.getName());
				
				// Unselected kinds add nothing, not even their id.
				if (!isCheckedInsurance(data))
					continue;
				
				if (buffer.length() > 0)
					buffer.append(";");
				buffer.append(data.getId());
				
				List<InsuranceKindDic> ikd = data.getKindDics();
				InsuranceKindDicChild insuranceKindDicChild;
				// Ids and values are collected separately but in step, so position n in each list
				// refers to the same item.
				String dicId = "";
				String dicValue = "";
				for (int j = 0; j < ikd.size(); j++) {
					InsuranceKindDic insuranceKindDic = ikd.get(j);
					
					Log.d(TAG, "险种条件：" + insuranceKindDic.getName() + ", 值：" + insuranceKindDic.getValue());
					
					if (StringUtil.isBlank(insuranceKindDic.getValue())){
						showErrorMsg(data.getName() + "(" + insuranceKindDic.getName() + ")，值不能为空。");
						return false;
					}
					
					if (dicId.length() > 0){
						dicId += ",";
						dicValue += ",";
					}
					dicValue += insuranceKindDic.getValue();
					
					// Option items carry the id of the chosen child, found by comparing values.
					if ("3".equals(insuranceKindDic.getType())){
						List<InsuranceKindDicChild> diclist = insuranceKindDic.getKindDicList();
						
						for (int k = 0; k < diclist.size(); k++) {
							insuranceKindDicChild = diclist.get(k);
							if (insuranceKindDic.getValue().equals(insuranceKindDicChild.getValue())){
								dicId += insuranceKindDicChild.getId();
								break;
							}
						}
					}else{
						dicId += insuranceKindDic.getId();
					}
				}
				
				// Joins the kind id, item ids and item values with colons.
				buffer.append(":").append(dicId).append(":").append(dicValue);
			}
			
			if (buffer.length() > 0){
				paras.add("INKI_ID", buffer + "");// 格式：主产品ID:条件项ID:条件值
				Log.d(TAG, "INKI_ID=" + buffer.toString());
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 提交报价时，添加被保险人参数
	 * 
	 * @param paras
	 * @return
	 */
	private boolean addInsuredPersonParams(RequestParams paras){
		String bb_name = et_bb_name.getText().toString();
		String bb_passport_type = tv_bb_passport_type.getText().toString();
		String bb_passport_type_code = StringUtil.valueOf(tv_bb_passport_type.getTag());
		if (StringUtil.isBlank(bb_passport_type) || StringUtil.isBlank(bb_passport_type_code)){
			bb_passport_type_code = "0";
		}
		String bb_passport_no = et_bb_passport_no.getText().toString();
		
		paras.add("I_NAME", bb_name);// 被保险人姓名
		paras.add("I_TYPE", bb_passport_type_code);// 被保险人证件类型
		paras.add("I_ID_NUMBER", bb_passport_no);// 被保险人证件号码
		
		return true;
	}
	
	/**
	 * 提交报价时，添加最大驾驶员参数
	 * 
	 * @param paras
	 * @return
	 */
	private boolean addDriverParams(RequestParams paras){
		String zdjsy_name = et_zdjsy_name.getText().toString();
		String zdjsy_passport_type = tv_zdjsy_passport_type.getText().toString();
		String zdjsy_passport_type_code = StringUtil.valueOf(tv_zdjsy_passport_type.getTag());
		if (StringUtil.isBlank(zdjsy_passport_type) || StringUtil.isBlank(zdjsy_passport_type_code)){
			zdjsy_passport_type_code = "0";
		}
		String zdjsy_passport_no = et_zdjsy_passport_no.getText().toString();
		
		paras.add("D_NAME", zdjsy_name);// 驾驶员姓名
		paras.add("D_TYPE", zdjsy_passport_type_code);// 证件类型
		paras.add("D_ID_NUMBER", zdjsy_passport_no);// 证件号码
		
		return true;
	}
	
	/**
	 * A blank field opens the section that holds it, marks the field as required, focuses it and
	 * returns false. Only insured-person and driver fields open a section.
	 */
	private boolean verifyEditText(EditText et){
		boolean result = true;
		String value = et.getText().toString();
		if (StringUtil.isBlank(value)){
			switch (et.getId()) {
				case R.id.et_bb_name:
				case R.id.et_bb_passport_no:
					cb_show_bb.setChecked(true);
					break;
				case R.id.et_zdjsy_name:
				case R.id.et_zdjsy_passport_no:
					cb_show_zdjsy.setChecked(true);
					break;
			}
			et.setError("必填项");
			et.requestFocus();
			result = false;
		}
		return result;
	}
	
	/**
	 * A kind counts as selected only if its first type "6" item has the value "1". The loop stops
	 * at that first state item, and a kind with no state item counts as unselected.
	 */
	private boolean isCheckedInsurance(InsuranceKind data) {
		List<InsuranceKindDic> ikd = data.getKindDics();
		for (InsuranceKindDic insuranceKindDic : ikd) {// 只看第一个状态项
			if ("6".equals(insuranceKindDic.getType())) {// 状态
				if ("1".equals(insuranceKindDic.getValue())) {// 勾选了
					return true;
				}
				break;
			}
		}
		return false;
	}
	
	/**
	 * Shows a progress dialog and POSTs the parameters. If the JSON reply has status "success", it
	 * opens the price-waiting screen and leaves this one. Any other status, a parse error or a
	 * network failure only shows a message.
	 */
	private void doSubmit(String url, RequestParams paras){
		showProgress("正在提交...");
		HttpUtil.post(url, paras, new HttpUtil.RequestListener() {
			
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject jo = new JSONObject(response);
					String status = jo.optString("status");// 结果
					if ("success".equals(status)){
						startActivity(new Intent(mContext, ActivityPriceWaiting.class));
						onBackPressed();
					}else{
						showErrorMsg("提交失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showErrorMsg("数据异常");
				}
			}
			
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("网络连接失败");
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored.
		if (resultCode == RESULT_OK){
			switch (requestCode) {
				case requestCode_company_pk:
					if (data != null){
						// The company list is replaced only by a non-empty result, so an empty
						// pick keeps the earlier choice.
						List<InsuranceCompanyVO> list = (List<InsuranceCompanyVO>) data.getSerializableExtra("companies");
						if (list != null && list.size() > 0)
							this.companies = list;
					}
					break;
				case requestCode_scan_idcard:
					if (data != null){
						// A recognized scan fills the form. A separate "exception" extra is shown
						// as a message whether or not a result came back.
						String recogResult = data.getStringExtra("recogResult");
						if (!StringUtil.isBlank(recogResult))
							parseRecogResult(Config.PassPort.IDCard, recogResult);
						
						String exception = data.getStringExtra("exception");
						if (!StringUtil.isBlank(exception))
							showErrorMsg(exception);
					}
					break;
			}
		}
	}
	
	/**
	 * Fills the insured-person fields from a scan. Only the IDCard mode is handled. IDCardVO
	 * parses the scanner text, and the type is set to the first certificate label with tag code 1.
	 */
	private void parseRecogResult(Config.PassPort passport, String recogResultString) {
		switch (passport) {
			case IDCard:
				IDCardVO person = new IDCardVO(recogResultString);
				et_bb_name.setText(person.getName());
				et_bb_passport_no.setText(person.getIdcard());
				tv_bb_passport_type.setText(passport_types[0]);
				tv_bb_passport_type.setTag(1);
				break;
		}
	}
}
