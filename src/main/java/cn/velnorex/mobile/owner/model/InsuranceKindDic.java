/*
 * One configurable option of an insurance type, holding its name, current value, the strings
 * tuhao, cainiao, jingming and dingzhi, and its list of allowed child values.
 */
package cn.velnorex.mobile.owner.model;

import java.util.List;

/** 险种选项；设置过值后 initValue 为 true */
public class InsuranceKindDic {
	private String id;
	private String insuranceid;
	private String type;
	private String name;
	private String value;
	private String tuhao;
	private String cainiao;
	private String jingming;
	private String dingzhi;
	/**
	 * Starts false and becomes true on the first setValue call, even if the value passed is null
	 * or the same as before; nothing here resets it.
	 */
	private boolean initValue;
	private List<InsuranceKindDicChild> kindDicList;
	public String getId() { return id; }
	public String getInsuranceid() { return insuranceid; }
	public String getType() { return type; }
	public String getName() { return name; }
	public String getValue() { return value; }
	public String getTuhao() { return tuhao; }
	public String getCainiao() { return cainiao; }
	public String getJingming() { return jingming; }
	public String getDingzhi() { return dingzhi; }
	public boolean isInitValue() { return initValue; }
	public List<InsuranceKindDicChild> getKindDicList() { return kindDicList; }
	/**
	 * Assigns the value and then raises the flag, so isInitValue reports whether setValue was ever
	 * called on this object.
	 */
	public void setValue(String value) {
		this.value = value;
		initValue = true;
	}
}
