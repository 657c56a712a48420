/*
 * Holds one home-screen function entry: numeric id, name, an int icon resource id, and a string
 * state that stays null until setState is called.
 */
package cn.velnorex.mobile.owner.model;

/** 首页功能模块，picture 为图标资源，state="1" 为编辑时选中 */
public class FunctionModuleVO {
	private int id;
	private String name;
	private int picture;
	private String state;

	public FunctionModuleVO(int id, String name, int picture) {
		this.id = id;
		this.name = name;
		this.picture = picture;
	}
	public int getId() { return id; }
	public String getName() { return name; }
	public int getPicture() { return picture; }
	public String getState() { return state; }
	public void setState(String state) { this.state = state; }
}
