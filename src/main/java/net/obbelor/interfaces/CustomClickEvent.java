package net.obbelor.interfaces;

/**
 * The callbacks of the app's popups: a button by its action id, or a chosen item.
 */
public class CustomClickEvent {

	public interface ClickListener {
		void actionClick(int acitonId);
	}

	public interface ItemClickListener {
		void actionItemClick(Object item);

		void actionItemClick(Object item, int imgId);
	}
}
