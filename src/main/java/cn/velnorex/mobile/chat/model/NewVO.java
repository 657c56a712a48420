package cn.velnorex.mobile.chat.model;

/** 资讯 */
public class NewVO {
}
