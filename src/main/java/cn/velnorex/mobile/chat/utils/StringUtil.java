package cn.velnorex.mobile.chat.utils;

/**
 * 字符串工具（同 owner 模块）
 */
public class StringUtil extends cn.velnorex.mobile.owner.util.StringUtil {
}
