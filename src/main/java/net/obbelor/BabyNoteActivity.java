/*
 * Lets the user fill in a leave request (type, start and end dates, number of days and an optional
 * reason) and posts it to the server's TO_LEAVE endpoint. All clickable views route through
 * onClick, which opens the type dialog or a date picker, sends the request, or closes the screen.
 * The dialogs write their choices into the row TextViews and into mLeaveType and
 * mYear/mMonth/mDay. requestLeave later reads those TextViews back as request fields. A zero
 * result closes the activity; otherwise the server message or raw response is shown as a toast.
 */
package net.obbelor;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Calendar;

import net.obbelor.http.HttpConstants;
import net.obbelor.http.HttpHelper;

import org.apache.http.Header;
import org.json.JSONObject;

public class BabyNoteActivity extends PortraitBaseActivity implements View.OnClickListener {

	private RelativeLayout mTypeRelat;

	private RelativeLayout mStartTimeRelat;

	private RelativeLayout mEndTimeRelat;

	private TextView mTypeText;

	private TextView mStratTimeText;

	private TextView mEndTimeText;

	private TextView mLeaveDays;

	private TextView mLeaveContent;

	private Button mSubmitBtn;

	private ImageView back;

	/**
	 * Position of the item picked in the type dialog, sent as leaveType; it stays 0 until the user
	 * picks another item.
	 */
	private int mLeaveType = 0;

	/**
	 * Date fields shared between pickDate's dialog setup and its callback; mMonth is zero-based as
	 * in Calendar and is shifted by one only when formatted.
	 */
	private int mYear;

	private int mMonth;

	private int mDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_note);
		initView();
	}

	/**
	 * Must run after setContentView, since every lookup reads the inflated layout; all five
	 * clickable views share this activity as their listener.
	 */
	private void initView() {
		mTypeRelat = (RelativeLayout) findViewById(R.id.leave_type_relat);
		mStartTimeRelat = (RelativeLayout) findViewById(R.id.leave_start_time_relat);
		mEndTimeRelat = (RelativeLayout) findViewById(R.id.leave_end_time_relat);
		mTypeText = (TextView) findViewById(R.id.leave_type);
		mStratTimeText = (TextView) findViewById(R.id.leave_start_time);
		mEndTimeText = (TextView) findViewById(R.id.leave_end_time);
		mLeaveDays = (TextView) findViewById(R.id.leave_days);
		mLeaveContent = (TextView) findViewById(R.id.leave_content);
		mSubmitBtn = (Button) findViewById(R.id.my_leave_btn);
		back = (ImageView) findViewById(R.id.leave_back);

		mTypeRelat.setOnClickListener(this);
		mStartTimeRelat.setOnClickListener(this);
		mEndTimeRelat.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.leave_back:
			finish();
			break;
		case R.id.leave_type_relat:
			showTypeDialog();
			break;
		case R.id.leave_start_time_relat:
			// The argument picks the target in the date callback: 1 writes the start date, any
			// other value the end date.
			pickDate(1);
			break;
		case R.id.leave_end_time_relat:
			pickDate(2);
			break;
		case R.id.my_leave_btn:
			requestLeave();
			break;

		default:
			break;
		}
	}

	private void showTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(null);
		builder.setTitle("选择请假类型");
		final String[] leaveType = new String[] { "事假", "病假", "其他" };

		builder.setItems(leaveType, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mTypeText.setText(leaveType[which]);
				// which is the index into leaveType, so the stored type code matches the item's
				// position, e.g. the second item gives 1.
				mLeaveType = which;
			}
		});
		builder.show();
	}

	private void requestLeave() {
		// The post is sent only when all four invalidateText calls return false; the && chain
		// stops at the first call that returns true, so later fields are not checked.
		if (!invalidateText(mTypeText, R.string.please_input_type)
				&& !invalidateText(mStratTimeText, R.string.please_input_start_time)
				&& !invalidateText(mLeaveDays, R.string.please_input_leave_days)
				&& !invalidateText(mEndTimeText, R.string.please_input_end_time)) {
			showLoadingDialog("");

			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("Token", ObbelorApplication.token);
			// Numeric values are sent as strings built by concatenation, e.g. type 2 becomes "2".
			params.put("leaveType", mLeaveType + "");
			params.put("beginTime", getText(mStratTimeText));
			params.put("endTime", getText(mEndTimeText));
			params.put("day", getText(mLeaveDays));
			// The request carries the text typed into mLeaveContent as its reason, or a blank
			// placeholder when none was typed.
			String reason = getText(mLeaveContent);
			params.put("reason", reason.length() > 0 ? reason : " ");
			// Common parameters for this endpoint are added only after every request field is in
			// place, and the returned object replaces params.
			params = HttpHelper.addCommParams(HttpConstants.TO_LEAVE, params);

			client.post(HttpConstants.GET_API + HttpConstants.TO_LEAVE, params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						// A result of 0 means the request was accepted; any other value comes with
						// a message for the user. A body that is not JSON or lacks these keys
						// lands in the catch and is shown raw.
						if (jsonObject.getInt("result") == 0) {
							ObbelorApplication.showShortToast(R.string.leave_success);
							finish();
						} else {
							ObbelorApplication.showShortToast(jsonObject.getString("message"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						ObbelorApplication.showShortToast(responseString);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					ObbelorApplication.showShortToast(responseString);
				}

				@Override
				public void onFinish() {
					// Runs after either success or failure, so the loading dialog opened before
					// the post is closed in both cases.
					dismissLoadingDialog();
					super.onFinish();
				}

			});
		}
	}

	private void pickDate(final int type) {
		// Resets the picker's starting date to today each time, so an earlier pick does not carry
		// over into the next dialog.
		getDisplayData();
		Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@TargetApi(11)
			@Override
			public void onDateSet(DatePicker mDatePicker, int year, int monthOfYear, int dayOfMonth) {
				Calendar calendar = Calendar.getInstance();
				// calendar holds today at midnight and serves as the lower bound for the picked
				// date.
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
				long time = calendar.getTimeInMillis();
				mDatePicker.setMinDate(time);
				Calendar calendar2 = Calendar.getInstance();
				calendar2.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
				long time1 = calendar2.getTimeInMillis();
				// On API 11 and later the whole picked date is compared with today's midnight, so
				// picking yesterday yields today while any later day is kept. The older branch
				// instead compares year, month and day one at a time and lowers each field that
				// exceeds today's value.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					if (time1 < time) {
						mYear = calendar.get(Calendar.YEAR);
						mMonth = calendar.get(Calendar.MONTH);
						mDay = calendar.get(Calendar.DAY_OF_MONTH);
					} else {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
					}
				} else {
					if (year > calendar.get(Calendar.YEAR)) {
						mYear = calendar.get(Calendar.YEAR);
					} else {
						mYear = year;
					}
					if (year >= calendar.get(Calendar.YEAR) && monthOfYear > calendar.get(Calendar.MONTH)) {
						mMonth = calendar.get(Calendar.MONTH);
					} else {
						mMonth = monthOfYear;
					}
					if (year >= calendar.get(Calendar.YEAR) && monthOfYear >= calendar.get(Calendar.MONTH)
							&& dayOfMonth > calendar.get(Calendar.DAY_OF_MONTH)) {
						mDay = calendar.get(Calendar.DAY_OF_MONTH);
					} else {
						mDay = dayOfMonth;
					}
				}
				// mMonth is zero-based, so one is added before formatting, e.g. 0 becomes "01".
				String needFinishDate = formatDate(mYear, mMonth + 1, mDay);
				if (type == 1) {
					mStratTimeText.setText(needFinishDate);
				} else {
					mEndTimeText.setText(needFinishDate);
				}
			}
		}, mYear, mMonth, mDay);
		dialog.show();
	}

	private void getDisplayData() {
		Calendar cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Joins the parts with slashes and pads month and day to two digits: month 3 and day 7 give
	 * "/03/07" after the year, while 11 and 20 stay "/11/20".
	 */
	private String formatDate(int year, int month, int day) {
		StringBuilder date = new StringBuilder();
		date.append(year);
		date.append("/");
		if (month < 10) {
			date.append("0");
		}
		date.append(month);
		date.append("/");
		if (day < 10) {
			date.append("0");
		}
		date.append(day);
		return date.toString();
	}
}
