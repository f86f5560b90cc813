package app.protocol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * LineReader over a byte stream (a socket's input), reading UTF-8 lines. A read error or the end
 * of the stream gives null, which ends the message being read.
 */
public class StreamLineReader implements LineReader {

   private BufferedReader reader;

   public StreamLineReader(InputStream in) {
      // UTF-8 is named so the reading does not depend on the platform's default charset.
      this.reader = new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")));
   }

   @Override
   public String readLine() {
      try {
         return this.reader.readLine();
      } catch(IOException e) {
         // A broken stream looks to callers the same as its end.
         return null;
      }
   }

   @Override
   public void close() throws ProtocolException {
      try {
         this.reader.close();
      } catch(IOException e) {
         throw new ProtocolException(e.toString());
      }
   }
}
