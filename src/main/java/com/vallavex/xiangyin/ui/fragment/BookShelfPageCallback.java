/*
 * Handles the server response for one page of the user's remote albums and merges it into
 * BookShelfFragment's shelf. Each callback remembers the page it was created for, and on failure
 * it rolls the fragment's page counter back only if no later page has been requested. On success
 * it turns each JSON entry into an AllGalleryTab, removes entries whose aid_rem matches an album
 * in books, and appends the rest to shelfItems. For page 1 the shelf is rebuilt with the local
 * books first, then the remote ones. It also toggles the footer spinner, the refresh tip and the
 * empty-shelf image.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.view.View;

import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.utils.JsonUtil;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class BookShelfPageCallback extends RequestCallBack<Object> {
    final BookShelfFragment fragment;
    final int pageNo;

    BookShelfPageCallback(BookShelfFragment fragment, int pageNo) {
        this.fragment = fragment;
        this.pageNo = pageNo;
    }

    @Override
    public void onFailure(HttpException e, String s) {
        LogUtils.e("onFailure-->" + s, e);
        // Example: the touch listener raised page to 3 and this request fails, so page returns to
        // 2 and the next bottom scroll asks for page 3 again. If page has already moved on, it is
        // left alone.
        if (this.fragment.page == this.pageNo) this.fragment.page = this.pageNo - 1;
        this.fragment.footerLinear.setVisibility(View.GONE);
        this.fragment.refreshTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
        LogUtils.i("返回其他邀请-->" + objectResponseInfo.result);
        // Spinner off and tip on first; a short page below hides the tip as well.
        this.fragment.footerLinear.setVisibility(View.GONE);
        this.fragment.refreshTip.setVisibility(View.VISIBLE);
        Map<String, Object> result = JsonUtil.jsonToMap((String) objectResponseInfo.result);
        if (result != null) {
            Map<String, Object> map = (Map) result.get("data");
            // A missing data or content entry leaves the shelf untouched apart from the footer and
            // tip changes above.
            if (map != null && ((List) map.get("content")) != null) {
                List<Map<String, Object>> results = (List) map.get("content");
                List<AllGalleryTab> newTabs = new ArrayList();
                // A short page means there is nothing more to load
                if (results.size() == 0 || results.size() % BookShelfFragment.pageSize != 0) {
                    // An empty or partly filled page sets loading.
                    this.fragment.loading = true;
                    this.fragment.footerLinear.setVisibility(View.GONE);
                    this.fragment.refreshTip.setVisibility(View.GONE);
                }

                for (int i = 0; i < results.size(); i++) {
                    AllGalleryTab tab = new AllGalleryTab();
                    Map<String, Object> item = (Map) results.get(i);
                    // JSON numbers arrive as Double, so each is unboxed and narrowed; a fractional
                    // value is truncated, e.g. 12.9 becomes 12.
                    long id = (long) ((Double) item.get("id")).doubleValue();
                    long userid = (long) ((Double) item.get("userid")).doubleValue();
                    String albumName = (String) item.get("albumName");
                    int price = (int) ((Double) item.get("price")).doubleValue();
                    String coverInfo = (String) item.get("coverInfo");
                    String backCoverInfo = (String) item.get("backCoverInfo");
                    String createtime = (String) item.get("createtime");
                    String localaid = (String) item.get("localaid");
                    // isauto is unboxed directly, so each entry must carry a boolean value here.
                    boolean isauto = (Boolean) item.get("isauto");
                    tab.setAid_rem(id + "");
                    tab.setPrice(price);
                    tab.setIsauto(isauto);
                    tab.setAid_loc(localaid);
                    tab.setCreatetime(createtime);
                    tab.setCover(coverInfo);
                    tab.setName(albumName);
                    tab.setUserid("" + userid);
                    // Marked non-local with no thumbnails, so the adapter shows the cloud icon and
                    // loads the cover as a URL rather than a file.
                    tab.setIsnative(false);
                    tab.setHas_thumb_backcover(false);
                    tab.setHas_thumb_cover(false);
                    newTabs.add(tab);
                }

                // Drop remote albums that are already present locally
                for (int i = 0; i < this.fragment.books.size(); i++) {
                    for (int j = 0; j < newTabs.size(); j++) {
                        if (this.fragment.books.get(i).getAid_rem().equals(newTabs.get(j).getAid_rem())) {
                            newTabs.remove(newTabs.get(j));
                        }
                    }
                }

                // A first page restarts the shelf with the local books, so they come before any
                // remote album; later pages only append.
                if (this.pageNo == 1) {
                    this.fragment.shelfItems.clear();
                    this.fragment.shelfItems.addAll(this.fragment.books);
                }

                this.fragment.shelfItems.addAll(newTabs);
                this.fragment.adapter.updateData(this.fragment.shelfItems);
                // The empty-shelf image replaces the grid when nothing at all is on the shelf.
                if (this.fragment.shelfItems.size() > 0) {
                    if (this.fragment.rootView.findViewById(ResourceUtil.getIdentifier(this.fragment.getActivity(), "id", "timepack_MainGridViewScroll")) != null) {
                        this.fragment.rootView.findViewById(ResourceUtil.getIdentifier(this.fragment.getActivity(), "id", "timepack_MainGridViewScroll")).setVisibility(View.VISIBLE);
                        this.fragment.rootView.findViewById(ResourceUtil.getIdentifier(this.fragment.getActivity(), "id", "bookshelf_no_data_img")).setVisibility(View.GONE);
                    }
                } else {
                    this.fragment.rootView.findViewById(ResourceUtil.getIdentifier(this.fragment.getActivity(), "id", "timepack_MainGridViewScroll")).setVisibility(View.GONE);
                    this.fragment.rootView.findViewById(ResourceUtil.getIdentifier(this.fragment.getActivity(), "id", "bookshelf_no_data_img")).setVisibility(View.VISIBLE);
                }
            }
        }

    }
}
