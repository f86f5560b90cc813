/*
 * Pass-through message with two optional header fields, DEST for a destination and PAY for a
 * payload. Each parsed field goes to the base class before it is matched here. writeTo emits the
 * base headers, DEST, PAY and then the terminator.
 */
package app.messages;

import app.protocol.LineReader;
import app.protocol.LineWriter;
import app.protocol.Message;
import app.protocol.MessageType;
import app.protocol.ProtocolException;

public class PassThroughMessage extends Message {
    private String destination;
    private String payload;

    public PassThroughMessage() {
        super(MessageType.PASS_THROUGH);
    }

    @Override
    public void parseHeaderField(LineReader reader, String name, String value) {
        super.parseHeaderField(reader, name, value);
        // Names are matched exactly and case-sensitively; any other name is left to the base class
        // alone.
        if (name.equals("DEST")) {
            this.destination = value;
        } else if (name.equals("PAY")) {
            this.payload = value;
        }
    }

    @Override
    public String toString() {
        return "MSPassThroughMessage [destination=" + destination + ", payload=" + payload + "]";
    }

    @Override
    public void writeTo(LineWriter writer) throws ProtocolException {
        super.writeTo(writer);
        writeOptionalString(writer, "DEST", this.destination); // DEST
        writeOptionalString(writer, "PAY", this.payload); // PAY
        writeTerminator(writer);
    }
}
