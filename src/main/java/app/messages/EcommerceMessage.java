/*
 * Carries coin balances, spends, earns, receipts and pack purchases as tagged header fields under
 * MessageType.ECOMMERCE. parseHeaderField fills one field per tag it recognises, and writeTo emits
 * the base fields, then every field here in a fixed order, then the terminator. Both directions
 * pass the base class its share first. The type value selects which fields carry meaning, but the
 * message is written the same way whatever the type.
 */
package app.messages;

import app.protocol.LineReader;
import app.protocol.LineWriter;
import app.protocol.Message;
import app.protocol.MessageType;
import app.protocol.ProtocolException;

/**
 * Coin and purchase message. The type says what it carries: 3 a spend or earn of amount (negative
 * for a spend) or a store receipt, 4 a pack purchase of productId, 6 a balance to set, 1 a balance
 * to sync. A type 3 reply without the push flag acknowledges a change sent from here; pushed 3
 * and 4 are credits and debits made by the server.
 */
public class EcommerceMessage extends Message {
    /**
     * Decides which fields below matter for this message, yet writeTo sends all of them for every
     * type, so unused numbers go out as 0.
     */
    private int type; // TYP
    private int amount; // AMT
    private String reason; // RSN
    private String label; // LBL
    private String source; // SRC
    private String category; // CAT
    private String timeText; // TMT
    private long time; // TIM
    private int balance; // BAL
    private int productId; // PRD
    /**
     * Parsed true only when the value is exactly "T", and any other value reads as false.
     */
    private boolean coins; // COI
    private String signData; // SIG
    private String productCode; // PCD
    private String orderId; // OID

    public EcommerceMessage() {
        super(MessageType.ECOMMERCE);
    }

    /**
     * For requests that carry no amount, such as a balance sync of type 1, where amount, balance
     * and productId stay 0.
     */
    public EcommerceMessage(int userId, int type) {
        super(MessageType.ECOMMERCE, userId);
        this.type = type;
    }

    /**
     * For example, new EcommerceMessage(userId, 3, -50, reason) asks to spend 50 coins, while a
     * positive amount earns.
     */
    public EcommerceMessage(int userId, int type, int amount, String reason) {
        super(MessageType.ECOMMERCE, userId);
        this.type = type;
        this.amount = amount;
        this.reason = reason;
    }

    public int getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public String getReason() {
        return reason;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    /**
     * True when a pack purchase is paid in coins.
     */
    public boolean isCoins() {
        return coins;
    }

    public void setCoins(boolean coins) {
        this.coins = coins;
    }

    /**
     * Set only on a store receipt.
     */
    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void parseHeaderField(LineReader reader, String name, String value) {
        // The base class sees every tag first, so shared fields are handled there. A tag matched
        // by neither leaves this message unchanged.
        super.parseHeaderField(reader, name, value);
        if (name.equals("TYP")) {
            // Integer.parseInt throws NumberFormatException on a malformed number, which is not a
            // ProtocolException, so callers catching only the latter will not catch it.
            this.type = Integer.parseInt(value);
        } else if (name.equals("AMT")) {
            this.amount = Integer.parseInt(value);
        } else if (name.equals("RSN")) {
            this.reason = value;
        } else if (name.equals("LBL")) {
            this.label = value;
        } else if (name.equals("SRC")) {
            this.source = value;
        } else if (name.equals("CAT")) {
            this.category = value;
        } else if (name.equals("TMT")) {
            this.timeText = value;
        } else if (name.equals("TIM")) {
            // Uses Long.parseLong because TIM is a long, matching writeLong in writeTo.
            this.time = Long.parseLong(value);
        } else if (name.equals("BAL")) {
            this.balance = Integer.parseInt(value);
        } else if (name.equals("PRD")) {
            this.productId = Integer.parseInt(value);
        } else if (name.equals("COI")) {
            this.coins = value.equals("T");
        } else if (name.equals("SIG")) {
            this.signData = value;
        } else if (name.equals("PCD")) {
            this.productCode = value;
        } else if (name.equals("OID")) {
            this.orderId = value;
        }
    }

    @Override
    public String toString() {
        return "MSEcommerceMessage [type=" + type + ", amount=" + amount + ", reason=" + reason
                + ", label=" + label + ", source=" + source + ", category=" + category
                + ", timeText=" + timeText + ", time=" + time + ", balance=" + balance
                + ", productId=" + productId + ", coins=" + coins + ", signData=" + signData
                + ", productCode=" + productCode + ", orderId=" + orderId + super.toString() + "]";
    }

    @Override
    public void writeTo(LineWriter writer) throws ProtocolException {
        // Base fields go first, mirroring the order parseHeaderField hands tags to the base class.
        super.writeTo(writer);
        writeInt(writer, "TYP", this.type);
        writeInt(writer, "AMT", this.amount);
        writeOptionalString(writer, "RSN", this.reason);
        writeOptionalString(writer, "LBL", this.label);
        writeOptionalString(writer, "SRC", this.source);
        writeOptionalString(writer, "CAT", this.category);
        writeOptionalString(writer, "TMT", this.timeText);
        // Written even when 0, so a reader cannot tell an unset time from a zero time.
        writeLong(writer, "TIM", this.time);
        writeInt(writer, "BAL", this.balance);
        writeInt(writer, "PRD", this.productId);
        writeBoolean(writer, "COI", this.coins);
        writeOptionalString(writer, "SIG", this.signData);
        writeOptionalString(writer, "PCD", this.productCode);
        writeOptionalString(writer, "OID", this.orderId);
        // Closes the message, so any new field must be written above this call, or it lands after
        // the end marker.
        writeTerminator(writer);
    }
}
