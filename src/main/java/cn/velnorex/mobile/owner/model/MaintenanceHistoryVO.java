/*
 * Read-only maintenance record with an sId, remark, update-time string, author name and a double
 * mileage that defaults to 0.0 when unset.
 */
package cn.velnorex.mobile.owner.model;

/** 保养记录：项目、备注、时间、接单人、里程（同 /service/CarSerlist 的 obj） */
public class MaintenanceHistoryVO {
	private String sId;
	private String remark;
	private String updateTime;
	private String author;
	private double mileage;
	public String getsId() { return sId; }
	public String getRemark() { return remark; }
	public String getUpdateTime() { return updateTime; }
	public String getAuthor() { return author; }
	public double getMileage() { return mileage; }
}
