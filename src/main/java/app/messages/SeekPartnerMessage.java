/*
 * Seek-partner message whose one extra header, PART, holds the partner name. The parser passes
 * each field to the base class before keeping a PART value. The writer puts the base headers
 * first, the optional PART field next and the terminator last.
 */
package app.messages;

import app.protocol.LineReader;
import app.protocol.LineWriter;
import app.protocol.Message;
import app.protocol.MessageType;
import app.protocol.ProtocolException;

public class SeekPartnerMessage extends Message {

    private String partnerName;

    public SeekPartnerMessage() {
        super(MessageType.SEEK_PARTNER);
    }

    @Override
    public void parseHeaderField(LineReader reader, String name, String value) {
        super.parseHeaderField(reader, name, value);
        if (name.equals("PART")) {
            this.partnerName = value;
        }
    }

    @Override
    public String toString() {
        return "MSSeekPartnerMessage [partnerName=" + partnerName + "]";
    }

    @Override
    public void writeTo(LineWriter writer) throws ProtocolException {
        super.writeTo(writer);
        writeOptionalString(writer, "PART", this.partnerName); // PART
        writeTerminator(writer);
    }
}
