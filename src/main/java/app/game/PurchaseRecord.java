package app.game;

/**
 * A store purchase as GameSettings keeps it, under <productId>.trans_id, .reason, .price_paid
 * and .purchase_time_stamp. For a store receipt the reason holds the store's purchase data and
 * pricePaid its signature, so the receipt can be sent again.
 */
public class PurchaseRecord {
	public String productId;
	public String transactionId;
	public String reason;
	/**
	 * For a store receipt this is the receipt's signature, not an amount, so it need not parse as
	 * a number.
	 */
	public String pricePaid;
	public long purchaseTime;

	public PurchaseRecord(String productId, String transactionId, String reason, String pricePaid, long purchaseTime) {
		this.productId = productId;
		this.transactionId = transactionId;
		this.reason = reason;
		this.pricePaid = pricePaid;
		this.purchaseTime = purchaseTime;
	}
}
