package net.obbelor.entities;

/**
 * The price of the video (and album) service (GET_VIDEO_PRICE query): its title, the price before
 * as the server writes it, and the price now in yuan.
 */
public class VideoPrice {
	private String title;
	private String primeCost;
	private double currentCost;

	public String getTitle() {
		return title;
	}

	public String getPrimeCost() {
		return primeCost;
	}

	public double getCurrentCost() {
		return currentCost;
	}
}
