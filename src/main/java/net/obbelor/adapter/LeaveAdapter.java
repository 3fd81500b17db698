/*
 * Binds each leave record into a row of the layout the base adapter inflates: the type named from
 * the leave_types array, begin and end joined by a dash, and the day count followed by the day
 * word.
 */
package net.obbelor.adapter;

import android.content.Context;
import android.widget.TextView;

import net.obbelor.R;
import net.obbelor.entities.LeaveList;

/**
 * Rows of the leave history: the type, the dates and the number of days.
 */
public class LeaveAdapter extends AbsViewHolderAdapter<LeaveList> {
	private final Context context;

	public LeaveAdapter(Context context, int layoutRes) {
		super(context, layoutRes);
		this.context = context;
	}

	@Override
	protected void bindData(int position, LeaveList item) {
		TextView type = getViewFromHolder(R.id.item_leave_type);
		TextView time = getViewFromHolder(R.id.item_leave_time);
		TextView days = getViewFromHolder(R.id.item_leave_days);
		String[] types = context.getResources().getStringArray(R.array.leave_types);
		int leaveType = item.getLeaveType();
		// A type outside the array, such as -1, shows an empty label instead of throwing.
		type.setText(leaveType >= 0 && leaveType < types.length ? types[leaveType] : "");
		time.setText(item.getBeginTime() + " - " + item.getEndTime());
		days.setText(item.getDay() + context.getString(R.string.day));
	}
}
