/*
 * Shows the user's points and sign-in days, sends a sign-in request when the launching intent says
 * the user has not signed in yet, and lists point changes in a pull-to-refresh list, four entries
 * per page. The counts arrive as intent extras, a successful sign-in updates them in memory, and
 * setData writes them to the screen. Each sign-in reply, and each sign-in failure, ends by
 * reloading page 1 of the list. Pulling down reloads page 1 and pulling up asks for the next page.
 * When a later page fails or comes back empty, nowPage is moved back.
 */
package net.obbelor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.net.tsz.afinal.FinalActivity;
import com.net.tsz.afinal.annotation.view.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.obbelor.adapter.AbsViewHolderAdapter;
import net.obbelor.entities.SignScore;
import net.obbelor.http.HttpConstants;
import net.obbelor.http.HttpHelper;
import net.obbelor.utils.DateUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class ReceiveIntegralActivity extends PortraitBaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(click = "onClick", id = R.id.intergal_back)
	ImageView mBackImg;
	@ViewInject(id = R.id.my_integral)
	TextView mIntegral;
	@ViewInject(id=R.id.integral_detail)
	TextView mIntegralDatailText;
	@ViewInject(click = "onClick", id = R.id.iv_instructions)
	ImageView mIntegralImg;

	@ViewInject(id = R.id.integral_progress)
	ProgressBar mIntegralProgress;
	@ViewInject(id = R.id.integral_webview)
	WebView mIntegralWebView;
	@ViewInject(click = "onClick", id = R.id.integral_sign_but)
	Button mSignDayBut;
	@ViewInject(id = R.id.integral_detail_list)
	PullToRefreshListView mSignDetailList;
	/**
	 * Holds the last page parsed from the server. It is replaced on each successful reply and then
	 * handed to the adapter.
	 */
	private List<SignScore> mList = new ArrayList<SignScore>();
	private ImtegralSignAdapter mAdapter;
	private boolean isSign = false;// 是否签过到
	private int mTotleScore = 0;// 积分
	private int mAtimeScore = 0;// 得分
	private int mSignDays = 0;// 签到天数
	/**
	 * Number of the last page asked for by a pull-up. It starts at 1 and is kept in step with the
	 * pages the adapter holds.
	 */
	private int nowPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_integral);
		FinalActivity.initInjectedView(this);
		init();
		initDate();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		// The bar gets a fixed value, 180 of 400, and is not derived from the score.
		mIntegralProgress.setMax(400);
		mIntegralProgress.setProgress(180);
		mIntegralWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mIntegralWebView.getSettings().setSupportZoom(true); // 设置出现缩放工具
		mIntegralWebView.getSettings().setBuiltInZoomControls(true);
		mIntegralWebView.getSettings().setJavaScriptEnabled(true);
		mIntegralWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mIntegralWebView.getSettings().setAllowFileAccess(true);
		mIntegralWebView.getSettings().setAppCacheEnabled(true);
		mIntegralWebView.getSettings().setLoadsImagesAutomatically(true);

		mIntegralWebView.loadUrl("https://www.baidu.com");

		mAdapter = new ImtegralSignAdapter(this, R.layout.item_integral_list);
		mSignDetailList.setOnRefreshListener(this);
		mSignDetailList.setAdapter(mAdapter);
	}

	private void initDate() {

		// Any non-zero "isSign" extra counts as signed. A missing extra defaults to 0, so the
		// activity signs in on entry.
		isSign = getIntent().getIntExtra("isSign", 0) == 0 ? false : true;
		mSignDays = getIntent().getIntExtra("signDays", 0);
		mTotleScore = getIntent().getIntExtra("score", 0);

		if (!isSign) {
			toSign();
		} else {
			// Already signed, so no request is sent: the stored counts are shown and the first
			// page of records is loaded.
			setData();
			getSignList(1);
		}
	}

	private void setData() {
		mSignDayBut.setText(getString(R.string.sign_days) + mSignDays
				+ getString(R.string.day));
		mIntegral.setText(getString(R.string.my_integral) + mTotleScore);
		// Once the user has signed in, taps on the button are ignored, so it cannot start a second
		// sign-in.
		mSignDayBut.setClickable(isSign ? false : true);
	}

	private void toSign() {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams params2 = new RequestParams();
		params2.put("Token", ObbelorApplication.token);

		RequestParams params = HttpHelper.addCommParams(
				HttpConstants.SIGN_OF_PARENT, params2);
		String url = HttpConstants.GET_API + HttpConstants.SIGN_OF_PARENT;
		mClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int pArg0, Header[] pArg1, String pArg2,
					Throwable pArg3) {
				ObbelorApplication.showLog("onFailure==" + pArg2);
				ObbelorApplication.showShortToast(R.string.sign_fail);
				// On a transport failure the counts and button text are not refreshed, but the
				// button stays clickable so the user can try again.
				setSignButBackground(false);

				getSignList(1);
			}

			@Override
			public void onSuccess(int pArg0, Header[] pArg1, String pArg2) {
				ObbelorApplication.showLog("onSuccess==" + pArg2);
				try {
					JSONObject json =new JSONObject(pArg2);
					if(json.getInt("result")==0){
						ObbelorApplication.showShortToast(R.string.sign_success);
						JSONObject query=json.getJSONObject("query");
						mAtimeScore=query.getInt("score");
						// Example: a total of 120 and a reply score of 5 give 125, and the day
						// count grows by one.
						mTotleScore += mAtimeScore;
						mSignDays++;
						isSign=true;
						setSignButBackground(true);
					}else {
						// A result of -4 is treated like a completed sign-in: the button is
						// locked, but the counts stay as they were.
						if (json.getInt("result")==-4){
							isSign=true;
							setSignButBackground(true);
						}else{
							isSign = false;
							setSignButBackground(false);
						}
						ObbelorApplication.showShortToast(json.getString("message"));
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				// Runs even when parsing throws, so the screen shows whatever counts were set
				// before the exception.
				setData();
				getSignList(1);
			}
		});
	}

	private void setSignButBackground(boolean success) {
		if (success) {
			mSignDayBut.setBackgroundResource(R.drawable.bg_sign_n);
			mSignDayBut.setClickable(false);
		} else {
			mSignDayBut.setBackgroundResource(R.drawable.bg_sign_s);
			mSignDayBut.setClickable(true);
		}

	}

	private void getSignList(final int page) {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams params2 = new RequestParams();
		params2.put("Token", ObbelorApplication.token);
		// The record endpoint is paged. Pages start at 1, and limit caps each page at four
		// entries.
		params2.put("page", page);
		params2.put("limit", 4);
		RequestParams params = HttpHelper.addCommParams(
				HttpConstants.USER_INTEGRAL_CHANGE_RECORD, params2);

		String url = HttpConstants.GET_API
				+ HttpConstants.USER_INTEGRAL_CHANGE_RECORD;
		mClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int pArg0, Header[] pArg1, String pArg2,
					Throwable pArg3) {
				mSignDetailList.onRefreshComplete();
				// Undoes the increment made by onPullUpToRefresh so the next pull asks for the
				// same page again. Page 1 needs no rollback.
				if (page > 1) {
					nowPage = page - 1;
				}
				ObbelorApplication.showShortToast(R.string.common_loading_fail);
				ObbelorApplication.showLog("onFailure==" + pArg2);
			}

			@Override
			public void onSuccess(int pArg0, Header[] pArg1, String pArg2) {
				ObbelorApplication.showLog("onSuccess==" + pArg2);
				mSignDetailList.onRefreshComplete();
				try {

					JSONObject jsonObject = new JSONObject(pArg2);

					if (jsonObject.getInt("result") == 0) {
						Gson gson = new Gson();
						mList = gson
								.fromJson(jsonObject.getJSONArray("query")
												.toString(),
										new TypeToken<List<SignScore>>() {
										}.getType());
						// Page 1 replaces the adapter's contents and later pages are appended. An
						// empty later page means the end was reached, so nowPage steps back.
						if (page == 1) {
							mAdapter.update(mList);
						} else {
							if (mList.size() != 0) {
								mAdapter.append(mList);
							} else {
								nowPage = page - 1;
								ObbelorApplication.showShortToast(R.string.there_is_no_data);
							}
						}
						// The detail heading is shown only while the list holds at least one
						// entry.
						if(mAdapter.getCount()==0){
							mIntegralDatailText.setVisibility(View.GONE);
						}else {
							mIntegralDatailText.setVisibility(View.VISIBLE);
						}
					} else {
						ObbelorApplication.showShortToast(jsonObject
								.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Each check compares the tapped view with one injected view. A tap on the sign button sends a
	 * new sign-in request, which ends by reloading page 1.
	 */
	public void onClick(View v) {
		if (v == mBackImg) {
			finish();
		}
		if (v == mIntegralImg) {
			startActivity(new Intent(this, IntegralRuleDescriptionActivity.class));
		}
		if (v == mSignDayBut) {
			toSign();
		}
	}

	public class ImtegralSignAdapter extends AbsViewHolderAdapter<SignScore> {

		public ImtegralSignAdapter(Context context, int layoutId) {
			super(context, layoutId);
		}

		@Override
		protected void bindData(int position, SignScore item) {
			TextView content = (TextView) getViewFromHolder(R.id.item_integral_content);
			TextView time = (TextView) getViewFromHolder(R.id.item_integral_content_time);
			TextView score = (TextView) getViewFromHolder(R.id.item_integral_num);
			content.setText(item.getContent());
			// Non-negative scores get a leading plus sign: 5 shows as "+5", 0 as "+0" and -3 as
			// "-3".
			score.setText(item.getScore() < 0 ? item.getScore() + "" : "+"
					+ item.getScore() + "");
			// ct is treated as seconds and converted to milliseconds. The 1000L literal makes the
			// product a long, so large timestamps do not overflow int.
			time.setText(DateUtils.getDateTime(item.getCt() * 1000L));
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		nowPage = 1;
		getSignList(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// nowPage is advanced before the request, and getSignList moves it back if that page fails
		// or is empty.
		nowPage++;
		getSignList(nowPage);
	}

}
