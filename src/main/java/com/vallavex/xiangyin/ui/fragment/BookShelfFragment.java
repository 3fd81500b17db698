/*
 * Bookshelf screen that shows the user's albums in a grid. Building the view finds its widgets and
 * attaches listeners. It then loads locally stored albums on the shared executor and requests the
 * first remote page. Grid clicks, long clicks and scroll-view touches go to separate listener
 * classes that hold this fragment, and they share package-visible state such as shelfItems, page
 * and loading. Deleting an album goes through a confirmation dialog first, then a server request
 * whose callback receives that album.
 */
package com.vallavex.xiangyin.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallavex.xiangyin.AppConstants;
import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.network.ApiRequest;
import com.vallavex.xiangyin.utils.ResourceUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class BookShelfFragment extends BaseFragment  {

	List<AllGalleryTab> books = new ArrayList<>();
	List<AllGalleryTab> shelfItems = new ArrayList<>();// 所有数据源

	BookShelfAdapter adapter;

	View rootView;

	private GridView gridView;

	LinearLayout bookshelfLine;

	ScrollView scrollView;

	LinearLayout footerLinear;

	boolean loading;

	int page = 1;

    DbUtils dbUtils5;

	/**
	 * Page size sent with each album-list request. It is shared by all instances because it is
	 * static.
	 */
	static int pageSize = 15;

    /**
	 * 顶部正在刷新的view
	 */
	TextView refreshTip;

	Handler handler = new BookShelfHandler(this);

	/**
	 * Each request gets its own callback, which remembers the page number it asked for.
	 */
	void loadPage(int page) {

		ApiRequest request = new ApiRequest(getActivity(), new BookShelfPageCallback(this, page));
		request.getAlbumList(pageSize, page);
	}

    private void initViews(View view) {

        gridView = (GridView) view.findViewById(ResourceUtil.getResId(getActivity(), "id", "bookShelf"));
        bookshelfLine = (LinearLayout) view.findViewById(ResourceUtil.getResId(getActivity(), "id", "bookshelf_line"));
        scrollView = (ScrollView) view.findViewById(ResourceUtil.getResId(getActivity(), "id", "timepack_MainGridViewScroll"));
        footerLinear = (LinearLayout) view.findViewById(ResourceUtil.getResId(getActivity(), "id", "timepack_MainGridViewFooterLinear"));
        refreshTip = (TextView) view.findViewById(ResourceUtil.getResId(getActivity(), "id", "timepack_tishi_shuaxin"));

        refreshTip.setVisibility(View.GONE);
        footerLinear.setVisibility(View.GONE);

        // The adapter is built once per fragment instance around shelfItems and is reattached to
        // each newly inflated grid.
        if (adapter == null) {
            adapter = new BookShelfAdapter(BookShelfFragment.this, shelfItems);
        }
        gridView.setAdapter(adapter);
    }

    // 删除图集
    void confirmDelete(final AllGalleryTab pbook){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("是否删除该作品？");
		builder.setPositiveButton("确认", new DeleteConfirmListener(BookShelfFragment.this, pbook));
		builder.setNegativeButton("取消", new DismissDialogListener(BookShelfFragment.this));
		builder.create().show();
	}

    private void bindListeners() {

        gridView.setOnItemClickListener(new BookItemClickListener(BookShelfFragment.this));
        gridView.setOnItemLongClickListener(new BookItemLongClickListener(BookShelfFragment.this));
        scrollView.setOnTouchListener(new BookShelfTouchListener(BookShelfFragment.this));
	}

    /**
     * The loading dialog is shown before sending, and the callback is given the book so the reply
     * can be applied to that entry.
     */
    final void deleteBook(final AllGalleryTab book) {
		showLoading(getActivity());
		ApiRequest request = new ApiRequest(getActivity(), new DeleteAlbumCallback(BookShelfFragment.this, book));
		// Both the remote id and the local id are sent, serialized by Gson into a single JSON
		// object.
		Map<String, Object> pMap = new HashMap<>();
		pMap.put("id", book.getAid_rem());
		pMap.put("localaid", book.getAid_loc());
		String dataJson = new Gson().toJson(pMap);
		request.deleteAlbum(dataJson);
	}

    private void loadLocalBooks(){
        AppConstants.executor.execute(new LoadLocalAlbumsTask(BookShelfFragment.this));
    }

	@Override
    public void onClick(View v) {
        super.onClick(v);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(ResourceUtil.getResId(getActivity(), "layout", "xiangyin_fragment_bookshelf"), container, false);

        dbUtils5 = DbUtils.create(getActivity());
        // The shared executor is created lazily with 20 threads the first time a bookshelf view is
        // built, and it must exist before loadLocalBooks runs.
        if(AppConstants.executor == null){
            AppConstants.executor = Executors.newFixedThreadPool(20);
        }

        initViews(rootView);
        bindListeners();
        loadLocalBooks();
        // Because page starts at 1, the first call requests page 1 with 15 items.
        loadPage(page);
        return rootView;
	}
}
