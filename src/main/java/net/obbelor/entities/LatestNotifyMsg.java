package net.obbelor.entities;

import org.json.JSONObject;

/**
 * The latest notice, menu and pick-up of the interact tab (LATEST_NOTIFY query), with whether the
 * user has read each. Times are in milliseconds; 0 means there is none. The read marks are the
 * device's own: the push receivers mark a new notice, menu or pick-up unread, and what the server
 * has newer than the stored copy is unread (takeNewerFrom).
 */
public class LatestNotifyMsg {
	private String notifContent;
	private long notifTime;
	private boolean notifRead = true;
	private String cookContent;
	private long cookTime;
	private boolean cookRead = true;
	private long pickTime;
	private boolean pickRead = true;
	private String title;
	private long publish_time;
	private int is_indiana;

	public LatestNotifyMsg() {
	}

	/** Reads the server's keys: notifContent, notifTime, cookContent, cookTime, pickTime, title, publish_time, is_indiana. */
	public LatestNotifyMsg(JSONObject query) {
		notifContent = query.optString("notifContent");
		notifTime = query.optLong("notifTime");
		cookContent = query.optString("cookContent");
		cookTime = query.optLong("cookTime");
		pickTime = query.optLong("pickTime");
		title = query.optString("title");
		publish_time = query.optLong("publish_time");
		is_indiana = query.optInt("is_indiana");
	}

	/**
	 * Joins the server's copy (this) with the one stored on the device: each of notice, menu and
	 * pick-up is taken from the stored copy, with its read mark, unless this one's is newer; a newer
	 * one is unread.
	 */
	public void takeNewerFrom(LatestNotifyMsg stored) {
		if (stored.notifTime >= notifTime) {
			notifContent = stored.notifContent;
			notifTime = stored.notifTime;
			notifRead = stored.notifRead;
		} else {
			notifRead = false;
		}
		if (stored.cookTime >= cookTime) {
			cookContent = stored.cookContent;
			cookTime = stored.cookTime;
			cookRead = stored.cookRead;
		} else {
			cookRead = false;
		}
		if (stored.pickTime >= pickTime) {
			pickTime = stored.pickTime;
			pickRead = stored.pickRead;
		} else {
			pickRead = false;
		}
	}

	public String getNotifContent() {
		return notifContent;
	}

	public void setNotifContent(String notifContent) {
		this.notifContent = notifContent;
	}

	public long getNotifTime() {
		return notifTime;
	}

	public void setNotifTime(long notifTime) {
		this.notifTime = notifTime;
	}

	public boolean isNotifRead() {
		return notifRead;
	}

	public void setNotifRead(boolean notifRead) {
		this.notifRead = notifRead;
	}

	public String getCookContent() {
		return cookContent;
	}

	public void setCookContent(String cookContent) {
		this.cookContent = cookContent;
	}

	public long getCookTime() {
		return cookTime;
	}

	public void setCookTime(long cookTime) {
		this.cookTime = cookTime;
	}

	public boolean isCookRead() {
		return cookRead;
	}

	public void setCookRead(boolean cookRead) {
		this.cookRead = cookRead;
	}

	public long getPickTime() {
		return pickTime;
	}

	public void setPickTime(long pickTime) {
		this.pickTime = pickTime;
	}

	public boolean isPickRead() {
		return pickRead;
	}

	public void setPickRead(boolean pickRead) {
		this.pickRead = pickRead;
	}

	public String getTitle() {
		return title;
	}

	public long getPublish_time() {
		return publish_time;
	}

	public int getIs_indiana() {
		return is_indiana;
	}
}
