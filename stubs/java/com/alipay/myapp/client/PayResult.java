// Stand-in for the Alipay client (billing; no registry serves it): parses "resultStatus={..};memo={..};result={..}".
package com.alipay.myapp.client;

public class PayResult {
	private String resultStatus = "";

	public PayResult(String raw) {
		if (raw == null) return;
		for (String part : raw.split(";"))
			if (part.startsWith("resultStatus={") && part.endsWith("}"))
				resultStatus = part.substring(14, part.length() - 1);
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
