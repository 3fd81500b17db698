/*
 * Shows the user's leave records in a pull-to-refresh list fetched page by page from
 * GET_LEAVE_HISTORY, and opens BabyNoteActivity to file a new one. onResume and pull-down both
 * reload page 1 and replace the adapter contents, while pull-up requests the next page and appends
 * it. pageNum is shared by these entry points and by the response handler, which steps it back
 * when a load-more yields nothing or fails, so the same page is asked for again.
 */
package net.obbelor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import net.obbelor.adapter.LeaveAdapter;
import net.obbelor.entities.LeaveList;
import net.obbelor.http.HttpConstants;
import net.obbelor.http.HttpHelper;

import org.apache.http.Header;
import org.json.JSONObject;

public class BabyNoteListActivity extends PortraitBaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private ImageView mLeaveImage;

	private ImageView mBackImage;

	private PullToRefreshListView mPlv = null;

	private RelativeLayout mEmptyRelat;

	private TextView mEmptyText;

	/**
	 * Page last requested; it is 0 until onResume first sets it to 1.
	 */
	private int pageNum = 0;

	private LeaveAdapter mAdapter;

	/**
	 * Replaced by each successful response rather than added to; the adapter holds the combined
	 * list.
	 */
	private List<LeaveList> mLists = new ArrayList<LeaveList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_note_list);
		initView();
	}

	private void initView() {
		mLeaveImage = (ImageView) findViewById(R.id.leave_image);
		mBackImage = (ImageView) findViewById(R.id.leave_list_back);
		mPlv = (PullToRefreshListView) findViewById(R.id.leave_list);
		mEmptyRelat = (RelativeLayout) findViewById(R.id.empty_relat);
		mEmptyText = (TextView) findViewById(R.id.empty_text);
		mPlv.setEmptyView(mEmptyRelat);
		mEmptyText.setText(R.string.have_not_leave_records);
		mAdapter = new LeaveAdapter(this, R.layout.item_leave_list);
		mPlv.setAdapter(mAdapter);
		mPlv.setOnRefreshListener(this);
		mBackImage.setOnClickListener(this);
		mLeaveImage.setOnClickListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNum = 1;
		getLeaveList(pageNum, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Incremented before the request; the handler undoes this if the page is empty or the
		// request fails.
		pageNum++;
		getLeaveList(pageNum, false);
	}

	@Override
	protected void onResume() {
		// Reloading here also refreshes the list on return from BabyNoteActivity, so a newly filed
		// request shows up.
		pageNum = 1;
		getLeaveList(pageNum, true);
		super.onResume();
	}

	private void getLeaveList(int page, final boolean isRefresh) {
		showLoadingDialog("");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("Token", ObbelorApplication.token);
		params.put("page", page);
		params = HttpHelper.addCommParams(HttpConstants.GET_LEAVE_HISTORY, params);

		client.post(HttpConstants.GET_API + HttpConstants.GET_LEAVE_HISTORY, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					if (jsonObject.getInt("result") == 0) {
						Gson gson = new Gson();
						mLists = gson.fromJson(jsonObject.getJSONArray("query").toString(),
								new TypeToken<List<LeaveList>>() {
								}.getType());

						if (isRefresh) {
							mAdapter.update(mLists);
						} else {
							// An empty page while loading more means there are no further records:
							// pageNum steps back, e.g. from 3 to 2, so the next pull-up asks for
							// page 3 again.
							if (mLists.size() == 0) {
								pageNum--;
								ObbelorApplication.showShortToast(R.string.there_is_no_data);
							}
							mAdapter.append(mLists);
						}
					} else {
						// Refreshes always use page 1, so only load-more requests need the counter
						// restored.
						if (!isRefresh) {
							pageNum--;
						}
						ObbelorApplication.showShortToast(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (!isRefresh) {
					pageNum--;
				}
				ObbelorApplication.showShortToast(responseString);
			}

			@Override
			public void onFinish() {
				dismissLoadingDialog();
				// Ends the pull indicator whatever the outcome; without this the list would stay
				// in its refreshing state.
				mPlv.onRefreshComplete();
				super.onFinish();
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leave_list_back:
			finish();
			break;
		case R.id.leave_image:
			startActivity(new Intent(this, BabyNoteActivity.class));
			break;

		default:
			break;
		}
	}
}
