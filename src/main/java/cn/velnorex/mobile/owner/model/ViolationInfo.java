/*
 * Holds one query result of violations: a String result code, a list of ViolationRegulationVO
 * entries, a tips string and a count.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;
import java.util.List;

// 返回一条查询结果
public class ViolationInfo implements Serializable{

	private static final long serialVersionUID = 3919077113552238272L;
	
	// 是否成功：0成功 1失败
	private String result;	
	private List<ViolationRegulationVO> violationrecord;	// 违章信息列表
	private String tips;	// 提示
	/**
	 * The count is stored apart from violationrecord, so setting one does not update the other or
	 * check that it equals the list's size.
	 */
	private int violationrecordnum; // 违章数量
	
	public int getViolationrecordnum() {
		return violationrecordnum;
	}
	public void setViolationrecordnum(int violationrecordnum) {
		this.violationrecordnum = violationrecordnum;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public List<ViolationRegulationVO> getViolationrecord() {
		return violationrecord;
	}
	public void setViolationrecord(List<ViolationRegulationVO> violationrecord) {
		this.violationrecord = violationrecord;
	}
	public String getTips() {
		return tips;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
}
