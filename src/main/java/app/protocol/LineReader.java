/*
 * Line-oriented input; a readLine result of null ends MessageBase.readMessage.
 */
package app.protocol;

public interface LineReader {

   void close() throws ProtocolException;


   String readLine();
}
