/*
 * Lists pictures fetched through ApiRequest.getNetworkPictures in pages of 40, with
 * pull-to-refresh and load-more from RefreshLayout. onCreateView finds the views, posts the
 * spinner, adds a footer, and queues a page-1 load through NetworkPictureRefreshTask. It then
 * binds this fragment as refresh and load listener and registers two receivers. Responses go to
 * NetworkPictureCallback and load-more to LoadMoreRunnable. These helpers each get this fragment
 * and share state through package-visible fields such as page and loadingMore.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.vallavex.xiangyin.adapter.DateGridAdapter;
import com.vallavex.xiangyin.been.PictureGroup;
import com.vallavex.xiangyin.network.ApiRequest;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.OnLoadListener;
import com.vallavex.xiangyin.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectNetworkPictureFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnLoadListener {

    private View rootView;
    RefreshLayout refreshLayout;
    ListView listView;
    DateGridAdapter adapter;
    List<PictureGroup> pictures = new ArrayList<>();
    int page = 1;
    static int pageSize = 40;
    boolean loadingMore;
    ImageView emptyImage;

    /**
     * Each call builds a new ApiRequest and callback, so overlapping requests each write into the
     * fragment when they finish.
     */
    private void loadPage(int page) {
        ApiRequest api = new ApiRequest(getActivity(), new NetworkPictureCallback(this));
        api.getNetworkPictures(pageSize, page);
    }

    private void initViews(View parent) {
        refreshLayout = (RefreshLayout) parent.findViewById(ResourceUtil.getResourceId(getActivity(), "id", "refreshlayout"));
        listView = (ListView) parent.findViewById(ResourceUtil.getResourceId(getActivity(), "id", "datalist"));
        // emptyImage is looked up through rootView rather than parent; they are the same view only
        // because onCreateView assigns rootView before calling initViews.
        emptyImage = (ImageView) rootView.findViewById(ResourceUtil.getResourceId(getActivity(), "id", "no_natvie_picture_img"));
        refreshLayout.setColorSchemeResources(ResourceUtil.getResourceId(getActivity(), "color", "ykyin_orange"),
                ResourceUtil.getResourceId(getActivity(), "color", "ykyin_green"),
                ResourceUtil.getResourceId(getActivity(), "color", "ykyin_blue"));
        // The Thread wrapper is never started; post just calls its run on the UI thread, which
        // shows the spinner.
        refreshLayout.post(new Thread(new NetworkRefreshStartTask(this)));

        LayoutInflater lif = LayoutInflater.from(getActivity());
        View footer = lif.inflate(ResourceUtil.getResourceId(getActivity(), "layout", "xiangyin_listview_header_view"), null);
        listView.addFooterView(footer);
        // The page-1 load is queued rather than run here, so it happens on a later pass of the UI
        // thread after onCreateView returns.
        refreshData();
    }

    // 供同包的任务类加载指定页
    static void requestPage(SelectNetworkPictureFragment fragment, int page) {
        fragment.loadPage(page);
    }

    private void bindListenersAndReceivers() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        getActivity().registerReceiver(netSelectedReceiver, createNetFilter());
        // netSelectedReceiver handles "com.vallavex.ykyin.net" and netReceiver handles the big-image
        // selection action; both are unregistered in onDestroy.
        getActivity().registerReceiver(netReceiver, createNetSelectedFilter());
    }

    private static IntentFilter createNetFilter() {
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction("com.vallavex.ykyin.net");
        return netFilter;
    }

    private static IntentFilter createNetSelectedFilter() {
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction("timepack_big_img_net_selected");
        return netFilter;
    }

    /**
     * Both are built when the fragment is constructed, so bindListenersAndReceivers can register
     * them and onDestroy can unregister the same objects.
     */
    final BroadcastReceiver netSelectedReceiver = new ClearCheckReceiver(this);
    final BroadcastReceiver netReceiver = new SyncCheckReceiver(this);


    /**
     * Queues NetworkPictureRefreshTask with no delay and returns at once; the reload itself runs
     * later on the UI thread.
     */
    public void refreshData() {
        refreshLayout.postDelayed(new NetworkPictureRefreshTask(this), 0);
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoad() {
        // Load-more is queued on the UI thread as a LoadMoreRunnable rather than run inside the
        // callback.
        refreshLayout.postDelayed(new LoadMoreRunnable(this), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getResourceId(getActivity(), "layout", "xiangyin_fragment_select_network_picture"), container, false);
        initViews(rootView);
        // Listeners are bound only after initViews, because they need refreshLayout to have been
        // found.
        bindListenersAndReceivers();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
        // The empty catch swallows the IllegalArgumentException thrown for a receiver that is not
        // registered.
        try {
            getActivity().unregisterReceiver(netSelectedReceiver);
            getActivity().unregisterReceiver(netReceiver);
        } catch (Exception e) {
        }
    }

}
