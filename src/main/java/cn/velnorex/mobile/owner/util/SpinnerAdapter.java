/*
 * Fills a Spinner from "name|key" strings and reads back the selected Pair. The constructor builds
 * the adapter immediately, and each getter reads the spinner's current selection at the time of
 * the call.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cn.velnorex.ecar.R;
import cn.velnorex.mobile.owner.model.Pair;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapter {

	private Spinner spinner;
	private String[] array;
	private Context mContext;
	private Pair selectItem;


	public SpinnerAdapter(Context context, Spinner sp, String[] arrayStr) {
		mContext = context;
		spinner = sp;
		array = arrayStr;
		selectList();

	}

	private void selectList() {
		List<Pair> lst = new ArrayList();
		for (String obj : array) {
			// The pipe is placed in a character class so split treats it literally. "Red|1"
			// becomes Pair("1", "Red"), with the key passed first. An entry without a pipe throws
			// at index 1.
			String name = obj.split("[|]")[0];
			String key = obj.split("[|]")[1];
			Pair pair = new Pair(key, name); 
			lst.add(pair);
		}
		ArrayAdapter<Pair> arr_adapter = new ArrayAdapter<Pair>(mContext,
				R.layout.spinner, lst);
		spinner.setAdapter(arr_adapter);
	}

	public Pair getSelectItem() {

		// Returns null when nothing is selected; otherwise the selection is cast to Pair.
		if(spinner.getSelectedItem() != null){
			selectItem = (Pair) spinner.getSelectedItem();
			selectItem = (Pair) spinner.getSelectedItem();
		}else{
			selectItem = null;
		}
		return selectItem;
	}

	public String getSelectItemId() {
		if( spinner.getSelectedItem() != null){
			return ((Pair)spinner.getSelectedItem()).getId();
		}else{
			return null;
		}
	}
	
	public String getSelectItemValue() {
		if( spinner.getSelectedItem() != null){
			return ((Pair)spinner.getSelectedItem()).getValue();
		}
		else{
			return null;
		}
	}
}
