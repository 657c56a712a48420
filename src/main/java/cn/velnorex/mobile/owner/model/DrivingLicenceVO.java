/*
 * Parses recognized driving-licence text into nine named string fields, reading one label:value
 * pair per line.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/** 行驶证识别结果，识别文本每行为“项目:内容” */
public class DrivingLicenceVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String plate_no, vehicle_type, owner, use_character, model, vin, engine_no, register_date, issue_date;

	/**
	 * Splits on "\n" only; a trailing "\r" from Windows line ends is removed by the trims below. A
	 * null argument throws NullPointerException, and any label that never appears leaves its field
	 * null.
	 */
	public DrivingLicenceVO(String recogResult) {
		for (String line : recogResult.split("\n")) {
			// The limit of 2 splits at the first ASCII or full-width colon only, so "a:b:c" gives
			// label "a" and value "b:c".
			String[] kv = line.split("[:：]", 2);
			if (kv.length < 2)
				continue;
			String v = kv[1].trim();
			// Unknown labels fall through and are ignored; a label seen twice keeps the later
			// value.
			switch (kv[0].trim()) {
			case "号牌号码": plate_no = v; break;
			case "车辆类型": vehicle_type = v; break;
			case "所有人": owner = v; break;
			case "使用性质": use_character = v; break;
			case "品牌型号": model = v; break;
			case "车辆识别代号": vin = v; break;
			case "发动机号码": engine_no = v; break;
			case "注册日期": register_date = v; break;
			case "发证日期": issue_date = v; break;
			}
		}
	}
	public String getPlate_no() { return plate_no; }
	public String getVehicle_type() { return vehicle_type; }
	public String getOwner() { return owner; }
	public String getUse_character() { return use_character; }
	public String getModel() { return model; }
	public String getVin() { return vin; }
	public String getEngine_no() { return engine_no; }
	public String getRegister_date() { return register_date; }
	public String getIssue_date() { return issue_date; }
}
