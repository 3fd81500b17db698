package net.obbelor.o2o.utils;

/**
 * 这里存放一些常驻的变量，当应用被回收或退出时才销毁的
 * 
 */
public class RetentionValue {
	// 保存当前用户所在的城市ID
	public static int SAVE_CITY = 0;

}
