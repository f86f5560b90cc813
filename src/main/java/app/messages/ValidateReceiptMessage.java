/*
 * Holds the server's verdict on a receipt in three tagged fields, PRD, RES and DET. They are read
 * tag by tag in parseHeaderField and written by writeTo between the base fields and the
 * terminator.
 */
package app.messages;

import app.protocol.LineReader;
import app.protocol.LineWriter;
import app.protocol.Message;
import app.protocol.MessageType;
import app.protocol.ProtocolException;

/**
 * VALIDATE_RECEIPT: the server's verdict on a store receipt sent as an ECOMMERCE message. A result
 * of 1 means valid; anything else means not valid.
 */
public class ValidateReceiptMessage extends Message {
    private String product; // PRD
    private int result; // RES
    private String details; // DET

    public ValidateReceiptMessage() {
        super(MessageType.VALIDATE_RECEIPT);
    }

    public ValidateReceiptMessage(int userId, String product, int result, String details) {
        super(MessageType.VALIDATE_RECEIPT, userId);
        this.product = product;
        this.result = result;
        this.details = details;
    }

    public String getProduct() {
        return product;
    }

    public int getResult() {
        return result;
    }

    public String getDetails() {
        return details;
    }

    @Override
    public void parseHeaderField(LineReader reader, String name, String value) {
        super.parseHeaderField(reader, name, value);
        // PRD here is a plain string, unlike OwnedProductsMessage, which reads the same tag as a
        // comma-joined list of ints.
        if (name.equals("PRD")) {
            this.product = value;
        } else if (name.equals("RES")) {
            // A non-numeric RES throws NumberFormatException from Integer.parseInt.
            this.result = Integer.parseInt(value);
        } else if (name.equals("DET")) {
            this.details = value;
        }
    }

    @Override
    public String toString() {
        return "MSValidateReceiptMessage [product=" + product + ", result=" + result + ", details=" + details + super.toString() + "]";
    }

    @Override
    public void writeTo(LineWriter writer) throws ProtocolException {
        super.writeTo(writer);
        writeOptionalString(writer, "PRD", this.product);
        // Always written, so an unset result goes out as 0 and reads as not valid.
        writeInt(writer, "RES", this.result);
        writeOptionalString(writer, "DET", this.details);
        writeTerminator(writer);
    }
}
