package cn.velnorex.mobile.chat.fragment;

/**
 * 聊天模块Fragment的基类（同 owner 模块）
 */
public class AbstractFragment extends cn.velnorex.mobile.owner.fragment.AbstractFragment {
}
