/*
 * Read-only reminder entry. getScale turns a current mileage into a 0-to-1 progress string when
 * the reminder is mileage based.
 */
package cn.velnorex.mobile.owner.model;

/** 到期提醒：ntype 1 按公里，其他按时间；status 0 正常，其他 警告 */
public class NoticeVO {
	private String mId;
	private String maintainName;
	private String mtype;
	private String ntype;
	private String status;
	private String setValue;
	public String getmId() { return mId; }
	public String getMaintainName() { return maintainName; }
	public String getMtype() { return mtype; }
	public String getNtype() { return ntype; }
	public String getStatus() { return status; }
	public String getSetValue() { return setValue; }

	/** 车辆图标位置：按公里提醒时为 里程/设定公里（0~1），否则 0 */
	public String getScale(float mileage) {
		// The fallback of 0 is returned as "0.0", because String.valueOf on a float always
		// includes a decimal part.
		float scale = 0;
		// Any ntype other than "1", including null, skips the calculation and yields "0.0".
		if ("1".equals(ntype)) {
			try {
				// A null or non-numeric setValue throws here, and the empty catch turns that into
				// "0.0".
				float value = Float.parseFloat(setValue);
				// Example: setValue "5000" with mileage 2500 gives "0.5", while mileage 6000 is
				// clamped to "1.0". A value of 0 or less is skipped to avoid dividing by zero.
				if (value > 0)
					scale = Math.max(0, Math.min(1, mileage / value));
			} catch (Exception e) {
			}
		}
		return String.valueOf(scale);
	}
}
