/*
 * Holds the insured person's details for an insurance order: id, name, document type and number,
 * phone and mail. Every value is a string stored and returned unchanged, with no checks.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class InsuranceOrderInsuredPerson implements Serializable {
	private static final long serialVersionUID = 1L;
	private String insured_id;
	private String i_name;
	/**
	 * The document type is kept as text, so the number's format is not checked against it.
	 */
	private String i_type;
	private String i_id_number;
	private String i_phone;
	private String i_mail;

	public String getI_name() {
		return i_name;
	}

	public void setI_name(String i_name) {
		this.i_name = i_name;
	}

	public String getI_type() {
		return i_type;
	}

	public void setI_type(String i_type) {
		this.i_type = i_type;
	}

	public String getI_id_number() {
		return i_id_number;
	}

	public void setI_id_number(String i_id_number) {
		this.i_id_number = i_id_number;
	}

	public String getI_phone() {
		return i_phone;
	}

	public void setI_phone(String i_phone) {
		this.i_phone = i_phone;
	}

	public String getI_mail() {
		return i_mail;
	}

	public void setI_mail(String i_mail) {
		this.i_mail = i_mail;
	}

	public String getInsured_id() {
		return insured_id;
	}

	public void setInsured_id(String insured_id) {
		this.insured_id = insured_id;
	}

}
