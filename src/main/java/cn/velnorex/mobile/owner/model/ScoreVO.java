/*
 * Carries score and money figures as floats together with a public constant SCORE_RATE of 100; the
 * class only stores values and computes nothing from them.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class ScoreVO implements Serializable{
	
	public static final int SCORE_RATE = 100;

	private static final long serialVersionUID = 1L;
	
	private float todayScore;
	
	/**
	 * float keeps about seven significant digits, so large totals lose precision in their last
	 * places.
	 */
	private float totalScore;
	
	private float hisScore;
	
	private float money;
	
	private float driveScore;

	public float getTodayScore() {
		return todayScore;
	}

	public void setTodayScore(float todayScore) {
		this.todayScore = todayScore;
	}

	public float getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(float totalScore) {
		this.totalScore = totalScore;
	}

	public float getHisScore() {
		return hisScore;
	}

	public void setHisScore(float hisScore) {
		this.hisScore = hisScore;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public float getDriveScore() {
		return driveScore;
	}

	public void setDriveScore(float driveScore) {
		this.driveScore = driveScore;
	}
	
}
