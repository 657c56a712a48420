/*
 * A date navigator bar with previous and next buttons on either side of a date label; every change
 * is reported to an OnSelectDate callback. The label text is the only date state. Each step reads
 * it, computes the neighbouring date through StringUtil and writes the result back before calling
 * reloadDatas. In day format the label moves by one day, and tapping it opens a DatePickerDialog.
 * In month format it starts as yyyy-MM, moves by one month, and taps on it do nothing.
 */
package cn.velnorex.mobile.owner.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.util.StringUtil;

import java.util.Calendar;
import java.util.Date;

public class ViewSelectDate extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	private TextView tv_current_date;
	private OnSelectDate onSelectDate;
	private boolean isDayFormat = true; // 是否为日期格式
	ImageButton ib_pre_date;
	ImageButton ib_next_date;
	/**
	 * Chooses between the header layout and the footer layouts. All of these layouts must contain
	 * ib_pre_date, ib_next_date and tv_current_date.
	 */
	private boolean isHeader = true;

	public ViewSelectDate(Context context,
			OnSelectDate onSelectDate, boolean isDayFormat, boolean isHeader) {
		// Delegates with isCommon false, which selects the plain footer layout when isHeader is
		// false.
		this(context,onSelectDate,isDayFormat,isHeader,false);
	}
	
	public ViewSelectDate(Context context,
			OnSelectDate onSelectDate, boolean isDayFormat, boolean isHeader,boolean isCommon) {
		super(context);
		mContext = context;
		this.isHeader = isHeader;
		View view;
		if(this.isHeader){
			view = LayoutInflater.from(mContext).inflate(
					R.layout.layout_date_select, null);
		}else{
			// isCommon matters only when isHeader is false.
			if(isCommon){
				view = LayoutInflater.from(mContext)
						.inflate(R.layout.layout_date_select_footer_with_common, null);
			}else{
				view = LayoutInflater.from(mContext)
						.inflate(R.layout.layout_date_select_footer, null);
			}
		}
		this.isDayFormat = isDayFormat;
		this.onSelectDate = onSelectDate;
		ib_pre_date = (ImageButton) view.findViewById(R.id.ib_pre_date);
		ib_pre_date.setOnClickListener(this);
		ib_next_date = (ImageButton) view.findViewById(R.id.ib_next_date);
		ib_next_date.setOnClickListener(this);
		tv_current_date = (TextView) view.findViewById(R.id.tv_current_date);
		tv_current_date.setOnClickListener(this);
		// The starting text must be in a form that dayCalculate or monthCalculate can parse on the
		// first button press.
		if (isDayFormat) {
			tv_current_date.setText(StringUtil.getCurrentDate());
		} else {
			Date curDate = new Date(System.currentTimeMillis());
			tv_current_date.setText(StringUtil.getDate(curDate, "yyyy-MM"));
		}
		addView(view);
	}
	
	public ViewSelectDate(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public void onClick(View v) {
		String date;
		String current;
		switch (v.getId()) {
		case R.id.ib_pre_date:
			// The new date is derived from the text currently shown, so any text set here must
			// stay in the format StringUtil expects.
			current = tv_current_date.getText().toString();
			if (isDayFormat) {
				date = StringUtil.dayCalculate(current, -1);
			} else {
				date = StringUtil.monthCalculate(current, -1);
			}
			tv_current_date.setText(date);
			onSelectDate.reloadDatas(date);
			break;
		case R.id.tv_current_date:
			if (isDayFormat) {
				// The picker opens on today's date, not on the date shown in the label.
				Calendar c = Calendar.getInstance();
				DatePickerDialog dpd = new DatePickerDialog(mContext,
						mDateSetListener, c.get(Calendar.YEAR),
						c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				dpd.show();
			}
			break;
		case R.id.ib_next_date:
			current = tv_current_date.getText().toString();
			if (isDayFormat) {
				date = StringUtil.dayCalculate(current, 1);
			} else {
				date = StringUtil.monthCalculate(current, 1);
			}
			tv_current_date.setText(date);
			onSelectDate.reloadDatas(date);
			break;
		default:
			break;
		}
	}

	static final int DATE_DIALOG_ID = 0;

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String selectMonth;
			// DatePicker months count from 0, so 1 is added. For example, monthOfYear 2 becomes 3,
			// which is padded to "03", and a dayOfMonth of 5 becomes "05".
			int month = monthOfYear + 1;
			if (month <10) {
				selectMonth = "0" + month;
			} else {
				selectMonth = StringUtil.valueOf(month);
			}

			String s = dayOfMonth <10 ? "0" + dayOfMonth : StringUtil
					.valueOf(dayOfMonth);
			String selectDate = year + "-" + selectMonth + "-" + s;

			tv_current_date.setText(selectDate);
			onSelectDate.reloadDatas(selectDate);
		}
	};

	/**
	 * Receives the new label text after each change made with the buttons or the picker.
	 */
	public interface OnSelectDate {
		public void reloadDatas(String currDate);
	}

}
