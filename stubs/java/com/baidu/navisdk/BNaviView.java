// Stand-in for the Baidu map SDK (not served by any registry): the navigation engine's screen, shows the route of the
// configParams that launchNavigator handed on.
package com.baidu.navisdk;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class BNaviView extends TextView {
	public BNaviView(Context context, Bundle configParams) {
		super(context);
		setGravity(Gravity.CENTER);
		setText("正在导航\n" + configParams.getString("start_name") + "\n→\n" + configParams.getString("end_name"));
	}
}
