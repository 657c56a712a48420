/*
 * Serializable insurer entry with id, name and logo path, plus an int pitchUp flag that is the
 * only field callers can change.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/** 保险公司，pitchUp=1 为选中 */
public class InsuranceCompanyVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String imgPath;
	/**
	 * Defaults to 0 until setPitchUp is called.
	 */
	private int pitchUp;
	public String getId() { return id; }
	public String getName() { return name; }
	public String getImgPath() { return imgPath; }
	public int getPitchUp() { return pitchUp; }
	public void setPitchUp(int pitchUp) { this.pitchUp = pitchUp; }
}
