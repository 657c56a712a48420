/*
 * Describes one insurance product: a numeric type, a name, a description text and a maximum
 * payout. A string form of the type is also kept so it can be passed along as text.
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

public class IProductVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private int product; // int 险种类型	CHIN
	private String name;// string 险种名称	P100
	private String dicTxt;// string 描述	P100
	private int deductible; // int 最高赔付额	P100
	/**
	 * Set on its own: changing the int type does not update this string, and the reverse also
	 * holds, so callers must set both.
	 */
	private String productStr;//product的str，方便传值
	public int getProduct() {
		return product;
	}
	public void setProduct(int product) {
		this.product = product;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDicTxt() {
		return dicTxt;
	}
	public void setDicTxt(String dicTxt) {
		this.dicTxt = dicTxt;
	}
	public int getDeductible() {
		return deductible;
	}
	public void setDeductible(int deductible) {
		this.deductible = deductible;
	}
	public String getProductStr() {
		return productStr;
	}
	public void setProductStr(String productStr) {
		this.productStr = productStr;
	}

}
