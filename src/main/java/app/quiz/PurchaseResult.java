package app.quiz;

/**
 * The outcome of a pack purchase as the shop screens are told it: the pack's product id and
 * whether the server accepted it.
 */
public class PurchaseResult {
	/**
	 * Both fields are fixed when the result is built; nothing here changes them later.
	 */
	private int productId;
	private boolean accepted;

	public PurchaseResult(int productId, boolean accepted) {
		this.productId = productId;
		this.accepted = accepted;
	}

	public int getProductId() {
		return productId;
	}

	public boolean isAccepted() {
		return accepted;
	}
}
