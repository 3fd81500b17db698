package net.obbelor.utils;

/**
 * Values of the bind_flag and unbind_flag extras of the binding screens, and the names of the
 * share targets that the share popup lists.
 */
public class Properties {
	public static final String BIND_MOBILE = "bind_mobile";
	public static final String BIND_EMAIL = "bind_email";
	public static final String UNBIND_MOBILE = "unbind_mobile";
	public static final String UNBIND_EMAIL = "unbind_email";
	public static final String WEIXIN_FRIEND = "微信好友";
	public static final String WEIXIN_TIMELINE = "微信朋友圈";
	public static final String COPY_LINK = "复制链接";
}
