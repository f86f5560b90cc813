/*
 * Byte input; BinaryStreamReader refills its buffer through readChunk and treats a -1 return as
 * failure.
 */
package app.storage;

import java.io.IOException;

public interface ByteSource {

   int read(byte[] buffer) throws IOException;

   void close();

   int readChunk(byte[] buffer, int offset, int length, int minimum, boolean blocking) throws IOException;

}
