/*
 * Each write, flush and close goes to a UTF-8 BufferedWriter over the stream. Any IOException
 * comes back as a ProtocolException carrying the exception's text.
 */
package app.protocol;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * LineWriter over a byte stream (a socket's output), writing UTF-8. Nothing reaches the stream
 * before flush, so a whole message goes out at once.
 */
public class StreamLineWriter implements LineWriter {

   private Writer writer;

   public StreamLineWriter(OutputStream out) {
      this.writer = new BufferedWriter(new OutputStreamWriter(out, Charset.forName("UTF-8")));
   }

   @Override
   public void writeString(String s) throws ProtocolException {
      try {
         this.writer.write(s);
      } catch(IOException e) {
         throw new ProtocolException(e.toString());
      }
   }

   @Override
   public void writeChar(int c) throws ProtocolException {
      try {
         // Writes the char in the low 16 bits of c, so a code point above 0xFFFF is not written
         // whole.
         this.writer.write(c);
      } catch(IOException e) {
         throw new ProtocolException(e.toString());
      }
   }

   @Override
   public void flush() throws ProtocolException {
      try {
         // Pushes the buffered chars through the encoder to the stream.
         this.writer.flush();
      } catch(IOException e) {
         throw new ProtocolException(e.toString());
      }
   }

   @Override
   public void close() throws ProtocolException {
      try {
         // Flushes what is buffered, then closes the underlying stream as well.
         this.writer.close();
      } catch(IOException e) {
         throw new ProtocolException(e.toString());
      }
   }
}
