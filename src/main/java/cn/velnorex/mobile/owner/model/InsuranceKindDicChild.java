/*
 * Read-only allowed value for an insurance option. sort is a string, so a plain string ordering
 * puts "10" before "9".
 */
package cn.velnorex.mobile.owner.model;

/** 险种选项的可选值 */
public class InsuranceKindDicChild {
	private String id;
	private String sort;
	private String name;
	private String value;
	private String tuhao;
	private String cainiao;
	private String jingming;
	public String getId() { return id; }
	public String getSort() { return sort; }
	public String getName() { return name; }
	public String getValue() { return value; }
	public String getTuhao() { return tuhao; }
	public String getCainiao() { return cainiao; }
	public String getJingming() { return jingming; }
}
