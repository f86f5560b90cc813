/*
 * Common header of every protocol message: type, message id, user id, error code and push flag.
 * Reading goes through MessageBase.readMessage, which hands each key/value line to
 * parseHeaderField. Writing starts with writeTo, which emits the type ordinal line and the header
 * lines, and writeTerminator emits the SECEND line at which readMessage stops. The flagged field
 * lives only in memory and is neither written nor parsed.
 */
package app.protocol;

public abstract class Message extends MessageBase {

   private int errorCode;
   private int messageId;
   private MessageType messageType;
   private boolean pushFlag;
   private boolean flagged;
   private int userId;


   public Message(MessageType messageType) {
      this.messageType = messageType;
   }

   public Message(MessageType messageType, int userId) {
      this.messageType = messageType;
      this.userId = userId;
   }

   @Override
   public void parseHeaderField(LineReader reader, String key, String value) {
      // Unknown keys are ignored; numeric fields use Integer.parseInt, which throws
      // NumberFormatException on non-numeric text.
      if(key.equals("MID")) {
         this.messageId = Integer.parseInt(value);
      } else if(key.equals("UID")) {
         this.userId = Integer.parseInt(value);
      } else if(key.equals("ERR")) {
         this.errorCode = Integer.parseInt(value);
      } else if(key.equals("PFS")) {
         // Only the exact value "P" sets the flag; any other value clears it.
         this.pushFlag = value.equals("P");
      }

   }

   public int getErrorCode() {
      return this.errorCode;
   }

   public int getMessageId() {
      return this.messageId;
   }

   public MessageType getMessageType() {
      return this.messageType;
   }

   public int getUserId() {
      return this.userId;
   }

   public boolean isFlagged() {
      return this.flagged;
   }

   public boolean isPushFlag() {
      return this.pushFlag;
   }

   public void setErrorCode(int errorCode) {
      this.errorCode = errorCode;
   }

   public void setMessageId(int messageId) {
      this.messageId = messageId;
   }

   @Override
   public String toString() {
      // Output begins with ", ", e.g. ", messageId=7, userId=3, errorCode=0, push=N".
      StringBuilder builder = new StringBuilder();
      builder.append(", messageId=");
      builder.append(this.messageId);
      builder.append(", userId=");
      builder.append(this.userId);
      builder.append(", errorCode=");
      builder.append(this.errorCode);
      builder.append(", push=");
      String push;
      if(this.pushFlag) {
         push = "Y";
      } else {
         push = "N";
      }

      builder.append(push);
      return builder.toString();
   }

   public void setMessageType(MessageType messageType) {
      this.messageType = messageType;
   }

   public void setFlagged(boolean flagged) {
      this.flagged = flagged;
   }

   /**
    * Marks a message the server sends on its own (a credit, a debit) rather than as a reply.
    */
   public void setPushFlag(boolean pushFlag) {
      this.pushFlag = pushFlag;
   }

   public void setUserId(int userId) {
      this.userId = userId;
   }

   public void writeTo(LineWriter writer) throws ProtocolException {
      if(this.messageType == null) {
         System.out.println("messageType is null");
      }

      if(writer == null) {
         System.out.println("writer is null");
      }

      // The type travels as its enum ordinal, e.g. HEART_BEAT is written as "7", so reordering
      // MessageType changes the codes on the wire.
      writer.writeString(this.messageType.ordinal() + "\n");
      // All three numbers are always written, zero included.
      this.writeInt(writer, "MID", this.messageId);
      this.writeInt(writer, "UID", this.userId);
      this.writeInt(writer, "ERR", this.errorCode);
      String key = "PFS";
      String value;
      if(this.pushFlag) {
         value = "P";
      } else {
         value = "N";
      }

      // PFS is always written because the value is never null: "P" for push, "N" otherwise.
      this.writeOptionalString(writer, key, value);
   }

   public void writeTerminator(LineWriter writer) throws ProtocolException {
      // SECEND is one of the lines at which readMessage stops reading.
      writer.writeString("SECEND");
      writer.writeChar(10);
   }
}
