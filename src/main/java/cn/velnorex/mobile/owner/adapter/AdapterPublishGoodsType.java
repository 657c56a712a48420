/*
 * Builds one editable row per goods type, with name, price and quantity fields and a trash icon,
 * and writes each edit straight back into that position's PublishGoodsTypeVO. Price and quantity
 * use -1 for "blank": it is stored when a field is cleared and shown back as an empty field.
 * Deleting goes through the hosting ActivityPublishAdd, so the context held by the base adapter
 * has to be that activity for the cast to succeed. The delete is refused while only one type
 * remains.
 */
package cn.velnorex.mobile.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityPublishAdd;
import cn.velnorex.mobile.owner.model.PublishGoodsTypeVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterPublishGoodsType extends AdapterBase<PublishGoodsTypeVO> {

	private static final String TAG = "AdapterPublishGoodsType";

	/**
	 * This is the same list handed to the base class, kept here for position lookup and for the
	 * size check in the trash handler.
	 */
	private List<PublishGoodsTypeVO> data = new ArrayList<PublishGoodsTypeVO>();
	private Context context;
	private MyListView listview;

	private Map<Integer, String> name = new HashMap<Integer, String>();

	public AdapterPublishGoodsType(List<PublishGoodsTypeVO> data,
			Context context, MyListView listview) {
		super(data, context);
		this.context = context;
		this.data = data;
		this.listview = listview;
	}

	private int i = 0;

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder and view are made on every call and convertView is ignored. Because of
		// this, each row's text watchers attach to fresh EditTexts instead of piling up on reused
		// ones.
		ViewHolder holder = new ViewHolder();

		View view = mInflater.inflate(R.layout.item_publish_add_type, null);

		holder.name = (EditText) view.findViewById(R.id.et_publish_name);
		holder.price = (EditText) view.findViewById(R.id.et_publish_price);
		holder.count = (EditText) view.findViewById(R.id.et_publish_count);
		holder.trash = (ImageView) view.findViewById(R.id.iv_trash);

		final PublishGoodsTypeVO vo = data.get(position);
		holder.name.setText(vo.getStName());
		// Negative values mean unset, so a price of -1 shows as an empty field rather than "-1.0".
		if (vo.getPrice() < 0) {
			holder.price.setText("");
		} else {
			holder.price.setText(vo.getPrice() + "");
		}
		if (vo.getQuantity() < 0) {
			holder.count.setText("");
		} else {
			holder.count.setText(vo.getQuantity() + "");
		}

		// Each watcher captures the vo bound on this call and updates it on every keystroke, so
		// the list always holds what is currently typed.
		holder.name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				vo.setStName(s.toString());
			}

		});

		holder.price.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Blank text, or text Double cannot parse such as "1.2.3", stores -1, which the
				// next getView shows as an empty field.
				if (!StringUtil.isBlank(s.toString())) {
					try {
						vo.setPrice(Double.valueOf(s.toString()));
					} catch (NumberFormatException e) {
						vo.setPrice(-1);
					}
				} else {
					vo.setPrice(-1);
				}

			}
		});

		holder.count.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Blank quantity stores -1; any other text is parsed as an integer and stored.
				if (!StringUtil.isBlank(s.toString())) {
					vo.setQuantity(Integer.valueOf(s.toString()));
				} else {
					vo.setQuantity(-1);
				}
			}
		});

		holder.trash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The last remaining type cannot be deleted from this row, so the list keeps at
				// least one entry through this path.
				if (data.size() > 1) {
					((ActivityPublishAdd) mContext).deleteType(vo);
				}
			}
		});

		return view;
	}

	private static final class ViewHolder {
		EditText name, price, count;
		ImageView trash;
	}

	private class myTextWatcher implements TextWatcher {
		private EditText et;
		private PublishGoodsTypeVO vo;

		private myTextWatcher(EditText et, PublishGoodsTypeVO vo) {
			this.et = et;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			et.setText(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String st = s.toString();
			if (et.getId() == R.id.et_publish_name) {
				vo.setStName(st);
			} else if (et.getId() == R.id.et_publish_price) {
				st = StringUtil.isBlank(st) ? "0" : st;
				vo.setPrice(Double.valueOf(st));
			}

			if (et.getId() == R.id.et_publish_count) {
				st = StringUtil.isBlank(st) ? "0" : st;
				vo.setPrice(Integer.valueOf(st));
			}
		}
	}
}
