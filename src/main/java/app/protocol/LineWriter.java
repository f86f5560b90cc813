/*
 * Character output through which Message and MessageBase write keys, tabs, values and newlines.
 */
package app.protocol;

public interface LineWriter {

   void close() throws ProtocolException;


   void flush() throws ProtocolException;


   void writeChar(int c) throws ProtocolException;


   void writeString(String s) throws ProtocolException;
}
