/*
 * Serializable repair request that carries location, description, reward and status. A nested
 * status enum feeds a static map from code to label. The status field is an Integer read through
 * getStatus and written through setStatus(int).
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** 报修单 */
public class RepairVO implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 报修单状态 */
	public enum STATUS {
		/**
		 * Codes run from 0 to 5 in declaration order. A new constant needs a code not already
		 * used, because STATUS_MAP is keyed by code and a repeated code would overwrite the
		 * earlier label.
		 */
		NEW(0, "待报价"), PRICE(1, "已报价"), REPAIR(2, "待受理"), ACCEPT(3, "已受理"), FINISHED(4, "已完成"), EVALUATE(5, "已评价");
		private final int code;
		private final String text;
		STATUS(int code, String text) {
			this.code = code;
			this.text = text;
		}
		public int getCode() { return code; }
	}

	/** 状态码 -> 状态名 */
	public static final Map<Integer, String> STATUS_MAP = new HashMap<Integer, String>();
	static {
		// Runs once at class initialization. For example, STATUS_MAP.get(3) gives 已受理, and a code
		// not in the enum gives null.
		for (STATUS s : STATUS.values())
			STATUS_MAP.put(s.code, s.text);
	}

	private String id;
	private String mId;
	private String createTime;
	/**
	 * Boxed, so it can be null. Unboxing a null, for example in a comparison with an int, throws
	 * NullPointerException. setStatus autoboxes its int argument.
	 */
	private Integer status;
	private GoodsCategoryVO category;
	private String depict;
	private double latitude;
	private double longitude;
	private String reward;
	private String phone;
	private String totality;
	private double ranges;
	private String position;
	public String getId() { return id; }
	public String getmId() { return mId; }
	public String getCreateTime() { return createTime; }
	public Integer getStatus() { return status; }
	public GoodsCategoryVO getCategory() { return category; }
	public String getDepict() { return depict; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public String getReward() { return reward; }
	public String getPhone() { return phone; }
	public String getTotality() { return totality; }
	public double getRanges() { return ranges; }
	public String getPosition() { return position; }
	public void setStatus(int status) { this.status = status; }
}
