package net.obbelor.entities;

/**
 * One leave request of the user (GET_LEAVE_HISTORY query item): leaveType 0 personal, 1 sick,
 * 2 other; beginTime and endTime "yyyy/MM/dd"; day the number of days asked for.
 */
public class LeaveList {
	private int leaveType;
	private String beginTime;
	private String endTime;
	private String day;

	public int getLeaveType() {
		return leaveType;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getDay() {
		return day;
	}
}
