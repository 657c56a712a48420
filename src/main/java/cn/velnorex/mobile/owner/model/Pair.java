/*
 * Immutable id and display-value pair. Its toString returns the display value, so views that
 * render items through toString, such as ArrayAdapter, show the value instead of the id.
 */
package cn.velnorex.mobile.owner.model;

/** 下拉选项：id 与显示值 */
public class Pair {
	private String id;
	private String value;
	public Pair(String id, String value) {
		this.id = id;
		this.value = value;
	}
	public String getId() { return id; }
	public String getValue() { return value; }
	@Override
	public String toString() { return value; }
}
