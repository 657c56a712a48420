/*
 * Maps insurance kind names to the string codes the server uses and filters InsuranceKind lists by
 * code or by type. The commercial-kind lookups first keep kinds of type "1", then drop the five
 * codes in BUSI_INSURANCE_CSX, which are counted as common kinds. Extra kinds are those of type
 * "4".
 */
package cn.velnorex.mobile.owner.model;

import java.util.ArrayList;
import java.util.List;

public class InsuranceKindHelper {
	
	//险种代码
	public static enum InsuranceKindCode{
		JQX("1"),
		CLSSX("2"),
		JDCDSZZRX("6"),
		QCDQX("9"),
		CSRYZRX_JSY("7"),
		CSRYZRX_CK("8"),
		BLDDPSX("3"),
		CSHHX("4"),
		ZRSSX("5"),
		SSSSX("102"),
		ZDZXCTY("112"),
		
		XZSBSSX("101"),
		DCJHCDDDSHX("103"),
		LBJFSSBBDQX("104"),
		CSHWZRX("105"),
		JSSHFWJZRX("106"),
		SCXDWPZRX("107"),
		TZCCLSSKZX("108"),
		TZCGDJJ("109"),
		MSCLGSZRX("110"),
		DLWRZRX("111"),
		CCS("125");
		/**
		 * Codes are strings so they can be compared directly with InsuranceKind.getCode().
		 */
		private String code;
		
		private InsuranceKindCode(String code){
			setCode(code);
		}

		public String getCode() {
			return code;
		}

		/**
		 * Enum constants are shared across the app, so calling this changes the code for every
		 * user of that constant.
		 */
		public void setCode(String code) {
			this.code = code;
		}
	}
	

	/**
	 * These five kinds are treated as common and are removed by queryBusiOtherInsuranceKind; the
	 * list is a mutable ArrayList subclass, so adding to it changes that filter.
	 */
	public static final List<InsuranceKindCode> BUSI_INSURANCE_CSX = 
			new ArrayList<InsuranceKindCode>(){{
				add(InsuranceKindCode.CLSSX);
				add(InsuranceKindCode.BLDDPSX);
				add(InsuranceKindCode.CSHHX);
				add(InsuranceKindCode.ZRSSX);
				add(InsuranceKindCode.QCDQX);
	}};
	
	/**
	 * Returns the first kind whose code equals the enum's code, or null when none match; a null
	 * list throws.
	 */
	public static InsuranceKind findInsuranceKind(List<InsuranceKind> iKinds, InsuranceKindCode type){
		InsuranceKind insuranceKind = null;
		for(InsuranceKind kind:iKinds){
			if(type.getCode().equals(kind.getCode())){
				insuranceKind=kind;
				break;
			}
		}
		return insuranceKind;
	}
	
	public static List<InsuranceKind> queryBusiInsuranceKind(List<InsuranceKind> iKinds){
		return  filterInsuranceKind(iKinds, "1");
	}
	
	//筛选商业险（被列为常用险种的不需要显示在供用户选择的险种里）
	public static List<InsuranceKind> queryBusiOtherInsuranceKind(List<InsuranceKind> iKinds){
		List<InsuranceKind> busiInsurance = queryBusiInsuranceKind(iKinds);
		List<String> insurance_code = new ArrayList<String>();
		// Codes are copied into a String list so contains() compares them with the kinds' string
		// codes.
		for(int i = 0; i<BUSI_INSURANCE_CSX.size(); i++){
			insurance_code.add(BUSI_INSURANCE_CSX.get(i).getCode());
		}
		List<InsuranceKind> busiOther = new ArrayList<InsuranceKind>();
		for(InsuranceKind insuranceKind : busiInsurance){
			if(!insurance_code.contains(insuranceKind.getCode()))
				busiOther.add(insuranceKind);
		}

		return busiOther;
		
	}
	
	public static List<InsuranceKind> queryExtraInsuranceKind(List<InsuranceKind> iKinds){
		return  filterInsuranceKind(iKinds, "4");
	}
	
	public static List<InsuranceKind> filterInsuranceKind(List<InsuranceKind> iKinds, String type){
		List<InsuranceKind> contains = new ArrayList<InsuranceKind>();
		for(InsuranceKind insuranceKind : iKinds){
			// Comparing from the given type lets kinds with a null type be skipped without error.
			if(type.equals(insuranceKind.getType()))
				contains.add(insuranceKind);
		}
		return contains;
		
	}

}
