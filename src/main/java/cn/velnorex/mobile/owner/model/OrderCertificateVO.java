/*
 * Describes one image tied to a vehicle record: its image id, file path, vehicle record id, a
 * String status, an image type from the IMG_TYPE_* codes and an int flag.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/**
 * 订单凭证
 *
 */
public class OrderCertificateVO implements Serializable{

	/**
	 * （行驶证）正面
	 */
	public static final int IMG_TYPE_1 = 1;
	
	/**
	 * （行驶证）反面
	 */
	public static final int IMG_TYPE_2 = 2;
	
	/**
	 * （车辆查询）正面
	 */
	public static final int IMG_TYPE_3 = 3;
	
	/**
	 * （车辆查询）反面
	 */
	public static final int IMG_TYPE_4 =4;
	
	/**
	 * 车辆照片
	 */
	public static final int IMG_TYPE_5 = 5;
	
	/**
	 * 投保声明书
	 */
	public static final int IMG_TYPE_6 = 6;
	
	private static final long serialVersionUID = 1L;

	private String carimg_id;
	
	private String path;
	
	private String car_inf_id;
	
	/**
	 * Held as a String, unlike img_type and flag, so comparisons need equals rather than ==.
	 */
	private String i_status;
	
	/**
	 * Meant to hold one of IMG_TYPE_1 to IMG_TYPE_6; the default 0 matches none of them until
	 * setImg_type is called.
	 */
	private int img_type;
	
	private int flag; //0新增修改，大于0为修改或新增成功
	
	public String getCarimg_id() {
		return carimg_id;
	}

	public void setCarimg_id(String carimg_id) {
		this.carimg_id = carimg_id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCar_inf_id() {
		return car_inf_id;
	}

	public void setCar_inf_id(String car_inf_id) {
		this.car_inf_id = car_inf_id;
	}

	public String getI_status() {
		return i_status;
	}

	public void setI_status(String i_status) {
		this.i_status = i_status;
	}

	public int getImg_type() {
		return img_type;
	}

	public void setImg_type(int img_type) {
		this.img_type = img_type;
	}
	
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

}
