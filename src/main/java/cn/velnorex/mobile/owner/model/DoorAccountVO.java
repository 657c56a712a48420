/*
 * Builds a store account user from a server JSON object, copying each known key into a field and
 * picking one store role id from the role list. After construction it is a plain serializable
 * holder whose getters and setters read and replace those fields. The password field is not read
 * from JSON and is filled only through its setter.
 */
package cn.velnorex.mobile.owner.model;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明 系统用户-门店帐户表
 */
public class DoorAccountVO implements Serializable{
	private static final long serialVersionUID = 1L;
	private String USER_ID;//ID
	private String USERNAME;//登录帐号
	private String PASSWORD;//登录密码
	private String NAME;//销售代表微信号
	private String realName;// 真实姓名
    private String PHONE;//手机号码
    private int CARD_TYPE;//证件类型
    private String CARD;//证件号码
    private String ROLE_ID;
    private String ORG_ID;//所属门店
    /**
     * Each key is copied only when present, so absent keys leave Strings null and the card type 0.
     */
    public DoorAccountVO(JSONObject json) {
		try {
			if (json.has("id"))
				this.USER_ID = json.getString("id");
			if (json.has("account"))
				this.USERNAME = json.getString("account");
			if (json.has("name"))
				this.NAME = json.getString("name");
			if (json.has("realName"))
				this.realName = json.getString("realName");
			if (json.has("phone"))
				this.PHONE = json.getString("phone");
			if (json.has("type"))
				this.CARD_TYPE = json.getInt("type");
			if (json.has("idNumber"))
				this.CARD = json.getString("idNumber");
			// Only the nested organisation's id is kept; other organisation data is dropped.
			if (json.has("org")) {
				JSONObject organ = json.getJSONObject("org");
				if (organ.has("id")) {
					this.ORG_ID = organ.getString("id");
				}
			}
			// Takes the first role named either of the two store role names, compared ignoring
			// case, that also has an id; later matching roles are skipped.
			if (json.has("rList")) {
				JSONArray rList = json.getJSONArray("rList");
				for (int i = 0; i < rList.length(); i++) {
					JSONObject r = rList.getJSONObject(i);
					// getString throws when a role entry has no name, which ends parsing at this
					// point through the catch below.
					String roleName = r.getString("name");
					if (("门店员工".equalsIgnoreCase(roleName)
							|| "门店管理".equalsIgnoreCase(roleName)) && r.has("id")) {
						this.ROLE_ID = r.getString("id");
						// 只需一个角色id
						break;
					}
				}
			}
		} catch (Exception e) {
			// Any JSON error is only logged, so the object keeps whatever fields were set before
			// the failing key and the constructor never throws.
			e.printStackTrace();
			Log.d("", "json解析出错");
		}

	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public String getUSER_ID() {
		return USER_ID;
	}
	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}
	public String getUSERNAME() {
		return USERNAME;
	}
	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}
	public String getPASSWORD() {
		return PASSWORD;
	}
	public void setPASSWORD(String pASSWORD) {
		PASSWORD = pASSWORD;
	}
	public String getPHONE() {
		return PHONE;
	}
	public void setPHONE(String pHONE) {
		PHONE = pHONE;
	}
	public int getCARD_TYPE() {
		return CARD_TYPE;
	}
	public void setCARD_TYPE(int cARD_TYPE) {
		CARD_TYPE = cARD_TYPE;
	}
	public String getCARD() {
		return CARD;
	}
	public void setCARD(String cARD) {
		CARD = cARD;
	}
	public String getORG_ID() {
		return ORG_ID;
	}
	public void setORG_ID(String oRG_ID) {
		ORG_ID = oRG_ID;
	}
	public String getROLE_ID() {
		return ROLE_ID;
	}
	public void setROLE_ID(String rOLE_ID) {
		ROLE_ID = rOLE_ID;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
}
