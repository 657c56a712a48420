/*
 * Serializable maintenance item whose string state is null until set and can be changed through
 * setState; compare it as a string.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/** 保养项目：state "1" 为选中 */
public class MantenanceChildVo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String state;
	public String getName() { return name; }
	public String getState() { return state; }
	public void setState(String state) { this.state = state; }
}
