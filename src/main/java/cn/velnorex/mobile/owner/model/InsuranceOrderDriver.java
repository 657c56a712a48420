/*
 * Holds the driver's details for an insurance order: id, name, a province flag, document type and
 * number, phone and mail. It stores every value as a string through plain getters and setters.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class InsuranceOrderDriver implements Serializable {
	private static final long serialVersionUID = 1L;
	private String diver_id;
	private String d_name;
	/**
	 * The province flag is kept as a string, so callers compare its text rather than a boolean.
	 */
	private String is_province;
	/**
	 * The document type and number are strings taken as given; nothing here checks them against
	 * each other.
	 */
	private String d_type;
	private String d_id_number;
	private String d_phone;
	private String d_mail;

	public String getD_name() {
		return d_name;
	}

	public void setD_name(String d_name) {
		this.d_name = d_name;
	}

	public String getIs_province() {
		return is_province;
	}

	public void setIs_province(String is_province) {
		this.is_province = is_province;
	}

	public String getD_type() {
		return d_type;
	}

	public void setD_type(String d_type) {
		this.d_type = d_type;
	}

	public String getD_id_number() {
		return d_id_number;
	}

	public void setD_id_number(String d_id_number) {
		this.d_id_number = d_id_number;
	}

	public String getD_phone() {
		return d_phone;
	}

	public void setD_phone(String d_phone) {
		this.d_phone = d_phone;
	}

	public String getD_mail() {
		return d_mail;
	}

	public void setD_mail(String d_mail) {
		this.d_mail = d_mail;
	}

	public String getDiver_id() {
		return diver_id;
	}

	public void setDiver_id(String diver_id) {
		this.diver_id = diver_id;
	}

}
