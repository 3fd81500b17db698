/*
 * Holds shared constants: int message codes (0 for success, 17 to 39 for update and fetch events),
 * success and failure flags of 1 and -1, a wait interval, a favourite-shop count, and string names
 * used as broadcast identifiers for city, service-type and type updates. Nothing in this class
 * reads them itself.
 */
package net.obbelor.o2o.utils;

/**
 * 消息常量类
 * 
 * 
 */
public class O2OMessage {
	public static final int SUCCESS = 0;
	public static final int UPDATECATGORY = 17;
	public static final int UPDATEITEMS = 18;
	public static final int UPDATEITEMSDESCRIPTION = 19;
	public static final int UPDATEADDORCANCEL = 20;
	public static final int UPDATEORDER = 21;
	public static final int UPDATE_SHOPS_LIST = 22;
	public static final int UPDATE_SHOPS_SERVICE_LIST = 23;
	public static final int UPDATE_FAVOR_LIST = 24;
	public static final int UPDATE_OBLIGATION = 25;
	public static final int UPDATE_COMMENT = 33;
	public static final int UPDATE_COUPON = 34;
	public static final int UPDATE_ITEM_COMMENT = 35;
	public static final int UPDATE_SHOP_COMMENT = 36;
	/**
	 * Declared after 33 to 36 although its value is lower, so the values do not follow declaration
	 * order.
	 */
	public static final int UPDATE_PAID = 32;
	public static final int GET_COMMENT_SINGLE = 37;
	public static final int GET_INPUT_SUCCESS = 38;
	public static final int GET_UPDATE_SEARCH_ITEM = 39;
	/**
	 * 成功标识符
	 */
	public static final int SUCCESS_FLAG = 1;
	/**
	 * 失败标识符
	 */
	public static final int FAIL_FLAG = -1;
	/**
	 * 等待时间间隔
	 */
	public static long WAIT_TIME = 1500;
	/**
	 * 收藏商铺
	 */
	public static final int STORECOUNT = 1;
	/**
	 * 定位城市更新广播标识符
	 */
	public static final String UPDATECITY = "UPDATECITY";

	/**
	 * 更新服务类型广播标识符
	 */
	public static final String UPDATETSERVICE = "UPDATETSERVICE";
	/**
	 * 更新类型广播标识符
	 */
	public static final String UPDATETYPEALL = "UPDATETYPEALL";
}
