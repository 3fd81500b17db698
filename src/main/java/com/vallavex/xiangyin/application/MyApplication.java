/*
 * Application subclass that, as the process starts, stores itself and its application context in
 * static fields and then hands an app id, secret, user id and title to InitXiangyin before calling
 * initYkyin with the same context.
 */
package com.vallavex.xiangyin.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.vallavex.xiangyin.InitXiangyin;

@SuppressLint("NewApi")
public final class MyApplication extends Application {

    private static MyApplication instance;// 全局唯一实例
    private static Context appContext;//全app应用唯一可用
    private static final String TAG = MyApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        // Both static fields stay null until onCreate runs, and the credentials are set before the
        // SDK is initialised.
        instance = this;//单例-初始化全局唯一实例
        appContext = this.getApplicationContext();

        //初始化相印SDK
        InitXiangyin.setAppIdAndAppSecretAndUserIdAndAppTitle(appContext,
                "YOUR_APP_ID",
                "YOUR_APP_SECRET",
                "user1",
                "相册管家");
        InitXiangyin.initYkyin(appContext);

    }

}
