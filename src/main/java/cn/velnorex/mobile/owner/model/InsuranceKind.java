/*
 * Read-only insurance type with id, code, type, name and its list of option entries. kindDics may
 * be null because nothing here initializes it.
 */
package cn.velnorex.mobile.owner.model;

import java.util.List;

/** 险种 */
public class InsuranceKind {
	private String id;
	private String code;
	private String type;
	private String name;
	private List<InsuranceKindDic> kindDics;
	public String getId() { return id; }
	public String getCode() { return code; }
	public String getType() { return type; }
	public String getName() { return name; }
	public List<InsuranceKindDic> getKindDics() { return kindDics; }
}
