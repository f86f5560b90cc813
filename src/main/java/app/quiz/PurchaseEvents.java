package app.quiz;

/**
 * What a shop screen hears about purchases through the EventBus.
 */
public class PurchaseEvents {

	public interface Listener {
		/**
		 * The purchase state changed; the value is the new state.
		 */
		void onStateChanged(int state);

		/**
		 * Called with the server's answer to a pack purchase, whether it was accepted or not.
		 */
		void onPurchaseResult(PurchaseResult result);

		/**
		 * Something the screen shows has changed and may be redrawn.
		 */
		void onUpdate();
	}
}
