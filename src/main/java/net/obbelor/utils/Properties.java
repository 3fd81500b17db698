package net.obbelor.utils;

/**
 * Values of the bind_flag and unbind_flag extras of the binding screens.
 */
public class Properties {
	public static final String BIND_MOBILE = "bind_mobile";
	public static final String BIND_EMAIL = "bind_email";
	public static final String UNBIND_MOBILE = "unbind_mobile";
	public static final String UNBIND_EMAIL = "unbind_email";
}
