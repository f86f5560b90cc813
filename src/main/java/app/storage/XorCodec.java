/*
 * XOR-masks bytes with one shared key byte, copying byte arrays and big-endian ints into a buffer
 * and returning the next write offset. Applying the same key twice restores the original bytes.
 */
package app.storage;

import java.io.IOException;
import java.io.OutputStream;

public abstract class XorCodec {

   /**
    * Public and mutable, so any change affects every later call.
    */
   public static byte key = -75;


   // copies length bytes from source into dest at destOffset, XOR-ing each with key; returns the next offset
   public static int xorCopy(byte[] source, int length, byte[] dest, int destOffset) {
      int index = 0;

      int outPos;
      int nextPos;
      // Example: length 3 with destOffset 10 fills dest[10..12] and returns 13; length 0 returns
      // destOffset unchanged.
      for(outPos = destOffset; index < length; outPos = nextPos) {
         dest[outPos] = (byte)(source[index] ^ key);
         nextPos = outPos + 1;
         ++index;
      }

      return outPos;
   }

   public static int writeIntXor(int value, byte[] buffer, int offset) {
      // Bytes go out most significant first, each masked separately.
      buffer[offset] = (byte)((byte)(value >> 24) ^ key);
      buffer[offset + 1] = (byte)((byte)(value >> 16) ^ key);
      buffer[offset + 2] = (byte)((byte)(value >> 8) ^ key);
      buffer[offset + 3] = (byte)((byte)(value & 255) ^ key);
      return offset + 4;
   }

   public static void writeBytes(OutputStream out, byte[] data, int length) throws IOException {
      // Writes the first length bytes as they are, with no masking applied here.
      out.write(data, 0, length);
   }
}
