/*
 * Decodes big-endian binary data pulled from a ByteSource through a 32000-byte buffer kept in
 * fields. Each read method first checks available, refills from the source when too few bytes are
 * left, then consumes bytes at position, advancing it and shrinking available by the same amount.
 * Fixed-size values and short strings expect the needed bytes to be present after one refill.
 * readBytesInto, readByteArray and the long case of readWideString loop over as many refills as
 * needed. Because position and available are instance state, all reads through one instance share
 * them.
 */
package app.storage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class BinaryStreamReader {

   /**
    * Holds bytes fetched from the source; readWideString gathers any string longer than this
    * through readByteArray in chunks.
    */
   protected byte[] buffer = new byte[32000];
   /**
    * Index in buffer of the next unread byte.
    */
   protected int position = 0;
   /**
    * Count of unread bytes starting at position; every read subtracts what it consumes.
    */
   protected int available = 0;


   // big-endian 24-bit value from the internal buffer
   private int readUInt24(byte[] data, int offset) {
      // Example: bytes 01 02 03 give 0x010203 = 66051; results always fall in 0..16777215.
      return (this.buffer[offset] & 255) << 16 | (this.buffer[offset + 1] & 255) << 8 | this.buffer[offset + 2] & 255;
   }

   private int readInt32(byte[] buf, int pos) {
      // Assembles four bytes, most significant first, from the internal buffer; a first byte of
      // 0x80 or more yields a negative int.
      return (this.buffer[pos] & 255) << 24 | (this.buffer[pos + 1] & 255) << 16 | (this.buffer[pos + 2] & 255) << 8 | this.buffer[pos + 3] & 255;
   }

   public static final int toUnsigned(short val) {
      // Widens a short to 0..65535, e.g. -256 becomes 65280.
      return val & '\uffff';
   }

   private short toShort(byte high, byte low) {
      // The low byte is masked to 0..255 so its sign is dropped: high 0x01 with low 0xFF gives 256
      // + 255 = 511, high 0xFF with low 0x00 gives -256.
      return (short)((short)(high * 256) + ((short)low & 255));
   }

   protected void reset() {
      // Discards any buffered bytes so the next read refills from the source.
      this.position = 0;
      this.available = 0;
   }

   protected String decodeUtf8(byte[] bytes) {
      String text;
      try {
         // UTF-8 is a charset every Java runtime must support; the catch falls back to the
         // platform default charset.
         text = new String(bytes, "UTF-8");
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
         text = new String(bytes);
      }

      return text;
   }

   protected boolean readBoolean(ByteSource source) throws IOException {
      if (this.available < 1) {
         this.refill(source);
      }

      --this.available;
      // Any nonzero byte reads as true.
      return this.buffer[this.position++] != 0;
   }

   protected byte readByte(ByteSource source) throws IOException {
      if (this.available < 1) {
         this.refill(source);
      }

      byte value = this.buffer[this.position];
      ++this.position;
      --this.available;
      return value;
   }

   protected void readBytesInto(byte[] dest, int destPos, int bytesToRead, ByteSource source) throws IOException {
      // bytesToRead is reused as the size of each chunk copied, while toRead counts what remains;
      // 10 wanted with 4 buffered copies 4, refills, then copies 6.
      for(int toRead = bytesToRead; toRead > 0; toRead -= bytesToRead) {
         if (this.available < 1) {
            this.refill(source);
         }

         bytesToRead = this.available;
         if(bytesToRead >= toRead) {
            bytesToRead = toRead;
         }

         System.arraycopy(this.buffer, this.position, dest, destPos, bytesToRead);
         destPos += bytesToRead;
         this.position += bytesToRead;
         this.available -= bytesToRead;
      }

   }

   protected byte[] readByteArray(int byteLength, ByteSource source) throws IOException {
      byte[] result = new byte[byteLength];
      int destPtr = 0;
      int bytesToRead = byteLength;

      // Same chunked loop as readBytesInto, into a new array; byteLength 0 returns an empty array
      // without touching the source.
      for(int bytesRead = 0; bytesToRead > 0; bytesToRead -= bytesRead) {
         if (this.available < 1) {
            this.refill(source);
         }

         bytesRead = this.available;
         if(bytesRead >= bytesToRead) {
            bytesRead = bytesToRead;
         }

         System.arraycopy(this.buffer, this.position, result, destPtr, bytesRead);
         destPtr += bytesRead;
         this.position += bytesRead;
         this.available -= bytesRead;
      }

      return result;
   }

   protected void readIntsInto(int[] dest, int offset, int count, ByteSource source) throws IOException {
      for(int i = offset; i < offset + count; ++i) {
         // Refills only when fewer than 3 bytes remain, so each entry is taken whole from the
         // buffer.
         if (this.available < 3) {
            this.refill(source);
         }

         dest[i] = this.readUInt24(this.buffer, this.position);
         this.position += 3;
         this.available -= 3;
      }

   }

   protected int[] readInt24Array(int entryCount, ByteSource source) throws IOException {
      int[] result = new int[entryCount];

      for(int i = 0; i < entryCount; ++i) {
         if (this.available < 3) {
            this.refill(source);
         }

         result[i] = this.readUInt24(this.buffer, this.position);
         this.position += 3;
         this.available -= 3;
      }

      return result;
   }

   // fills indices 1..entryCount; index 0 stays 0
   protected int[] readInt24ArrayOffset(int entryCount, ByteSource source) throws IOException {
      int[] result = new int[entryCount + 1];

      for(int i = 1; i <= entryCount; ++i) {
         if (this.available < 3) {
            this.refill(source);
         }

         result[i] = this.readUInt24(this.buffer, this.position);
         this.position += 3;
         this.available -= 3;
      }

      return result;
   }

   protected String[] readStringArray(int entryCount, ByteSource source) throws IOException {
      String[] result = new String[entryCount];

      for(int i = 0; i < entryCount; ++i) {
         // Entries keep readString's null for a length byte of 255.
         result[i] = this.readString(source);
      }

      return result;
   }

   protected void readShortsInto(short[] dest, int offset, int count, ByteSource source) throws IOException {
      for(int i = offset; i < offset + count; ++i) {
         if (this.available < 2) {
            this.refill(source);
         }

         // Values are signed, so 0x8000 and above come out negative.
         dest[i] = this.toShort(this.buffer[this.position], this.buffer[this.position + 1]);
         this.position += 2;
         this.available -= 2;
      }

   }

   protected String[] readWideStringArray(int count, ByteSource source) throws IOException {
      String[] result = new String[count];

      for(int i = 0; i < count; ++i) {
         // Entries can be null; LocaleLoader treats such nulls as missing strings and fills them
         // from another language.
         result[i] = this.readWideString(source);
      }

      return result;
   }

   protected int readInt32Value(ByteSource source) throws IOException {
      if (this.available < 4) {
         this.refill(source);
      }

      int value = this.readInt32(this.buffer, this.position);
      this.position += 4;
      this.available -= 4;
      return value;
   }

   // one-byte length prefix, 255 means null
   protected String readString(ByteSource source) throws IOException {
      // Masking with 255 turns the signed byte into 0..255, with 255 kept as the null marker; a
      // prefix of 5 followed by five bytes decodes those five bytes.
      int length = this.readByte(source) & 255;
      String result;
      if(length == 255) {
         result = null;
      } else {
         byte[] bytes = new byte[length];
         if(this.available < length) {
            // Asks the source for at least the missing bytes so the whole string sits contiguously
            // in the buffer before copying.
            this.refillAtLeast(source, length - this.available);
         }

         for(int i = 0; i < length; ++i) {
            bytes[i] = this.buffer[this.position + i];
         }

         this.position += length;
         this.available -= length;
         result = this.decodeUtf8(bytes);
      }

      return result;
   }

   // two-byte length prefix, 65535 means null
   protected String readWideString(ByteSource source) throws IOException {
      int length = this.readUnsignedShort(source);
      String result;
      if(length == '\uffff') {
         result = null;
      } else if(length > this.buffer.length) {
         result = this.decodeUtf8(this.readByteArray(length, source));
      } else {
         byte[] bytes = new byte[length];
         if(this.available < length) {
            this.refillAtLeast(source, length - this.available);
         }

         for(int i = 0; i < length; ++i) {
            bytes[i] = this.buffer[this.position + i];
         }

         this.position += length;
         this.available -= length;
         result = this.decodeUtf8(bytes);
      }

      return result;
   }

   public int readUnsignedShort(ByteSource source) throws IOException {
      if(this.available < 2) {
         this.refill(source);
      }

      short raw = this.toShort(this.buffer[this.position], this.buffer[this.position + 1]);
      // Example: bytes FF FF give 65535, which readWideString treats as null.
      int value = toUnsigned(raw);
      this.position += 2;
      this.available -= 2;
      return value;
   }

   protected void refill(ByteSource source) throws IOException {
      // readChunk gets the buffer, current position and leftover count, with -1 where
      // refillAtLeast passes a byte count; reading resumes at index 0, so the count returned is
      // taken as the number of valid bytes from the start of the buffer.
      this.available = source.readChunk(this.buffer, this.position, this.available, -1, true);
      // A return of -1 becomes an IOException that each read method passes on to its caller.
      if (this.available == -1) {
         throw new IOException("WelteviaBinaryStreamReader.refillBuffer: bytes remaining -1");
      }

      this.position = 0;
   }

   protected void refillAtLeast(ByteSource source, int minimum) throws IOException {
      // Same as refill but passes the number of extra bytes still needed, which readString and
      // readWideString require.
      this.available = source.readChunk(this.buffer, this.position, this.available, minimum, true);
      if (this.available == -1) {
         throw new IOException("WelteviaBinaryStreamReader.refillBuffer: bytes remaining -1");
      }

      this.position = 0;
   }
}
