/*
 * Lists vehicles by plate for selection. When one is tapped, the adapter records it in a per-user
 * recent-vehicle history and then opens the maintenance screen. The host context must be
 * ActivityCarSearch, because the click handler casts it to read the plate to compare against. The
 * history is stored in preferences as a JSON array, under a key built from the stored user id.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.activity.ActivityCarSearch;
import cn.velnorex.mobile.owner.activity.ActivityMaintenanceLast;
import cn.velnorex.mobile.owner.model.CarDrivingLicenceVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterCarSearch extends AdapterBase<CarDrivingLicenceVO> {

	private static final String TAG = "AdapterCarSearch";
	private ListView listview;

	public AdapterCarSearch(List<CarDrivingLicenceVO> datas, Context context,
			ListView listview) {
		super(datas, context);
		this.listview = listview;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_car_select, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_car_chepai);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarDrivingLicenceVO vo = mData.get(position);
		holder.name.setText(vo.getCarNumber());
		// The item click listener is set on the list view again on every bind, and the last one
		// set handles all taps. It reads from mData by the tapped position, not by the row being
		// bound.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				carHistory(mData.get(position));
				String chepai = ((ActivityCarSearch) mContext).getChaepai();
				Intent intent = new Intent(mContext,
						ActivityMaintenanceLast.class);
				intent.putExtra("CarDrivingLicenceVO", mData.get(position));
				// IsScanChepai is added only when the tapped plate matches the activity's plate,
				// ignoring case.
				if (mData.get(position).getCarNumber().equalsIgnoreCase(chepai)) {
					intent.putExtra("IsScanChepai", true);
				}
				mContext.startActivity(intent);

			}
		});
		return convertView;
	}

	private void carHistory(CarDrivingLicenceVO vo) {
		String user_id = UtilPreference
				.getStringValue(mContext, "userId");
		String history = UtilPreference.getStringValue(mContext, "carHistory_"
				+ user_id);
		// Stored history may be wrapped in an object with an elements field, and in that case the
		// inner value is used. Text that does not parse as an object is kept as it is.
		try {
			JSONObject json = new JSONObject(history);
			if (json.has("elements")) {
				history = json.getString("elements");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		JsonArray array = new JsonArray();
		Log.d(TAG, history);
		if (StringUtil.isBlank(history)) {
			JsonObject obj = new JsonObject();
			obj.addProperty("carNumber", vo.getCarNumber());
			array.add(obj);
		} else {
			Gson gson = new Gson();
			List<CarDrivingLicenceVO> carlist = gson.fromJson(history,
					new TypeToken<List<CarDrivingLicenceVO>>() {
					}.getType());
			JsonObject obj = new JsonObject();
			obj.addProperty("carNumber", vo.getCarNumber());
			array.add(obj);
			// The new plate goes first. The counter advances for every stored entry, including one
			// that matches the new plate, so only the first three stored entries can be kept. For
			// example, with stored A, B, C, D, choosing B gives B, A, C, and choosing E gives E,
			// A, B, C.
			int i = 0;
			for (CarDrivingLicenceVO v : carlist) {
				JsonObject objs = new JsonObject();
				if (i < 3
						&& !v.getCarNumber().equalsIgnoreCase(vo.getCarNumber())) {// 3个
					objs.addProperty("carNumber", v.getCarNumber());
					array.add(objs);
				}
				i++;
			}
		}
		UtilPreference.saveString(mContext, "carHistory_" + user_id,
				GsonUtil.getInstance().convertObjectToJsonString(array));
	}

	private static final class ViewHolder {
		TextView name;
	}

}
