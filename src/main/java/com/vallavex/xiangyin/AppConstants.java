/*
 * Holds process-wide mutable static state and string keys shared across screens; none of the
 * fields is final, so any class can overwrite a value at runtime.
 */
package com.vallavex.xiangyin;

import com.vallavex.xiangyin.been.DetailsPictureTab;

import java.util.concurrent.ExecutorService;

public class AppConstants {

	/**
	 * The book-shelf item click sets this to the tapped local album's id just before it starts the
	 * editing screen, so the value must be written before that launch.
	 */
	public static String currentAid = "";
	public static ExecutorService executor;
	public static DetailsPictureTab currentPicture = null;
	public static int count = 0;
	public static String broadcastAction = "timepack_android_broadcast";
	public static String closeActivityAction = "timepack_android_close_activity";
	public static String getImagesAction = "timepack_android_get_images";
	public static int counter = 0;
	public static String updateApkName = "timepack_update_app.apk";
	public static String thumbnailSuffix = "?imageMogr2/thumbnail/!90p";
	
	public static String addImgsBg = "timepack_add_imgs_bg_20180830";
	public static String titlePageBg = "timepack_title_page_bg_20180830";
	public static String defaultBg = "timepack_default_bg_20180830";
	
	public static String currentUserId = "";
	
	public static boolean enabled = true;
	
}
