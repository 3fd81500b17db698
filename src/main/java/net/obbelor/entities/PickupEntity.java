package net.obbelor.entities;

/**
 * One swipe of the baby's pick-up card (Gson fills the fields by their JSON keys): the time of
 * the swipe, the temperature taken then (may be empty or "null") and the photo taken then.
 */
public class PickupEntity {
	private String pickTime;
	private String temp;
	private String pickUrl;

	public String getPickTime() {
		return pickTime;
	}

	public String getTemp() {
		return temp;
	}

	public String getPickUrl() {
		return pickUrl;
	}
}
