package cn.velnorex.mobile.chat.utils;

/**
 * 本地存储：与 owner 模块共用同一个文件
 */
public class UtilPreference extends cn.velnorex.mobile.owner.util.UtilPreference {
}
