package app.game;

/**
 * A pack purchase sent to the server and not yet acknowledged: product id, price, whether it was
 * paid in coins, and the kind of product ("PACK" or "GAME"). GameSettings keeps the list under
 * tempChecksums1-4 so the purchase is replayed after a restart.
 */
public class PurchasedProduct {
	public int productId;
	public int value;
	/**
	 * True when the pack was paid in coins.
	 */
	public boolean premium;
	/**
	 * "PACK" or "GAME"; a String, so compare it with equals.
	 */
	public String source;

	public PurchasedProduct(int productId, int value, boolean premium, String source) {
		this.productId = productId;
		this.value = value;
		this.premium = premium;
		this.source = source;
	}
}
