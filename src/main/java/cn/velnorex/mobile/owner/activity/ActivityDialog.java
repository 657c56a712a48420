/*
 * Shows a list of buttons whose labels come from the String[] extra "data" and returns the tapped
 * button's position to the caller. A tap sets RESULT_OK with that position as the "index" extra
 * and closes the screen. A touch that reaches the activity itself closes it without setting a
 * result.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.util.StringUtil;

import org.json.JSONObject;

/**
 * 对话框
 */
public class ActivityDialog extends Container implements View.OnClickListener {
	private View view;
	private JSONObject object;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_listview);
		mContext = this;
		initView();
	}

	private void initView() {
		// The starting intent must carry a String[] under "data"; the list is built straight from
		// it.
		String[] data=(String[])getIntent().getExtras().getSerializable("data");
		ListView listview = (ListView) findViewById(R.id.lv_dialog);
		listview.setAdapter(new MyAdapter(data));
	}

	private void loadDatas() {
		getIntent().getExtras().getString("road");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes close the screen, and since no result is set the
		// caller receives RESULT_CANCELED.
		finish();
		return super.onTouchEvent(event);
	}

	private class MyAdapter extends BaseAdapter implements View.OnClickListener {
		private String[] datas;
		private MyAdapter(String[] data) {
			this.datas=data;
		}

		@Override
		public int getCount() {
			return datas.length;
		}

		@Override
		public Object getItem(int position) {
			return datas[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated only once and reused afterwards, with the button kept in a
			// ViewHolder tag.
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext)
						.inflate(R.layout.item_dialog_btn, null);
				viewHolder.trash = (Button) convertView.findViewById(R.id.btn_item_dialog);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.trash.setText(datas[position]);
			// The position is stored on the button and the listener is set again on each bind, so
			// a recycled row reports its current position.
			viewHolder.trash.setTag(position);
			viewHolder.trash.setOnClickListener(this);
			return convertView;
		}

		public void onClick(View v) {
			// Reads the position back from the tag, with -1 if it cannot be parsed.
			int index = StringUtil.getInt(String.valueOf(v.getTag()), -1);
			Intent data = new Intent();
			data.putExtra("index", index);
			// The result must be set before finish() so the caller receives the chosen index.
			setResult(RESULT_OK, data);
			finish();
		}

		private final class ViewHolder {
			Button trash;
		}
	}

	@Override
	public void onClick(View v) {

	}
}
