/*
 * Groups maintenance items under a category name; serviceSamalls may be null because nothing here
 * fills it.
 */
package cn.velnorex.mobile.owner.model;

import java.util.List;

/** 保养项目分类 */
public class MantenanceVo {
	private String name;
	private List<MantenanceChildVo> serviceSamalls;
	public String getName() { return name; }
	public List<MantenanceChildVo> getServiceSamalls() { return serviceSamalls; }
}
