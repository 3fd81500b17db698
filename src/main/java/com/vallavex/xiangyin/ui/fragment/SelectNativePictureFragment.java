/*
 * Shows pictures from local storage grouped by folder. init creates the handler, then either
 * starts the scan or asks for storage read permission, and registers three receivers.
 * loadNativePictures shows a loading dialog and runs ScanImagesTask on a new thread against a
 * freshly emptied picturesByFolder. buildFolderList turns such a map into PictureGroup items in
 * reverse key order. Package-visible fields let the handler, scroll listener and receivers, which
 * each get this fragment, read and change its state.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.InitXiangyin;
import com.vallavex.xiangyin.adapter.DateGridAdapterWithScroll;
import com.vallavex.xiangyin.been.PictureBean;
import com.vallavex.xiangyin.been.PictureGroup;
import com.vallavex.xiangyin.utils.DensityUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;

public class SelectNativePictureFragment extends BaseFragment {

    private View rootView;
    ListView pictureList;
    DateGridAdapterWithScroll adapter;
    /**
     * Maps a folder key to its picture paths; the TreeMap keeps keys sorted, and buildFolderList
     * relies on that order when it reverses them.
     */
    TreeMap<String, List<String>> picturesByFolder = new TreeMap<String, List<String>>();
    List<PictureGroup> folders = new ArrayList<PictureGroup>();
    Handler handler;
    ImageView emptyImage;

    private int PERMISSION_REQUEST_CODE = 555;

    @TargetApi(Build.VERSION_CODES.M)
    private void init() {
        // The handler comes first: the scan's thread reports to it when it is done.
        handler = new SelectNativeHandler(this);
        // With the permission already granted the scan starts now; otherwise only the request is
        // made, and this method loads nothing.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadNativePictures();
        } else {
            getActivity().requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }

        // The receivers are registered on the host activity and stay registered until onDestroy
        // removes them.
        getActivity().registerReceiver(ykReceiver, createYkIntentFilter());
        getActivity().registerReceiver(bigImageSelectedReceiver, createBigImageIntentFilter());
        getActivity().registerReceiver(mainReceiver, createConfigIntentFilter());
    }

    private void setScrollListener() {
        pictureList.setOnScrollListener(new GlideScrollListener(this));
    }

    /**
     * Matches only "com.vallavex.ykyin", the action init registers ykReceiver for.
     */
    private static IntentFilter createYkIntentFilter() {
        IntentFilter yk = new IntentFilter();
        yk.addAction("com.vallavex.ykyin");
        return yk;
    }

    /**
     * Matches only the big-image selection action that bigImageSelectedReceiver is registered for.
     */
    private static IntentFilter createBigImageIntentFilter() {
        IntentFilter yk = new IntentFilter();
        yk.addAction("timepack_big_img_nat_selected");
        return yk;
    }

    private static IntentFilter createConfigIntentFilter() {
        IntentFilter config = new IntentFilter();
        config.addAction(AppConstants.getImagesAction);
        return config;
    }

    final void loadNativePictures() {
        String SDState = Environment.getExternalStorageState();
        // If external storage is not mounted, a toast asks to check the SD card, no dialog or
        // thread starts, and the old map stays.
        if (!SDState.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "请检查SD卡是否插入正确", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingWithMessage("加载中...", getActivity());
        // A new map is made before the thread starts, so results from an earlier scan are not
        // mixed in.
        picturesByFolder = new TreeMap<String, List<String>>();
        new Thread(new ScanImagesTask(this)).start();
    }

    /**
     * 把按文件夹分组的图片转成分组列表，并按键倒序排列
     */
    protected List<PictureGroup> buildFolderList(TreeMap<String, List<String>> picturesByFolder) {
        Log.i("en", picturesByFolder.size() + "");
        // An empty map returns null rather than an empty list, so callers must check for null.
        if (picturesByFolder.size() == 0) {
            return null;
        }
        List<PictureGroup> reals = new ArrayList<PictureGroup>();
        for (Map.Entry<String, List<String>> item : picturesByFolder.entrySet()) {
            String folderName = item.getKey();
            List<String> pictures = item.getValue();
            PictureGroup group = new PictureGroup();
            group.setTitle(folderName + "");
            List<PictureBean> beans = new ArrayList<>();
            for (int j = 0; j < pictures.size(); j++) {
                PictureBean p = new PictureBean();
                p.setIsChecked(false);
                p.setUriString(pictures.get(j));
                String path = DensityUtil.getPathFromUri(getActivity(), Uri.parse("file://" + p.getUriString()));
                File f = new File(path);
                if (f.exists()) {
                    Long size = FileUtils.sizeOf(new File(path));
                    // size / 1024 is integer division, so a file needs at least 103424 bytes (101
                    // × 1024) to count as useful; 102400 bytes gives 100 and does not.
                    if (size / 1024 > 100) {//大于100k才算可用
                        p.setIsUseFul(true);
                    } else {
                        p.setIsUseFul(false);
                    }
                    beans.add(p);
                }
            }
            group.setPictures(beans);
            reals.add(group);
        }
        List<PictureGroup> groups = new ArrayList<PictureGroup>();
        // j counts from the end: with 3 groups, j = 0, 1, 2 takes reals[2], reals[1], reals[0].
        for (int j = 0; j < reals.size(); j++) {
            groups.add(reals.get(reals.size() - j - 1));
        }
        return groups;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getResourceId(getActivity(), "layout", "xiangyin_fragment_select_native_picture"), container, false);
        pictureList = (ListView) rootView.findViewById(ResourceUtil.getResourceId(getActivity(), "id", "datalist"));
        emptyImage = (ImageView) rootView.findViewById(ResourceUtil.getResourceId(getActivity(), "id", "no_natvie_picture_img"));
        emptyImage.setVisibility(View.GONE);
        // init and setScrollListener run after pictureList and emptyImage are looked up, because
        // the scroll listener is set on pictureList.
        init();
        setScrollListener();
        // ykReceiver was already registered in init with the "com.vallavex.ykyin" filter; here it
        // is registered again with the filter InitXiangyin.mIntentFilter returns.
        getActivity().registerReceiver(ykReceiver, InitXiangyin.mIntentFilter());//动态注册广播
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        // The empty catch swallows the IllegalArgumentException that unregisterReceiver throws for
        // a receiver that is not registered.
        try {
            getActivity().unregisterReceiver(ykReceiver);
            getActivity().unregisterReceiver(bigImageSelectedReceiver);
            getActivity().unregisterReceiver(mainReceiver);
        } catch (Exception e) {
        }

    }


    /**
     * Field initializers build the receivers when the fragment is constructed, before
     * onCreateView, so they exist when init registers them.
     */
    final BroadcastReceiver mainReceiver = new NativeRefreshReceiver(this);
    final BroadcastReceiver ykReceiver = new PictureUncheckReceiver(this);
    final BroadcastReceiver bigImageSelectedReceiver = new PictureCheckReceiver(this);

}
