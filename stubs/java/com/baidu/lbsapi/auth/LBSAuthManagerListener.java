// Stand-in for the Baidu map SDK (not served by any registry): receives the result of the key check (0 = passed).
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {
	void onAuthResult(int status, String msg);
}
