package cn.velnorex.mobile.owner.model;

/** 资讯 */
public class NewVO {
}
