// Stand-in for the Baidu map SDK (not served by any registry): navigation engine start-up callbacks.
package com.baidu.navisdk;

public class BNaviEngineManager {
	public interface NaviEngineInitListener {
		void engineInitStart();

		void engineInitSuccess();

		void engineInitFail();
	}
}
