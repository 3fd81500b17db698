package net.obbelor.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import net.obbelor.R;
import net.obbelor.entities.ShareEntity;

/**
 * The places a page can be shared to.
 */
public class ShareUtils {

	/**
	 * WeChat friends, WeChat moments, Sina Weibo, QQ, QZone (through the QQ app) and copying the
	 * link, named as the share popup shows them.
	 */
	public static List<ShareEntity> getShareAppByCustom(Context context) {
		List<ShareEntity> list = new ArrayList<ShareEntity>();
		list.add(newEntity(context.getString(R.string.wechat_friends), "com.tencent.mm", R.drawable.share_wechat));
		list.add(newEntity(context.getString(R.string.wechat_moments), "com.tencent.mm", R.drawable.share_moments));
		list.add(newEntity(context.getString(R.string.sina_Weibo), "com.sina.weibo", R.drawable.share_sina));
		list.add(newEntity(context.getString(R.string.mobile_phone_QQ), "com.tencent.mobileqq", R.drawable.share_qq));
		list.add(newEntity(context.getString(R.string.qqspace), "com.tencent.mobileqq", R.drawable.share_qzone));
		list.add(newEntity(context.getString(R.string.copy_link), "", R.drawable.share_link));
		return list;
	}

	private static ShareEntity newEntity(String name, String pName, int icon) {
		ShareEntity entity = new ShareEntity();
		entity.name = name;
		entity.pName = pName;
		entity.icon = icon;
		return entity;
	}

	/** True when the app of the package is installed. */
	public static boolean checkAppExist(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
