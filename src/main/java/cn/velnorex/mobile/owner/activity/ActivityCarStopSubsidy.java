/*
 * Shows a help-style page, inherited from ActivitySettingHelp, with the saved plate number and a
 * fixed no-subsidy-records message.
 */
package cn.velnorex.mobile.owner.activity;

import cn.velnorex.mobile.owner.util.UtilPreference;

/**
 * 停车补贴：当前车辆的补贴情况
 */
public class ActivityCarStopSubsidy extends ActivitySettingHelp {

	@Override
	protected String defaultTitle() {
		return "停车补贴";
	}

	@Override
	protected String content() {
		return "车辆：" + UtilPreference.getStringValue(this, "chePai") + "\n\n暂无停车补贴记录";
	}
}
