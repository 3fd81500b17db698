/*
 * Holds the server base address in a static that can be changed at run time and each API path as a
 * constant; every path begins with a slash and names a .app endpoint.
 */
package net.obbelor.http;

/**
 * The app server's base address and API paths. GET_API comes from res/values/settings.xml
 * (server_url); ObbelorApplication fills it at start.
 */
public class HttpConstants {
	/**
	 * Not final because it is assigned at run time; any address built from it before then lacks
	 * the server part.
	 */
	public static String GET_API = "";

	/**
	 * The paths run from 101 to 125 in alphabetical order of the constant names, with the e-mail
	 * code path added last as 126; the server sees only the path, so renaming a constant changes
	 * nothing for it.
	 */
	public static final String BINDING_URL_POST = "/Api_101.app";
	public static final String BIND_CARD = "/Api_102.app";
	public static final String GET_ADVANCE_PAYMENT = "/Api_103.app";
	public static final String GET_ATTENF_CODE = "/Api_104.app";
	public static final String GET_CODE_TIME = "/Api_105.app";
	public static final String GET_LEAVE_HISTORY = "/Api_106.app";
	public static final String GET_ORDER_LIST = "/Api_107.app";
	public static final String GET_PAYMENT_ORDER = "/Api_108.app";
	public static final String GET_PAY_STATUS = "/Api_109.app";
	public static final String GET_QINIU_TOKEN = "/Api_110.app";
	public static final String GET_SCHOOL_BUS_LIST = "/Api_111.app";
	public static final String GET_SING_INTEGRAL = "/Api_112.app";
	public static final String GET_TAB_INFO = "/Api_113.app";
	public static final String GET_TG_VIDEO_LIST = "/Api_114.app";
	public static final String GET_VIDEO_PRICE = "/Api_115.app";
	public static final String LATEST_NOTIFY = "/Api_116.app";
	public static final String OTHERCONCERNLIST_URL_POST = "/Api_117.app";
	public static final String SEND_MOBILE_BIND_SMS_URL_POST = "/Api_118.app";
	public static final String SEND_VCODE_BIND_MOBILE_URL_POST = "/Api_119.app";
	public static final String SIGN_OF_PARENT = "/Api_120.app";
	public static final String TO_LEAVE = "/Api_121.app";
	public static final String UNBIND_CARD = "/Api_122.app";
	public static final String UPLOAD_PICTURE_URL_POST = "/Api_123.app";
	public static final String URL_ALBUM_ADDPHOTOS_POST = "/Api_124.app";
	public static final String USER_INTEGRAL_CHANGE_RECORD = "/Api_125.app";
	/** Sends a binding code to an e-mail address (BindActivity). */
	public static final String SEND_EMAIL_BIND_CODE_URL_POST = "/Api_126.app";
}
