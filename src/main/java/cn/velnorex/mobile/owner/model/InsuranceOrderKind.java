/*
 * Links one chosen insurance kind to an order, holding its own id, two related ids and a value
 * string. It only stores and returns these fields.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class InsuranceOrderKind implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;
	private String inki_id;
	private String inkidic_id;
	/**
	 * The value is kept as text even when it is a number.
	 */
	private String value;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getInki_id() {
		return inki_id;
	}
	public void setInki_id(String inki_id) {
		this.inki_id = inki_id;
	}
	public String getInkidic_id() {
		return inkidic_id;
	}
	public void setInkidic_id(String inkidic_id) {
		this.inkidic_id = inkidic_id;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
}
