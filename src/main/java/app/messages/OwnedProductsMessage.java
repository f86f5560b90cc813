package app.messages;

import app.protocol.LineReader;
import app.protocol.LineWriter;
import app.protocol.Message;
import app.protocol.MessageType;
import app.protocol.ProtocolException;
import java.util.ArrayList;

/**
 * GET_PRODUCTS_OWNED: sent empty to ask for the user's products; the reply lists the owned
 * product ids (PRD) and, for the quiz game, the owned quiz ids (QZI). Both lists are Integers and
 * never null.
 */
public class OwnedProductsMessage extends Message {
    /**
     * Raw lists holding Integer values, so callers cast each element.
     */
    private ArrayList productIds = new ArrayList(); // PRD
    private ArrayList quizIds = new ArrayList(); // QZI

    public OwnedProductsMessage() {
        super(MessageType.GET_PRODUCTS_OWNED);
    }

    public OwnedProductsMessage(int userId) {
        super(MessageType.GET_PRODUCTS_OWNED, userId);
    }

    public ArrayList getProductIds() {
        return productIds;
    }

    public void setProductIds(ArrayList productIds) {
        this.productIds = productIds;
    }

    public ArrayList getQuizIds() {
        return quizIds;
    }

    @Override
    public void parseHeaderField(LineReader reader, String name, String value) {
        super.parseHeaderField(reader, name, value);
        if (name.equals("PRD")) {
            // A repeated PRD line replaces the list rather than adding to it.
            this.productIds = parseIntList(value);
        } else if (name.equals("QZI")) {
            this.quizIds = parseIntList(value);
        }
    }

    // reads the comma-joined form that writeIntList writes
    private static ArrayList parseIntList(String value) {
        ArrayList list = new ArrayList();
        // Empty parts are dropped: "" gives an empty list and "12,,7," gives [12, 7].
        String[] parts = value.split(",");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() > 0) {
                // A part that is not a number throws NumberFormatException.
                list.add(Integer.valueOf(Integer.parseInt(parts[i])));
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return "MSOwnedProductsMessage [productIds=" + productIds + ", quizIds=" + quizIds + super.toString() + "]";
    }

    @Override
    public void writeTo(LineWriter writer) throws ProtocolException {
        super.writeTo(writer);
        writeIntList(writer, "PRD", this.productIds);
        writeIntList(writer, "QZI", this.quizIds);
        writeTerminator(writer);
    }
}
