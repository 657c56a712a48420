/*
 * Waiting screen whose texts and button depend on the "Activity" extra. The value
 * "ActivityPayDetail" selects the underwriting texts, and any other value or no extra selects the
 * price-comparison texts. initData must run before initTitle because it sets the title the header
 * shows. The button checks the same mark again: it shows an alert for the pay-detail case and
 * otherwise returns to the main screen.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;

public class ActivityPriceWaiting extends Container implements android.view.View.OnClickListener
{
	private static final String TAG = "ActivityPriceWaiting";
	/**
	 * The empty default sends the no-extras case to the comparison branch. Comparisons put the
	 * constant first, so a null from getString does too.
	 */
	private String mark = "";
	private String title;
	private String content;
	private String hint;
	private String btn;
	private boolean b = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_insurance_price_waiting);
		MyActivityManager.getInstance().addActivity(this);
		
		if (getIntent().getExtras() != null) 
		{
			mark = getIntent().getExtras().getString("Activity");
		}
		
		// This runs before initTitle, which reads the title set here.
		initData();
		
		initTitle();
		initView();
	}
	private void initData()
	{
		if("ActivityPayDetail".equals(mark))
		{
			title = "核保中";
			content = "您好，您的车险订单已提交成功\n请等待核保\n稍后将有人工致电进行险种和金额核对\n感谢您的耐心等待";
			hint = "核保通过后，请在APP中继续支付";
			btn = "查看订单";
			textView(R.id.tv_hint).setVisibility(View.VISIBLE);
		}
		else
		{
			title = "比价中";
			content = "温馨提示\n您提交的查询报价信息将第一时间转交给保险公司，保险公司业务人员将第一时间查询报价并快速联系您";
			// The comparison branch has no hint, so the hint view shows empty text.
			hint = ""; 
			btn = "返回首页";
			textView(R.id.tv_hint).setVisibility(View.VISIBLE);
		}
		textView(R.id.tv_content).setText(content);
		textView(R.id.btn_ok).setText(btn);
		textView(R.id.tv_hint).setText(hint);
	}

	private void initTitle()
	{
		((TextView) findViewById(R.id.tv_header)).setText(title);
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 
				onBackPressed();
			}
		});
	}

	private void initView()
	{
		textView(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		 
		switch (v.getId()) 
		{
		case R.id.btn_ok:

			// This is the same mark test as in initData, so the button action matches the texts
			// shown.
			if("ActivityPayDetail".equals(mark))
			{
				AlertUtils.alert("正在建设中", mContext);
			}
			else
			{
				MyActivityManager.getInstance().backToMain(mContext);
			}
			break;
		default:
			break;
		}

	}
}
