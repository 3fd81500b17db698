/*
 * Lists, binds and unbinds the user's attendance cards through three POST requests. Each request
 * carries the session token plus the common parameters from HttpHelper. The activity asks for the
 * card list when it starts, and reloads it after every bind or unbind that the server accepts.
 * Results come back on the async client's callbacks, which refill the adapter or show the server's
 * message as a toast. A card number typed into the input dialog must come to exactly 10 characters
 * before it is sent. The delete icon on each row opens a confirmation dialog, and only that
 * dialog's listener calls deleteCard.
 */
package net.obbelor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import net.obbelor.adapter.AbsViewHolderAdapter;
import net.obbelor.http.HttpConstants;
import net.obbelor.http.HttpHelper;
import net.obbelor.utils.Utils;
import net.obbelor.view.utils.DoubleButtonDialog;

import org.apache.http.Header;
import org.json.JSONObject;

public class BindAttendanceCardActivity extends PortraitBaseActivity implements OnClickListener {

	private ImageView mBack;
	private ListView mList;
	private RelativeLayout mEmptyRelat;
	private TextView mEmptyText;
	private AttentCardAdapter mAdapter;
	/**
	 * Replaced as a whole by each list response that parses, and handed to the adapter. It stays
	 * null until the first such response.
	 */
	private List<String> mCardList;
	/**
	 * Holds at most one confirmation dialog at a time, because showDeleteDialog always goes
	 * through dismissDeleteDialog before it builds a new one.
	 */
	DoubleButtonDialog mDoubleDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bing_card);

		initView();
	}

	private void initView() {

		mBack = (ImageView) findViewById(R.id.bing_card_back);
		mList = (ListView) findViewById(R.id.card_list);
		mEmptyRelat = (RelativeLayout) findViewById(R.id.empty_relat);
		mEmptyText = (TextView) findViewById(R.id.empty_text);
		mEmptyText.setText("您还没有绑定考勤卡");

		mBack.setOnClickListener(this);
		findViewById(R.id.add_card).setOnClickListener(this);

		mAdapter = new AttentCardAdapter(this, R.layout.item_attend_card);
		// The ListView shows empty_relat in place of rows whenever the adapter has no items. So
		// the "no card bound" text appears before the first response arrives and also when the
		// server returns an empty list.
		mList.setEmptyView(mEmptyRelat);
		mList.setAdapter(mAdapter);
		// The list is fetched once here. After that, only a successful bind or unbind fetches it
		// again.
		getCardList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bing_card_back:
			finish();
			break;
		case R.id.add_card:
			showInputDialog();
			break;

		default:
			break;
		}
	}

	private void showInputDialog() {

		final Dialog dialog = Utils.showCustomInputDialog(this, "请输入考勤卡号");

		Button btnBottomOk = (Button) dialog.findViewById(R.id.btn_common_bottom_ok);
		Button btnBottomCancel = (Button) dialog.findViewById(R.id.btn_common_bottom_cancel);
		final EditText editText = (EditText) dialog.findViewById(R.id.et_input);
		ImageView deleteImage = (ImageView) dialog.findViewById(R.id.dele_icon);
		deleteImage.setVisibility(View.VISIBLE);

		btnBottomOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The checks run in a fixed order: the field must not be empty, then the length
				// must be 10. Each failing check shows its own toast and leaves the dialog open.
				if (Utils.isEmptyString(getText(editText))) {
					ObbelorApplication.showShortToast(R.string.enter_the_attendance_card);

				} else if (removeAllSpace(getText(editText).trim()).length() != 10) {
					ObbelorApplication.showShortToast(R.string.card_number_to_10_digits);

				} else {
					// The dialog closes only after a valid number has been handed to addCard. It
					// closes before the server replies.
					addCard(removeAllSpace(getText(editText).trim()));
					dialog.cancel();
				}
			}
		});

		btnBottomCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();

			}
		});
		deleteImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.setText("");

			}
		});
	}

	/**
	 * Only the plain space character is removed. Tabs or other whitespace inside the text stay and
	 * count toward the 10-character check.
	 */
	public String removeAllSpace(String str) {
		String tmpstr = str.replace(" ", "");
		return tmpstr;
	}

	private void getCardList() {

		// The async client calls onFinish after either success or failure, so this loading dialog
		// is dismissed in both cases.
		showLoadingDialog("");
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("Token", ObbelorApplication.token);
		params = HttpHelper.addCommParams(HttpConstants.GET_ATTENF_CODE, params);

		client.post(HttpConstants.GET_API + HttpConstants.GET_ATTENF_CODE, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {

				try {
					JSONObject jsonObject = new JSONObject(response);

					Gson gson = new Gson();
					// The response must have the shape {"query":{"cardId":[...]}}. If a key is
					// missing or the value is not an array, an exception is thrown and caught
					// below, and mCardList and the adapter keep their old contents.
					mCardList = gson.fromJson(jsonObject.getJSONObject("query").getJSONArray("cardId").toString(),
							new TypeToken<List<String>>() {
							}.getType());

					mAdapter.update(mCardList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

				// The toast shows the raw response body passed to the failure callback. This can
				// be empty or markup rather than a readable message.
				ObbelorApplication.showShortToast(arg2);
			}

			public void onFinish() {

				dismissLoadingDialog();
				super.onFinish();

			};
		});

	}

	protected void addCard(String str) {


		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("Token", ObbelorApplication.token);
		// This is the 10-character number after trimming and space removal.
		params.put("cardId", str);
		params = HttpHelper.addCommParams(HttpConstants.BIND_CARD, params);

		client.post(HttpConstants.GET_API + HttpConstants.BIND_CARD, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {

				try {

					JSONObject jsonObject = new JSONObject(response);
					// A result of 0 means the bind was accepted. Both branches show the server's
					// message, but only success reloads the list so the new card appears.
					if (jsonObject.getInt("result") == 0) {

						ObbelorApplication.showShortToast(jsonObject.getString("message"));
						getCardList();
					} else {

						ObbelorApplication.showShortToast(jsonObject.getString("message"));
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {


			}

			@Override
			public void onFinish() {

				super.onFinish();
			}
		});

	}

	protected void deleteCard(String str) {
		// Unlike addCard, this request shows a loading dialog. Its onFinish dismisses it.
		showLoadingDialog("");

		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("Token", ObbelorApplication.token);
		params.put("cardId", str);
		params = HttpHelper.addCommParams(HttpConstants.UNBIND_CARD, params);

		client.post(HttpConstants.GET_API + HttpConstants.UNBIND_CARD, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String response) {

				try {

					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getInt("result") == 0) {

						ObbelorApplication.showShortToast(jsonObject.getString("message"));
						// Reloads from the server rather than removing the row locally, so the
						// list always mirrors what the server holds.
						getCardList();
					} else {
						ObbelorApplication.showShortToast(jsonObject.getString("message"));

					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				
			}

			public void onFinish() {
				dismissLoadingDialog();
				super.onFinish();

			};
		});

	}

	/**
	 * The listener captures cardStr, so confirming unbinds exactly the card whose row was tapped.
	 */
	protected void showDeleteDialog(final String cardStr) {
		dismissDeleteDialog();
		mDoubleDialog = new DoubleButtonDialog(this);
		mDoubleDialog.showDialog(getString(R.string.solution_the_card),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteCard(cardStr);
					}
				});
	}

	private void dismissDeleteDialog() {
		if (mDoubleDialog != null && mDoubleDialog.isShowing()) {
			mDoubleDialog.dismiss();
		}
		// The reference is cleared even when the dialog was not showing, so the next call always
		// creates a fresh dialog.
		mDoubleDialog = null;
	}

	/**
	 * This is an inner (non-static) class so that rows can call the activity's showDeleteDialog.
	 */
	public class AttentCardAdapter extends AbsViewHolderAdapter<String> {

		public AttentCardAdapter(Context context, int layoutRes) {
			super(context, layoutRes);
		}

		@Override
		protected void bindData(int pos, final String itemData) {

			TextView mTextView = getViewFromHolder(R.id.item_card_text);
			ImageView mImage = getViewFromHolder(R.id.item_delete_image);

			mTextView.setText(itemData);

			// The listener is set again on every bind and replaces any earlier one on the same
			// icon. This way a reused row always deletes the card it currently displays.
			mImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					showDeleteDialog(itemData);
				}
			});

		}

	}
}
