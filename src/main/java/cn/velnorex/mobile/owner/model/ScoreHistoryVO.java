/*
 * Read-only points entry with a float score and a date string.
 */
package cn.velnorex.mobile.owner.model;

/** 积分记录 */
public class ScoreHistoryVO {
	private float score;
	private String scoreDate;// yyyyMMdd
	public float getScore() { return score; }
	public String getScoreDate() { return scoreDate; }
}
