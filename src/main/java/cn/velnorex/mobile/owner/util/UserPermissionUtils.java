/*
 * Role checks that read the saved TYPE and ROLE_NAME preferences and compare them ignoring case.
 * The compound checks require type "2" together with the store-manager role.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;

public class UserPermissionUtils {
	
	// 验证登入者 是否为商家 （经销商）
	public static boolean checkOrgTypeDLS(Context mContext) {
		// A null saved value makes equalsIgnoreCase return false, so a missing TYPE is never a
		// match.
		String TYPE = UtilPreference.getStringValue(mContext, "TYPE");
		if ("1".equalsIgnoreCase(TYPE)) {
			return true;
		}
		return false;
	}

	// 验证登入者 是否为商家 （加盟商）
	public static boolean checkOrgTypeMD(Context mContext) {
		String TYPE = UtilPreference.getStringValue(mContext, "TYPE");
		if ("2".equalsIgnoreCase(TYPE)) {
			return true;
		}
		return false;
	}
	

	// 验证登入者 是否为门店管理员
	public static boolean checkOrgManager(Context mContext) {
		String ROLE_NAME = UtilPreference.getStringValue(mContext, "ROLE_NAME"); // 用户权限
		if ("门店管理".equalsIgnoreCase(ROLE_NAME)) {
			return true;
		}
		return false;
	}

	// 验证登入者 是否为门店管理员
	public static boolean checkAcquireCash(Context mContext) {


		// Depends on the manager role alone, whatever the organization type.
		return  checkOrgManager(mContext);
	}

	// 发布产品
	public static boolean checkPublishProduct(Context mContext) {
		
		//如果商家为加盟商（门店）且为门店管理员，则可以发布产品
		if (checkOrgTypeMD(mContext) && checkOrgManager(mContext) ) {
			// Granted only when TYPE is "2" and the role matches the manager name.
			return true;
		}
		
		return false;
	}
	
	//发票维修
	public static boolean checkInvoiceRepair(Context mContext) {
		
		// Same rule as product publishing: type "2" plus manager role.
		if (checkOrgTypeMD(mContext) && checkOrgManager(mContext) ) {
			return true;
		}
		
		return false;
	}
	
	//订单管理
	public static boolean checkOrderManagement(Context mContext) {
		
		// Same rule as product publishing: type "2" plus manager role.
		if (checkOrgTypeMD(mContext) && checkOrgManager(mContext) ) {
			return true;
		}
		
		return false;
	}
	
}
