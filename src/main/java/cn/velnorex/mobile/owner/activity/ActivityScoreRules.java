/*
 * Reuses the help screen, replacing its default title and text with the score rules string.
 */
package cn.velnorex.mobile.owner.activity;

import cn.velnorex.ecar.R;

/**
 * 积分规则
 */
public class ActivityScoreRules extends ActivitySettingHelp {

	@Override
	protected String defaultTitle() {
		return "积分规则";
	}

	@Override
	protected String content() {
		return getString(R.string.score_rules);
	}
}
