/*
 * Pairs an OrderDetailVO with its list of OrderCertificateVO images; both fields start null, and
 * setImglist keeps the caller's list itself, so later changes to that list show through
 * getImglist.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;
import java.util.List;

public class OrderVO implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private OrderDetailVO showOrder;
	
	private List<OrderCertificateVO> imglist;

	public OrderDetailVO getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(OrderDetailVO showOrder) {
		this.showOrder = showOrder;
	}

	public List<OrderCertificateVO> getImglist() {
		return imglist;
	}

	public void setImglist(List<OrderCertificateVO> imglist) {
		this.imglist = imglist;
	}

}
