/*
 * Shows the shopping cart: server items in pages of 10 with pull-to-refresh and load-more, plus
 * the user's local AllGalleryTab rows passed to the same adapter. onCreateView builds the views
 * and an empty adapter, starts the background read of local rows, and binds listeners. onResume
 * then requests page 1, which CartPageCallback fills in. Adapter changes reported through
 * onDataChanged, and the check-all box, both end in updateTotal, which syncs the check-all box and
 * posts the checked total. The pay button sends the checked items to ConfirmOrderActivity.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallavex.xiangyin.adapter.DataChangedListener;
import com.vallavex.xiangyin.adapter.ShoppingCartAdapter;
import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.been.JsondataAddShopingCart;
import com.vallavex.xiangyin.network.ApiRequest;
import com.vallavex.xiangyin.ui.ConfirmOrderActivity;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.vallavex.xiangyin.widget.OnLoadListener;
import com.vallavex.xiangyin.widget.RefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopingCartFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, DataChangedListener, OnLoadListener {

    private View rootView;
    RefreshLayout refreshLayout;
    ListView listView;
    /**
     * Replaced by a new list on each page-1 response; later pages append to it.
     */
    List<JsondataAddShopingCart> cartItems;
    /**
     * Filled by LoadLocalCartTask on a background thread, and null until that read succeeds.
     */
    List<AllGalleryTab> localItems;
    private List<JsondataAddShopingCart> checkedItems;
    ShoppingCartAdapter adapter;
    CheckBox checkAllBox;
    TextView totalPriceText;
    RelativeLayout bottomBar;
    int page = 1;
    /**
     * Items asked for per request; CartPageCallback treats an empty page, or one whose size is not
     * a multiple of this, as the last.
     */
    static int pageSize = 10;
    /**
     * Set by CartPageCallback on a short page and cleared by RefreshCartTask; while it is true,
     * load-more requests nothing.
     */
    boolean noMoreData;
    ImageView emptyImage;

    private void loadCartPage(int page) {
        ApiRequest api = new ApiRequest(getActivity(), new CartPageCallback(this));
        api.getShoppingCart(pageSize, page);
    }

    private void initViews(View rootView) {
        bottomBar = (RelativeLayout) rootView.findViewById(ResourceUtil.getResourceId(getActivity(), "id", "bottom_rel"));
        bottomBar.setVisibility(View.GONE);
        checkAllBox = (CheckBox) rootView.findViewById(ResourceUtil.getResourceId(getActivity(), "id", "checked_all"));
        totalPriceText = (TextView) rootView.findViewById(ResourceUtil.getResourceId(getActivity(), "id", "total_tv"));
        emptyImage = (ImageView) rootView.findViewById(ResourceUtil.getResourceId(getActivity(), "id", "no_shoping_cart_img"));
        emptyImage.setVisibility(View.GONE);

        View payBtn = rootView.findViewById(ResourceUtil.getResourceId(getActivity(), "id", "account_tv"));
        // The pay button uses this fragment as its listener, and onClick tells it apart by view
        // id.
        payBtn.setOnClickListener(this);

        refreshLayout = (RefreshLayout) rootView.findViewById(ResourceUtil.getResourceId(getActivity(), "id", "refreshlayout"));
        listView = (ListView) rootView.findViewById(ResourceUtil.getResourceId(getActivity(), "id", "list"));
        refreshLayout.setColorSchemeResources(ResourceUtil.getResourceId(getActivity(), "color", "ykyin_orange"),
                ResourceUtil.getResourceId(getActivity(), "color", "ykyin_green"),
                ResourceUtil.getResourceId(getActivity(), "color", "ykyin_blue"));
        // The Thread is never started; post only calls its run on the UI thread, which shows the
        // spinner.
        refreshLayout.post(new Thread(new CartRefreshStartTask(this)));
        cartItems = new ArrayList<>();
        // On first creation localItems is still null here, since loadLocalCart runs after
        // initViews, so the adapter starts with no local rows.
        if (adapter == null) {
            adapter = new ShoppingCartAdapter(getActivity(), cartItems, localItems);
        }
        // The adapter reports item changes back through onDataChanged, which recomputes the total.
        adapter.setDataChangedListener(this);
        listView.setAdapter(adapter);
    }

    // 供同包的任务类加载指定页
    static void requestCartPage(ShopingCartFragment fragment, int page) {
        fragment.loadCartPage(page);
    }

    // 供同包的监听类设置全选状态
    static void applyCheckAll(ShopingCartFragment fragment, boolean isChecked) {
        fragment.setAllChecked(isChecked);
    }

    private void setAllChecked(boolean isChecked) {
        // With no items nothing changes: the boxes, the total and the empty view stay as they
        // were.
        if (cartItems == null || cartItems.size() <= 0) {
            return;
        }
        for (int i = 0; i < cartItems.size(); i++) {
            cartItems.get(i).setIsChecked(isChecked);
        }
        adapter.notifyDataSetChanged();
        updateTotal();
    }

    public static IntentFilter createRefreshFilter() {
        IntentFilter fliter = new IntentFilter();
        fliter.addAction("onrefresh_shoping_caet");
        return fliter;
    }

    final BroadcastReceiver refreshReceiver = new CartRefreshReceiver(this);

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        checkAllBox.setOnClickListener(new CheckAllClickListener(this));
        // Registered each time onCreateView runs and removed in onDestroy.
        getActivity().registerReceiver(refreshReceiver, createRefreshFilter());
    }

    private void loadLocalCart() {
        // The read runs off the UI thread and onCreateView does not wait for it, so localItems may
        // be filled after the first page has loaded.
        new Thread(new LoadLocalCartTask(this)).start();
    }

    @Override
    public void onRefresh() {
        refreshLayout.postDelayed(new RefreshCartTask(this), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    private void updateTotal() {
        if (cartItems != null && cartItems.size() > 0) {
            // total is number × price summed over checked items, in getPrice's integer units: 2 ×
            // 1500 plus 1 × 800 gives 3800.
            int total = 0;
            int totalCheck = 0;
            for (int i = 0; i < cartItems.size(); i++) {
                if (cartItems.get(i).isChecked()) {
                    int num = cartItems.get(i).getNumber();
                    int price = cartItems.get(i).getPrice();
                    total += num * price;
                    totalCheck += 1;
                }
            }

            // Equal counts mean every item is checked: 3 checked out of 3 sets the box, and 2 out
            // of 3 clears it.
            if (cartItems.size() == totalCheck) {
                checkAllBox.setChecked(true);// 当全部选中时让全选按钮也为选中
            } else {
                checkAllBox.setChecked(false);
            }

            // The text is set 100 ms later through a new Handler on the calling thread's Looper.
            new Handler().postDelayed(new TotalPriceUpdater(this, total), 100);
        } else {
            // A null or empty list shows the empty image and hides the bottom bar; the price text
            // keeps its last value.
            emptyImage.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDataChanged() {
        updateTotal();
    }

    @Override
    public void onLoad() {
        // LoadMoreCartTask decides whether another page is requested; here it is only queued.
        refreshLayout.postDelayed(new LoadMoreCartTask(this), 0);
    }

    /**
     * 跳转去结算
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ResourceUtil.getResourceId(getActivity(), "id", "account_tv")) {
            // The checked list is rebuilt on each tap, in cart order.
            checkedItems = new ArrayList<>();
            if (cartItems != null && cartItems.size() > 0) {
                for (int i = 0; i < cartItems.size(); i++) {
                    if (cartItems.get(i).isChecked()) {
                        checkedItems.add(cartItems.get(i));
                    }
                }
            }

            if (checkedItems.size() > 0) {
                Intent i = new Intent(getActivity(), ConfirmOrderActivity.class);
                Bundle b = new Bundle();
                // ArrayList is Serializable, and each item in it must be too for the Bundle to
                // carry it.
                b.putSerializable("checkedDatas", (Serializable) checkedItems); // 向下个页面传递的数据----已选中的项目
                i.putExtras(b);
                startActivity(i);
            } else {
                // With nothing checked, no screen opens and only a toast shows.
                Toast.makeText(getActivity(), "请至少选择一个", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getResourceId(getActivity(), "layout", "xiangyin_fragment_shoping_cart"), container, false);
        initViews(rootView);
        loadLocalCart();
        bindListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The empty catch swallows the IllegalArgumentException thrown if refreshReceiver is not
        // registered.
        try {
            getActivity().unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
        }
        System.gc();
    }

}
