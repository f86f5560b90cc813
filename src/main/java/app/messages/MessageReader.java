package app.messages;

import app.protocol.LineReader;
import app.protocol.Message;
import app.protocol.MessageType;
import app.protocol.ProtocolException;

/**
 * Reads whole messages from a LineReader: the type's ordinal line, then the fields up to SECEND,
 * into the message class of that type.
 */
public class MessageReader {

    private MessageReader() {
    }

    /**
     * A new empty message of the type, or null for a type no class stands for.
     */
    public static Message create(MessageType type) {
        switch (type) {
            case CONNECTION:
                return new ClientNameMessage();
            case SEEK_PARTNER:
                return new SeekPartnerMessage();
            case PASS_THROUGH:
                return new PassThroughMessage();
            case ECOMMERCE:
                return new EcommerceMessage();
            case USER_IDENTIFICATION:
                return new ServerMessage();
            case GET_PRODUCTS_OWNED:
                return new OwnedProductsMessage();
            case VALIDATE_RECEIPT:
                return new ValidateReceiptMessage();
            default:
                return null;
        }
    }

    /**
     * Returns the next message, or null at the end of the stream. Messages of a type without a
     * class are read past; a type line that is not a known ordinal throws.
     */
    public static Message read(LineReader reader) throws ProtocolException {
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                return null;
            }
            // Blank lines between messages are passed over, so stray empty lines do not read as a
            // bad type line.
            line = line.trim();
            if (line.length() == 0) {
                continue;
            }
            int ordinal;
            try {
                ordinal = Integer.parseInt(line);
            } catch (NumberFormatException e) {
                throw new ProtocolException("bad message type line: " + line);
            }
            // The wire number is the constant's position in MessageType, so reordering or
            // inserting constants changes what every type line means.
            MessageType[] types = MessageType.values();
            if (ordinal < 0 || ordinal >= types.length) {
                throw new ProtocolException("unknown message type: " + ordinal);
            }
            Message message = create(types[ordinal]);
            if (message == null) {
                // The fields are consumed so the next loop starts on the next message's type line,
                // not mid-message.
                skipFields(reader);
                continue;
            }
            message.readMessage(reader);
            return message;
        }
    }

    private static void skipFields(LineReader reader) {
        while (true) {
            String line = reader.readLine();
            // Either end marker stops the skip; a null line ends it at the end of the stream
            // without throwing.
            if (line == null || line.equals("SECEND") || line.equals("MSGEND")) {
                return;
            }
        }
    }
}
