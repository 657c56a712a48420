package cn.velnorex.mobile.chat.utils;

/**
 * 提示框（同 owner 模块）
 */
public class AlertUtils extends cn.velnorex.mobile.owner.util.AlertUtils {
}
