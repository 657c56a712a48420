/*
 * Parses recognized ID-card text lines of the form label:value and keeps only the name and
 * ID-number entries.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/** 身份证识别结果，识别文本每行为“项目:内容” */
public class IDCardVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String idcard;

	/**
	 * Parses the same way as DrivingLicenceVO: it splits at the first ASCII or full-width colon,
	 * trims, and skips lines without one. Other labels are ignored, and a label that is missing
	 * leaves its field null.
	 */
	public IDCardVO(String recogResult) {
		for (String line : recogResult.split("\n")) {
			String[] kv = line.split("[:：]", 2);
			if (kv.length < 2)
				continue;
			String v = kv[1].trim();
			switch (kv[0].trim()) {
			case "姓名": name = v; break;
			case "公民身份号码": idcard = v; break;
			}
		}
	}
	public String getName() { return name; }
	public String getIdcard() { return idcard; }
}
