/*
 * Groups the parts of one insurance order: certificate images, chosen kinds, insured person,
 * applicant, driver and the order details. It only holds these references for transfer between
 * screens and does not check that any are present.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;
import java.util.List;

public class InsuranceOrder implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each element describes one certificate image attached to the order.
	 */
	private List<OrderCertificateVO> orderimg;
	
	public List<OrderCertificateVO> getOrderimg() {
        return orderimg;
    }

    public void setOrderimg(List<OrderCertificateVO> orderimg) {
        this.orderimg = orderimg;
    }

    private List<InsuranceOrderKind> insurance;
	
	public List<InsuranceOrderKind> getInsurance() {
		return insurance;
	}
	public void setInsurance(List<InsuranceOrderKind> insurance) {
		this.insurance = insurance;
	}
	private InsuranceOrderInsuredPerson insured;
	private InsuranceOrderPerson appl;
	/**
	 * Holds the order's driver record; the getter and setter use the same name as the field.
	 */
	private InsuranceOrderDriver diver;
	public InsuranceOrderInsuredPerson getInsured() {
		return insured;
	}
	public void setInsured(InsuranceOrderInsuredPerson insured) {
		this.insured = insured;
	}
	public InsuranceOrderPerson getAppl() {
		return appl;
	}
	public void setAppl(InsuranceOrderPerson appl) {
		this.appl = appl;
	}
	public InsuranceOrderDriver getDiver() {
		return diver;
	}
	public void setDiver(InsuranceOrderDriver diver) {
		this.diver = diver;
	}
	public InsuranceOrderDetails getOffOrder() {
		return offOrder;
	}
	public void setOffOrder(InsuranceOrderDetails offOrder) {
		this.offOrder = offOrder;
	}
	private InsuranceOrderDetails offOrder;
}
