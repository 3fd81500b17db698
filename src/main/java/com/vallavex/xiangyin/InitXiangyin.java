/*
 * Holds the SDK's process-wide static state and one-time setup. initYkyin must be called first: it
 * stores the application context that every other method reads, creates the local tables, starts a
 * province load, writes default images to the cache and records the screen size. The setAppId
 * methods save the app id, secret, user and title in SettingsStore. getModel and
 * getTimePackDemoModel build signed JSON request headers from those settings and the Wi-Fi IP.
 * mIntentFilter supplies the close action that the activities' receivers listen for.
 */
package com.vallavex.xiangyin;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.WindowManager;

import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.been.PhasePictureTab;
import com.vallavex.xiangyin.been.TemplateLayoutInfoTab;
import com.vallavex.xiangyin.been.TemplateTab;
import com.vallavex.xiangyin.been.UploadPictureTab;
import com.vallavex.xiangyin.been.XiangYinProvince;
import com.vallavex.xiangyin.constant.ContextHolder;
import com.vallavex.xiangyin.constant.SettingsStore;
import com.vallavex.xiangyin.utils.FileUtil;
import com.vallavex.xiangyin.utils.NetworkUtil;
import com.vallavex.xiangyin.utils.PathUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.DbUtils.DaoConfig;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitXiangyin {
    private static String appId = "";
    private static String signKey = "";
    private static String userId = "";
    public static Context appContext;
    public static List<XiangYinProvince> provinces;
    private static int screenWidth;
    private static int screenHeight;

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static String getModel(String method, String path, String encode) {
        // Produces JSON with the keys appid, userid, userip and signature. The signature is an
        // HMAC-SHA1 over method, path, encoded parameters and IP, keyed by the stored secret.
        Map<String, String> model = new HashMap<String, String>();
        model.put("appid", SettingsStore.getAppId(appContext));
        model.put("userid", SettingsStore.getUserId(appContext));
        model.put("userip", NetworkUtil.getWifiIpAddress(appContext));
        try {
            // If signing throws, the exception is only printed and the JSON is returned without a
            // signature key.
            model.put("signature", OpensnsSignature.hmacSha1Sign(method, path, encode, NetworkUtil.getWifiIpAddress(appContext), SettingsStore.getAppId(appContext),
                    SettingsStore.getAppSecret(appContext)));
        } catch (OpensnsException e) {
            e.printStackTrace();
        }
        String modelString = new Gson().toJson(model);
        return modelString;
    } 

    public static String getTimePackDemoModel(String method, String path, String encode) {
        // Carries only userip and signature, signed through SigSignature with a fixed key instead
        // of the stored secret.
        Map<String, String> model = new HashMap<String, String>();
        model.put("userip", NetworkUtil.getWifiIpAddress(appContext));
        try {
            model.put("signature", SigSignature.hmacSha1Sign(method, path, encode, NetworkUtil.getWifiIpAddress(appContext),
                    "YOUR_APP_SECRET&"));
        } catch (SigException e) {
            e.printStackTrace();
        }
        String modelString = new Gson().toJson(model);
        return modelString;
    } 

    public static void setAppIdAndAppSecretAndUserIdAndAppTitle(Context context, String id, String secret, String userid, String title) {
        appContext = context;
        appId = id;
        // The secret gets a trailing "&" in both the field and SettingsStore, so "abc" is kept as
        // "abc&". getModel later reads that stored value as the signing key.
        signKey = secret + "&";
        userId = userid;
        SettingsStore.setAppId(appContext, id);
        SettingsStore.setAppSecret(appContext, secret + "&");
        SettingsStore.setUserId(appContext, userId);
        SettingsStore.setTitle(appContext, title);
    }

    public static void setAppIdAndAppSecret(Context context, String id, String secret, String title) {
        // Same as the four-argument setter but leaves the stored user id unchanged.
        appContext = context;
        appId = id;
        signKey = secret + "&";
        SettingsStore.setAppId(appContext, id);
        SettingsStore.setAppSecret(appContext, secret + "&");
        SettingsStore.setTitle(appContext, title);
    }

    public static void getProvinces() {
        // The only guard is the null check: a load starts whenever provinces is still unset.
        if (provinces == null) {
            new Thread(new ProvinceLoader()).start();
        }
    }

    public static void initYkyin(Context context) {
        // Set before the calls below because prepareDefaultImg and decodeDrawable read appContext.
        appContext = context;
        createDatabase(context);
        ContextHolder.setContext(context);
        getProvinces();
        prepareDefaultImg();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Captured once at init; later rotation does not update these values.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();

    }

    private static void createDatabase(Context mcontext) {
        DaoConfig daoConfig = new DaoConfig(mcontext);
        DbUtils database = DbUtils.create(daoConfig);
        // All six creates share one try, so a DbException on one table skips the tables after it.
        // Tables that already exist are left untouched.
        try {
            database.createTableIfNotExist(UploadPictureTab.class);
            database.createTableIfNotExist(PhasePictureTab.class);
            database.createTableIfNotExist(DetailsPictureTab.class);
            database.createTableIfNotExist(AllGalleryTab.class);
            database.createTableIfNotExist(TemplateTab.class);
            database.createTableIfNotExist(TemplateLayoutInfoTab.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void prepareDefaultImg() {
        // Each default image is decoded and saved only when its cache file is missing, so later
        // inits reuse the files. The bitmap is recycled right after saving to free its pixels.
        String mTitlePageImgPath = PathUtil.getCacheDirPath(appContext) + AppConstants.titlePageBg;
        String mAddImgsPath = PathUtil.getCacheDirPath(appContext) + AppConstants.addImgsBg;
        String mDefaultImgPath = PathUtil.getCacheDirPath(appContext) + AppConstants.defaultBg;
        Bitmap bmp;
        File fileTitle = new File(mTitlePageImgPath);
        if (!fileTitle.exists()) {
            bmp = decodeDrawable("xiangyin_title_page_bg");
            FileUtil.saveBitmap(mTitlePageImgPath, bmp);
            bmp.recycle();
        }
        File fileAdd = new File(mAddImgsPath);
        if (!fileAdd.exists()) {
            bmp = decodeDrawable("timepack_add_imgs_bg");
            FileUtil.saveBitmap(mAddImgsPath, bmp);
            bmp.recycle();
        }
        File fileDefault = new File(mDefaultImgPath);
        if (!fileDefault.exists()) {
            bmp = decodeDrawable("timepack_default_img");
            FileUtil.saveBitmap(mDefaultImgPath, bmp);
            bmp.recycle();
        }
    }

    private static Bitmap decodeDrawable(String name) {
        // Resolves the drawable id by name and reads the raw bytes. The finally block closes the
        // stream whether or not decoding throws.
        InputStream in = appContext.getResources().openRawResource(ResourceUtil.getResourceId(appContext, "drawable", name));
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static IntentFilter mIntentFilter() {
        // Holds a single action, AppConstants.closeActivityAction. Each activity registers its
        // close receiver with this filter.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.closeActivityAction);
        return intentFilter;
    }

}
