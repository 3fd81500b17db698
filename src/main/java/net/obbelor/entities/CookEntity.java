package net.obbelor.entities;

/**
 * One dish of the daily menu: its name and its section (1 big stroke, 2 small stroke,
 * 3 vegetable, 4 snack, 5 soup).
 */
public class CookEntity {
	private String name;
	private int type;

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}
}
