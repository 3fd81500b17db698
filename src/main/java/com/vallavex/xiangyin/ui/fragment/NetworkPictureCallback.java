/*
 * Handles the HTTP response for one page of the fragment's network picture timeline. On success it
 * parses the JSON body's data array and turns each entry into a titled group of unchecked
 * pictures. It then merges those groups into the fragment's pictures list, starting afresh on page
 * 1 and appending on later pages. It shares the fragment's page counter with the load-more step: a
 * failure rolls the counter back, and a short page sets loadingMore. A response without a data
 * entry is ignored.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.view.View;
import android.widget.Toast;

import com.vallavex.xiangyin.adapter.DateGridAdapter;
import com.vallavex.xiangyin.been.PictureBean;
import com.vallavex.xiangyin.been.PictureGroup;
import com.vallavex.xiangyin.been.PictureNetworkTimeLine;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class NetworkPictureCallback extends RequestCallBack<Object> {
    final SelectNetworkPictureFragment fragment;

    NetworkPictureCallback(SelectNetworkPictureFragment selectNetworkPictureFragment) {
        fragment = selectNetworkPictureFragment;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        LogUtils.e(msg, error);
        // Page 1 is never decremented, so the counter stays at 1 or above. If page 3 fails, the
        // counter returns to 2, and the next load-more asks for 3 again.
        if (fragment.page > 1)
            fragment.page--;
        if (fragment.getActivity() != null)
            Toast.makeText(fragment.getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(ResponseInfo<Object> info) {
        LogUtils.i("返回其他邀请-->" + info.result);
        Map<String, Object> map = JsonUtil.jsonToMap((String) info.result);
        if (map != null && (List<?>) map.get("data") != null) {
            List<PictureNetworkTimeLine> timeLines = JsonUtil.stringToArray(JsonUtil.objectToJson(map.get("data")),
                    PictureNetworkTimeLine[].class);
            int size = 0;
            for (int i = 0; i < timeLines.size(); i++) {
                size += timeLines.get(i).getContent().size();
            }
            // A total not divisible by pageSize marks a short, final page, and loadingMore then
            // stops further page requests. With a page size of 20, totals of 20 or 40 keep paging
            // and 17 stops it; an empty page gives 0 and stops it too.
            if (size == 0 || size % SelectNetworkPictureFragment.pageSize != 0) {
                fragment.loadingMore = true;
            }
            List<PictureGroup> subpictures = new ArrayList<PictureGroup>();
            for (int i = 0; i < timeLines.size(); i++) {
                PictureGroup pg = new PictureGroup();
                // Only the first two hyphens are replaced, the first by a line break and the
                // second by a slash, so a value a-b-c becomes a, a newline, then b/c.
                pg.setTitle(timeLines.get(i).getPubtime().replaceFirst("-","\n").replaceFirst("-","/"));
                List<PictureBean> pictures = new ArrayList<PictureBean>();
                for (int j = 0; j < timeLines.get(i).getContent().size(); j++) {
                    PictureBean picture = new PictureBean();
                    picture.setIsChecked(false);
                    picture.setUriString(timeLines.get(i).getContent().get(j).getSnapshot());
                    picture.setNetHdUri(timeLines.get(i).getContent().get(j).getUrl());
                    picture.setNetId(timeLines.get(i).getContent().get(j).getId());
                    picture.setIsUseFul(true);
                    pictures.add(picture);
                }
                pg.setPictures(pictures);
                subpictures.add(pg);
            }
            // Page 1 replaces the whole list, so a reload drops the groups from earlier pages.
            if (fragment.page == 1)
                fragment.pictures = new ArrayList<PictureGroup>();
            // When a page starts with the same title as the last group already held, that first
            // group's pictures join the existing group instead of adding a duplicate heading. A
            // group split across pages 1 and 2 therefore appears once.
            if (fragment.pictures.size() > 0 && subpictures.size() > 0 && fragment.pictures.get(fragment.pictures.size() - 1).getTitle().equals(subpictures.get(0).getTitle())) {
                fragment.pictures.get(fragment.pictures.size() - 1).getPictures().addAll(subpictures.get(0).getPictures());
                subpictures.remove(0);
            }
            fragment.pictures.addAll(subpictures);
            if (fragment.adapter == null) {
                // Without an activity no adapter can be built, so the merged data stays in the
                // list and nothing is shown yet.
                if (fragment.pictures == null || fragment.getActivity() == null)
                    return;
                fragment.adapter = new DateGridAdapter(fragment.getActivity(), fragment.pictures);
            }
            // Later pages only swap in the items. Page 1 also binds the adapter to the list view
            // and shows the empty image when no groups arrived.
            if (fragment.page > 1) {
                fragment.adapter.setItems(fragment.pictures);
            } else {
                fragment.listView.setAdapter(fragment.adapter);

                fragment.adapter.setItems(fragment.pictures);
                fragment.adapter.notifyDataSetInvalidated();
                if (fragment.pictures.size() == 0) {
                    fragment.emptyImage.setVisibility(View.VISIBLE);
                } else {
                    fragment.emptyImage.setVisibility(View.GONE);
                }
            }
        }
    }
}
