/*
 * Read-only user profile with seven string fields named in underscore style. The getters keep that
 * spelling, for example getCar_chepai and getHead_path.
 */
package cn.velnorex.mobile.owner.model;

/** 个人信息 */
public class UserInfoVO {
	private String cust_name;
	private String nick_name;
	private String tele;
	private String qq;
	private String head_path;
	private String gender;
	private String car_chepai;
	public String getCust_name() { return cust_name; }
	public String getNick_name() { return nick_name; }
	public String getTele() { return tele; }
	public String getQq() { return qq; }
	public String getHead_path() { return head_path; }
	public String getGender() { return gender; }
	public String getCar_chepai() { return car_chepai; }
}
