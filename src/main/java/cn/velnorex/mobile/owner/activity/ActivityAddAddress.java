/*
 * Form that creates a shipping address, or edits one when an AddressVO arrives under the
 * "AddressVo" extra. In edit mode the fields are prefilled and save posts to the update endpoint
 * with the address id; otherwise it posts to insert. Province, city and district come back from
 * ActivityAddressSelect through onActivityResult, are kept in sprovice, scity and sdistrict, and
 * are also copied into vo when editing. The isCarUser preference picks the endpoint family and the
 * owner parameter: the shopapp paths send memberId and a fixed zipCode, and the insureapp paths
 * send userId.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.listener.PhoneNumEditTextWatcher;
import cn.velnorex.mobile.owner.model.AddressVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 添加收货地址
 */
public class ActivityAddAddress extends Container implements View.OnClickListener {

	private TextView tv_address_ssq;
	private EditText et_address_name, et_address_phone, et_address_detail;

	/**
	 * Set only in onActivityResult. When adding, save needs tv_address_ssq to be non-blank, and
	 * that text is filled in by the same callback that sets these fields.
	 */
	private String sprovice, scity, sdistrict;
	private boolean isCarUser;

	private static final String TAG = "ActivityAddAddress";
	/**
	 * Identifies the area picker's result in onActivityResult.
	 */
	private static final int requestCode_Address = 0x11;
	private AddressVO vo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_add_address);
		MyActivityManager.getInstance().addActivity(this);
		if (getIntent().getExtras() != null){
			vo = (AddressVO) getIntent().getExtras().getSerializable("AddressVo");
		}
		isCarUser = UtilPreference.getBooleanValue(mContext, "isCarUser");
		
		initTitle();
		initView();
		// initArea and setData must run after initView, because they use the views that initView
		// assigns.
		initArea();
		if (vo != null){
			setData();
		}
	}
	private void setData() {
		et_address_name.setText(vo.getName());
		et_address_phone.setText(vo.getPhone());
		et_address_detail.setText(vo.getAddress());
		// Example: province "A", city "B", region "C" display as "A B C", the same form
		// onActivityResult writes.
		tv_address_ssq.setText(vo.getProvince() + " " + vo.getCity() + " " + vo.getRegion());
	}

	private void initTitle(){
		if (vo == null){
			((TextView)findViewById(R.id.tv_header)).setText("添加收件地址");
		}else {
			((TextView)findViewById(R.id.tv_header)).setText("修改收件地址");
		}
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
	}

	private void initView(){
		button(R.id.btn_address_save).setOnClickListener(this);
		et_address_name = editText(R.id.et_address_name);
		et_address_phone = editText(R.id.et_address_phone);
		et_address_phone.addTextChangedListener(new PhoneNumEditTextWatcher(et_address_phone));
		tv_address_ssq = textView(R.id.tv_address_ssq);
		et_address_detail = editText(R.id.et_address_detail);
	}

	private void initArea(){
		tv_address_ssq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivityForResult(new Intent(mContext, ActivityAddressSelect.class), requestCode_Address);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_address_save:
			save();
			break;
		}
	}

	private void save() {
		// Each check stops save at the first failure, so only the first bad field gets the error
		// and the focus.
		if (!verifyEditText(et_address_name)) {
			return;
		}
		if (!verifyEditText(et_address_phone)) {
			return;
		}
		if (!verifyTextView(tv_address_ssq)) {
			return;
		}
		if (!verifyEditText(et_address_detail)) {
			return;
		}
		
		String name = et_address_name.getText().toString().trim();
		// All spaces are removed, the same normalisation verifyEditText applies before its
		// phone-format check.
		String phone = et_address_phone.getText().toString().trim().replace(" ", "");
		String address_detail =  et_address_detail.getText().toString().trim();
		
		
		RequestParams params = new RequestParams();

		String url;
		if (isCarUser){
			url = "https://app.carowner.example/shopapp/address/insert.json";
			params.add("mId", UtilPreference.getStringValue(mContext, "memberId"));
			params.add("zipCode", "000000");
		}else {
			url = "https://app.carowner.example/insureapp/address/insert.json";
			params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		}

		params.add("name", name);
		params.add("address", address_detail);
		params.add("phone", phone);

		if (vo != null){
			// The update URL replaces the insert URL chosen above, while the owner parameters
			// added above are kept.
			url = isCarUser ? "https://app.carowner.example/shopapp/address/update.json" : "https://app.carowner.example/insureapp/address/update.json";
			// Editing keeps the address's current default flag and sends the region held in vo,
			// which onActivityResult updates when the user picks a new area.
			params.add("isDef",vo.getIsDef()+"");
			params.add("id",vo.getId());
			params.add("province", vo.getProvince());
			params.add("city", vo.getCity());
			params.add("region", vo.getRegion());
		}else {
			// New addresses are always sent as non-default.
			params.add("isDef", "0");
			params.add("province", sprovice);
			params.add("city", scity);
			params.add("region", sdistrict);
		}
		HttpUtil.post(url, params, res);
	}

	private HttpUtil.RequestListener res = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			try {
				JSONObject result = new JSONObject(response);
				// The screen closes only on a "success" status; any other status keeps the form
				// open so the user can retry.
				if ("success".equalsIgnoreCase(result.getString("status"))) {
					showErrorMsg("保存成功！");
					onBackPressed();
				} else {
					showErrorMsg("抱歉，保存失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
				showErrorMsg("数据解析失败");
			}
		}

		@Override
		public void failed(Throwable error) {
			Log.d(TAG, String.valueOf(error.getMessage()));
			showE404();
		}
	};
	
	/**
	 * Only tv_address_ssq has a message; a blank TextView with any other id fails without telling
	 * the user.
	 */
	private boolean verifyTextView(TextView tv) {
		String value = tv.getText().toString();
		boolean pass = true;
		if (StringUtil.isBlank(value)) {
			pass = false;
			switch (tv.getId()) {
			case R.id.tv_address_ssq:
				showErrorMsg("请选择省市区");
				break;
			}
		}
		return pass;
	}
	
	private boolean verifyEditText(EditText et) {
		String value = et.getText().toString();
		boolean pass = true;
		if (StringUtil.isBlank(value)) {
			et.setError("必填");
			et.requestFocus();
			pass = false;
		} else {
			switch (et.getId()) {
			case R.id.et_address_phone:
				// The phone field is checked only after it passes the blank check, and its format
				// is tested with the spaces removed.
				if (!StringUtil.isCellPhone(value.trim().replace(" ", ""))) {
					et.setError("手机号码格式不对");
					et.requestFocus();
					pass = false;
				}
				break;
			}
			
			if (!pass){
				// Puts the cursor at the end of the rejected text so the user can correct it at
				// once.
				et.setSelection(et.length());
			}
		}
		
		return pass;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the earlier selection and label as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case requestCode_Address:
				Bundle bundle = data.getExtras();
				sprovice = bundle.getString("PAddress");
				scity = bundle.getString("SAddress");
				sdistrict = bundle.getString("XAddress");
				Log.d(TAG, sprovice + " " + scity + " " + sdistrict);
				// In edit mode save reads the region from vo and not from these fields, so the new
				// choice must be copied into it.
				if (vo != null){
					vo.setProvince(sprovice);
					vo.setCity(scity);
					vo.setRegion(sdistrict);
				}
				tv_address_ssq.setText(sprovice + " " + scity + " " + sdistrict);
				break;
			}
		}
	}
	
}
