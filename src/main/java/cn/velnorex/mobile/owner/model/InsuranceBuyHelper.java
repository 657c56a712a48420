/*
 * Static helpers over insurance purchase rows: one picks the rows of a given type, the other adds
 * up their premiums into display text. Both take the list as given and keep no state.
 */
package cn.velnorex.mobile.owner.model;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class InsuranceBuyHelper {
	private static final String TAG = "InsuranceBuyHelper";

	public static List<InsuranceBuyDetailVO> findInsuranceBuyDetailList(
			List<InsuranceBuyDetailVO> iKinds, int type) {
		List<InsuranceBuyDetailVO> list = new ArrayList<>();
		// A null input list yields an empty list instead of an exception.
		if (iKinds != null) {
			for (InsuranceBuyDetailVO kind : iKinds) {
				int kindType = kind.getTYPE();
				if (kindType == type) {
					list.add(kind);
				}
			}
		}

		return list;
	}

	// 计算保费总和
	@SuppressLint("UseValueOf")
	public static String findInsuranceBuyDetailMoney(List<InsuranceBuyDetailVO> iKinds) {
		if (iKinds == null) {
			return "--";
		} else {
			if (iKinds.size() == 0) {
				return "--";
			}
		}
		// Adding up unboxes each premium, so a row with a null premium throws a
		// NullPointerException.
		Double price = new Double(0);
		for (InsuranceBuyDetailVO kind : iKinds) {
			price = price + kind.getPRICE();
		}
		Log.d(TAG,String.valueOf(price));
		DecimalFormat df = new DecimalFormat("0.00");
		// A total of exactly zero also shows "--"; otherwise two decimals are kept, for example
		// 120.5 plus 80 gives "200.50".
		return (price == 0.00 ? "--" : df.format(price));
	}
}
