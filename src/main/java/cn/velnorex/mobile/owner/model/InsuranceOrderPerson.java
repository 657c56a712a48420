/*
 * Holds the applicant's details for an insurance order: id, name, document type and number, phone
 * and mail. Every field is a string passed through plain getters and setters, with no checks.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class InsuranceOrderPerson implements Serializable{
	private static final long serialVersionUID = 1L;
	private String appl_id;
	private String a_name;
	/**
	 * The document type is text, so code that reads the id number must interpret it itself.
	 */
	private String a_type;
	private String a_id_number;
	private String a_phone;
	private String a_mail;
	public String getA_name() {
		return a_name;
	}
	public void setA_name(String a_name) {
		this.a_name = a_name;
	}
	public String getA_type() {
		return a_type;
	}
	public void setA_type(String a_type) {
		this.a_type = a_type;
	}
	public String getA_id_number() {
		return a_id_number;
	}
	public void setA_id_number(String a_id_number) {
		this.a_id_number = a_id_number;
	}
	public String getA_phone() {
		return a_phone;
	}
	public void setA_phone(String a_phone) {
		this.a_phone = a_phone;
	}
	public String getA_mail() {
		return a_mail;
	}
	public void setA_mail(String a_mail) {
		this.a_mail = a_mail;
	}

	public String getAppl_id() {
		return appl_id;
	}

	public void setAppl_id(String appl_id) {
		this.appl_id = appl_id;
	}
	
}
