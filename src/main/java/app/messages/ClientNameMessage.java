/*
 * Connection message that carries an optional client name under the header field CLT. Parsing
 * hands every field to the base class first and then keeps the CLT value. Writing emits the base
 * headers, then the optional CLT field, then the terminator, in that order.
 */
package app.messages;

import app.protocol.LineReader;
import app.protocol.LineWriter;
import app.protocol.Message;
import app.protocol.MessageType;
import app.protocol.ProtocolException;

public class ClientNameMessage extends Message {
    private String clientName; // CLT

    public ClientNameMessage() {
        super(MessageType.CONNECTION);
    }

    @Override
    public void parseHeaderField(LineReader reader, String name, String value) {
        super.parseHeaderField(reader, name, value);
        if (name.equals("CLT")) {
            this.clientName = value;
        }
    }

    @Override
    public String toString() {
        return "MSConnectionMessage [clientName=" + clientName + "]";
    }

    @Override
    public void writeTo(LineWriter writer) throws ProtocolException {
        super.writeTo(writer);
        writeOptionalString(writer, "CLT", this.clientName); // CLT
        writeTerminator(writer);
    }
}
