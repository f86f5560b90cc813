package app.quiz;

import java.util.ArrayList;

/**
 * Passes purchase events to the shop screens that listen; one bus for the process.
 */
public class EventBus {
	private static EventBus instance;

	private ArrayList listeners = new ArrayList();

	public static EventBus getInstance() {
		if (instance == null) {
			instance = new EventBus();
		}
		return instance;
	}

	/**
	 * A listener added twice is told once.
	 */
	public void addListener(PurchaseEvents.Listener listener) {
		// contains goes by equals, so an equal listener also counts as present.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Tells every listener the outcome of a purchase.
	 */
	public void post(PurchaseResult result) {
		// The loop runs over a copy, so a listener added during a callback is first told on the
		// next post.
		ArrayList copy = new ArrayList(listeners);
		for (int i = 0; i < copy.size(); i++) {
			((PurchaseEvents.Listener) copy.get(i)).onPurchaseResult(result);
		}
	}
}
