/*
 * Checked exception used by LineWriter and LineReader.close, carrying only a message text.
 */
package app.protocol;

public class ProtocolException extends Exception {

   public ProtocolException(String message) {
      super(message);
   }
}
