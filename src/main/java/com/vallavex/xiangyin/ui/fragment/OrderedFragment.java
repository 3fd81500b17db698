/*
 * Order list screen with pull-to-refresh and load-more. Building the view finds the refresh layout
 * and list, shows the spinner, triggers an initial refresh, and binds a new order list to the
 * adapter. Refresh and load-more events are posted to the layout as runnables that hold this
 * fragment and share its orders, page and loading fields.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.vallavex.xiangyin.adapter.OrderListAdapter;
import com.vallavex.xiangyin.been.JsondataSaveOrder;
import com.vallavex.xiangyin.network.ApiRequest;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.OnLoadListener;
import com.vallavex.xiangyin.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnLoadListener {

    private View rootView;
    RefreshLayout refreshLayout;
    ListView listView;
    ImageView emptyImage;
    OrderListAdapter adapter;
    List<JsondataSaveOrder> orders;
    boolean loading;
    int page = 1;

    /**
     * Each page request uses a new callback. pageSize is the static value of 10 declared below.
     */
    void loadOrders(int pageNo) {

        ApiRequest request = new ApiRequest(getActivity(), new OrderedListCallback(OrderedFragment.this));
        request.getOrderList(pageSize, pageNo);
    }

    private void initViews(View view) {

        refreshLayout = (RefreshLayout) view.findViewById(ResourceUtil.getResId(getActivity(), "id", "refreshlayout"));
        listView = (ListView) view.findViewById(ResourceUtil.getResId(getActivity(), "id", "list"));
        emptyImage = (ImageView) view.findViewById(ResourceUtil.getResId(getActivity(), "id", "no_order_img"));

        refreshLayout.setColorSchemeResources(ResourceUtil.getResId(getActivity(), "color", "ykyin_orange"),
                ResourceUtil.getResId(getActivity(), "color", "ykyin_green"),
                ResourceUtil.getResId(getActivity(), "color", "ykyin_blue"));
        // Posting defers showing the spinner until the layout has had a pass. The Thread object
        // serves only as a Runnable and is never started.
        refreshLayout.post(new Thread(new ShowRefreshRunnable(OrderedFragment.this)));
        // onRefresh posts its work to the message queue, so the reload runs after the orders list
        // and adapter below are set up.
        onRefresh();

        orders = new ArrayList<>();
        if (adapter == null) {
            adapter = new OrderListAdapter(getActivity(), orders);
        }
        listView.setAdapter(adapter);
    }

    private void bindListeners() {

        refreshLayout.setOnRefreshListener(OrderedFragment.this);
        refreshLayout.setOnLoadListener(this);
    }

    static int pageSize = 10;

    @Override
    public void onLoad() {
        refreshLayout.postDelayed(new OrderedLoadMoreRunnable(OrderedFragment.this), 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused across onCreateView calls, but its widgets are looked up
        // again and its listeners rebound each time.
        if(rootView == null) {
            rootView = inflater.inflate(ResourceUtil.getResId(getActivity(), "layout", "xiangyin_fragment_ordered"), container, false);
        }
        initViews(rootView);
        bindListeners();
        return rootView;
    }

    @Override
    public void onRefresh() {
        // A zero delay still defers the reload to a later pass of the main message queue.
        refreshLayout.postDelayed(new OrderedReloadRunnable(OrderedFragment.this), 0);
    }
}
