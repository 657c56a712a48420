/*
 * Bundles two JSON arrays into one list so they can be shown as two groups.
 */
package cn.velnorex.mobile.owner.model;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** 一键扫描结果：驾驶与车况两组 */
public class KeyScanVO {
	/**
	 * Returns a new two-element list in argument order, driver at index 0; null arguments are
	 * stored as they are.
	 */
	public List<JSONArray> getGroup(JSONArray driver, JSONArray chekuan) {
		List<JSONArray> group = new ArrayList<JSONArray>();
		group.add(driver);
		group.add(chekuan);
		return group;
	}
}
