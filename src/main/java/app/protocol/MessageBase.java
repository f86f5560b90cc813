/*
 * Serializable base for protocol messages that carry one key, a tab and a value per line.
 * readMessage loops over lines and hands each pair to the abstract parseHeaderField; the write
 * helpers emit lines in the same form, each ending with a newline character (10). The list helpers
 * join items with commas (44) and, like writeOptionalString, write nothing for absent values.
 */
package app.protocol;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class MessageBase implements Serializable {

   public abstract void parseHeaderField(LineReader reader, String key, String value);

   // reads tab-separated key/value lines until a section or message end marker
   public void readMessage(LineReader reader) {
      while(true) {
         String line = reader.readLine();
         // A null line marks end of input; SECEND and MSGEND both end the read.
         if(line == null || line.equals("SECEND") || line.equals("MSGEND")) {
            return;
         }

         // The split is at the first tab, so the value may itself contain tabs; a line without a
         // tab makes indexOf return -1 and substring throw StringIndexOutOfBoundsException.
         int tab = line.indexOf(9);
         String key = line.substring(0, tab);
         String value = line.substring(tab + 1);
         // The reader is passed on so an override can read further lines itself.
         this.parseHeaderField(reader, key, value);
      }
   }

   public void writeBoolean(LineWriter writer, String key, boolean value) throws ProtocolException {
      writer.writeString(key);
      writer.writeString("\t");
      String text;
      // Booleans are written as "T" or "F".
      if(value) {
         text = "T";
      } else {
         text = "F";
      }

      writer.writeString(text);
      writer.writeChar(10);
   }

   public void writeInt(LineWriter writer, String key, int value) throws ProtocolException {
      writer.writeString(key);
      writer.writeString("\t");
      writer.writeString(Integer.toString(value));
      writer.writeChar(10);
   }

   public void writeIntList(LineWriter writer, String key, ArrayList list) throws ProtocolException {
      // A null or empty list writes no line at all; key "IDS" with 3, 5 and 8 writes "IDS\t3,5,8".
      if(list != null && list.size() > 0) {
         writer.writeString(key);
         writer.writeString("\t");

         for(int i = 0; i < list.size(); ++i) {
            if(i != 0) {
               writer.writeChar(44);
            }

            // Each element must be an Integer; any other type throws ClassCastException.
            writer.writeString(Integer.toString(((Integer)list.get(i)).intValue()));
         }

         writer.writeChar(10);
      }

   }

   public void writeLong(LineWriter writer, String key, long value) throws ProtocolException {
      writer.writeString(key);
      writer.writeString("\t");
      writer.writeString(Long.toString(value));
      writer.writeChar(10);
   }

   public void writeOptionalString(LineWriter writer, String key, String value) throws ProtocolException {
      // A null value omits the whole line, key included.
      if(value != null) {
         writer.writeString(key);
         writer.writeString("\t");
         writer.writeString(value);
         writer.writeChar(10);
      }

   }

   public void writeStringList(LineWriter writer, String key, ArrayList list) throws ProtocolException {
      if(list != null && list.size() > 0) {
         writer.writeString(key);
         writer.writeString("\t");

         for(int i = 0; i < list.size(); ++i) {
            if(i != 0) {
               writer.writeChar(44);
            }

            // Elements must be Strings and are written unescaped.
            writer.writeString((String)list.get(i));
         }

         writer.writeChar(10);
      }

   }
}
