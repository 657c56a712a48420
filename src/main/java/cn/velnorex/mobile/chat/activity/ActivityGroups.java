/*
 * Lists the names of the user's groups. Each time the screen resumes, it reads them from the
 * "groups" preference as a JSON array. The static instance field exposes the live activity to
 * other code. onDestroy clears that field only if it still points to this activity, so a newer
 * instance is not wiped.
 */
package cn.velnorex.mobile.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.velnorex.mobile.chat.utils.UtilPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的群组：收到群组通知时由MessageServiceListener刷新
 */
public class ActivityGroups extends Activity {

	public static ActivityGroups instance;
	private ListView lv_groups;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setTitle("我的群组");
		setContentView(lv_groups = new ListView(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		List<String> names = new ArrayList<String>();
		try {
			JSONArray groups = new JSONArray(UtilPreference.getStringValue(this, "groups"));
			for (int i = 0; i < groups.length(); i++) {
				// optString yields an empty string when an entry has no groupName.
				names.add(groups.getJSONObject(i).optString("groupName"));
			}
		} catch (JSONException e) {
		}
		// If parsing fails partway, the names collected before the failure are still shown.
		lv_groups.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
