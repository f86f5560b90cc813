package app.messages;

import app.protocol.LineReader;
import app.protocol.LineWriter;
import app.protocol.Message;
import app.protocol.MessageType;
import app.protocol.ProtocolException;

/**
 * USER_IDENTIFICATION: action 4 creates a user (without a username, an anonymous one for this
 * device), action 3 logs a user in. The reply carries the same action and, when ERR is 0, the
 * user's id in UID.
 */
public class ServerMessage extends Message {
    /**
     * These are the wire values of ACT; a reply carries the same value back.
     */
    public static final int LOGIN = 3;
    public static final int CREATE = 4;

    private int action; // ACT
    private String username; // USR
    private String password; // PWD
    private int gameId; // GID
    private int flag; // FLG

    public ServerMessage() {
        super(MessageType.USER_IDENTIFICATION);
    }

    public ServerMessage(int action) {
        // Built without a user id, since the id comes back in UID of the reply.
        super(MessageType.USER_IDENTIFICATION);
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public void parseHeaderField(LineReader reader, String name, String value) {
        super.parseHeaderField(reader, name, value);
        if (name.equals("ACT")) {
            // Numeric fields that do not parse throw NumberFormatException.
            this.action = Integer.parseInt(value);
        } else if (name.equals("USR")) {
            this.username = value;
        } else if (name.equals("PWD")) {
            this.password = value;
        } else if (name.equals("GID")) {
            this.gameId = Integer.parseInt(value);
        } else if (name.equals("FLG")) {
            this.flag = Integer.parseInt(value);
        }
    }

    @Override
    public String toString() {
        // The password is left out so logs never hold it.
        return "MSServerMessage [action=" + action + ", username=" + username + ", gameId=" + gameId + ", flag=" + flag + super.toString() + "]";
    }

    @Override
    public void writeTo(LineWriter writer) throws ProtocolException {
        super.writeTo(writer);
        writeInt(writer, "ACT", this.action);
        writeOptionalString(writer, "USR", this.username);
        // The password goes out as set; toString leaves it out.
        writeOptionalString(writer, "PWD", this.password);
        // gameId and flag are written on every message, 0 when never set.
        writeInt(writer, "GID", this.gameId);
        writeInt(writer, "FLG", this.flag);
        writeTerminator(writer);
    }
}
