/*
 * Reads and writes primitives, strings and arrays in one byte array, with a single cursor shared
 * by reads and writes. Values must therefore be read back in the order and types they were
 * written. Numbers are big-endian, doubles are fixed point with three decimals, and arrays and
 * strings carry a length prefix where -1 stands for null. The array never grows, and writing past
 * its end throws ArrayIndexOutOfBoundsException.
 */
package app.game;

import java.io.UnsupportedEncodingException;

public class BinaryBuffer {
    private byte[] data;
    private int position;

    public BinaryBuffer() {
        this.position = 0;
        // Capacity is fixed at 400000 bytes for the buffer's life.
        this.data = new byte[400000];
    }

    public void reset() {
        // Only rewinds the cursor. Old bytes stay until later writes overwrite them.
        this.position = 0;
    }

    public BinaryBuffer(byte[] raw) {
        this.position = 0;
        // Wraps the given array without copying, so reads see the caller's array and writes change
        // it.
        this.data = raw;
    }

    public BinaryBuffer(String hex) {
        this.position = 0;
        this.data = new byte[hex.length() / 2];

        for(int i = 0; i < hex.length(); i += 2) {
            // Each character pair becomes one byte as (first - '0') * 16 + (second - '0'). This
            // reverses toHex: byte 26 is written as '1' and ':' and read back as 1*16+10 = 26.
            this.data[i / 2] = (byte)((hex.charAt(i) - 48) * 16 + hex.charAt(i + 1) - 48);
        }

    }

    public BinaryBuffer(int size) {
        this.position = 0;
        this.data = new byte[size];
    }

    private void appendBytes(byte[] value) {
        System.arraycopy(value, 0, this.data, this.position, value.length);
        this.position += value.length;
    }

    public boolean isFull() {
        // Compares the cursor with the array length, so it turns true once writes have exactly
        // filled the array or reads have reached its end.
        return this.position == this.data.length;
    }

    public String toHex() {
        // Covers only the bytes before the cursor. Each byte gives two characters, byte / 16 and
        // byte % 16 added to '0', so a digit above 9 appears as a character after '9'.
        char[] digits = new char[this.position * 2];

        for(int i = 0; i < this.position; ++i) {
            digits[i * 2] = (char)(this.data[i] / 16 + 48);
            digits[i * 2 + 1] = (char)(this.data[i] % 16 + 48);
        }

        return new String(digits);
    }

    public void writeByte(byte value) {
        this.data[this.position++] = value;
    }

    public byte readByte() {
        return this.data[this.position++];
    }

    public void writeByteArray(byte[] value) {
        if (value == null) {
            this.writeInt(-1);
        } else {
            this.writeInt(value.length);

            for(int i = 0; i < value.length; ++i) {
                this.writeByte(value[i]);
            }
        }

    }

    public byte[] readByteArray() {
        int size = this.readInt();
        if (size == -1) {
            return null;
        } else {
            byte[] value = new byte[size];

            for(int i = 0; i < size; ++i) {
                value[i] = this.readByte();
            }

            return value;
        }
    }

    public void writeShortArray(short[] value) {
        if (value == null) {
            this.writeInt(-1);
        } else {
            int size = value.length;
            this.writeInt(size);

            for(int i = 0; i < size; ++i) {
                this.writeShort(value[i]);
            }
        }

    }

    public short[] readShortArray() {
        int size = this.readInt();
        if (size == -1) {
            return null;
        } else {
            short[] value = new short[size];

            for(int i = 0; i < size; ++i) {
                value[i] = this.readShort();
            }

            return value;
        }
    }

    public void writeShort(short value) {
        this.data[this.position++] = (byte)(value >> 8);
        this.data[this.position++] = (byte)(value & 255);
    }

    public short readShort() {
        // Masking with 255 keeps each byte unsigned before shifting, so bytes 0x01 and 0xFF give
        // 256+255 = 511.
        short value = (short)((this.data[this.position] & 255) << 8 | this.data[this.position + 1] & 255);
        this.position += 2;
        return value;
    }

    public void writeBoolean(boolean value) {
        this.writeByte((byte)(value ? 1 : 0));
    }

    public boolean readBoolean() {
        byte value = this.readByte();
        // Only byte 1 reads as true; any other byte is false.
        return value == 1;
    }

    public void writeInt(int value) {
        this.data[this.position++] = (byte)(value >> 24);
        this.data[this.position++] = (byte)(value >> 16);
        this.data[this.position++] = (byte)(value >> 8);
        this.data[this.position++] = (byte)(value & 255);
    }

    public int readInt() {
        int value = (this.data[this.position] & 255) << 24 | (this.data[this.position + 1] & 255) << 16 | (this.data[this.position + 2] & 255) << 8 | this.data[this.position + 3] & 255;
        this.position += 4;
        return value;
    }

    public void writeDouble(double value) {
        // Scales by 1000 and adds 0.5 before truncating, so 1.2345 becomes 1235 and reads back as
        // 1.235. Digits past the third decimal are lost.
        this.writeInt((int)(value * 1000.0 + 0.5));
    }

    public double readDouble() {
        double v = (double)this.readInt();
        return v / 1000.0;
    }

    public void writeLong(long value) {
        this.data[this.position++] = (byte)((int)(value >> 56));
        this.data[this.position++] = (byte)((int)(value >> 48));
        this.data[this.position++] = (byte)((int)(value >> 40));
        this.data[this.position++] = (byte)((int)(value >> 32));
        this.data[this.position++] = (byte)((int)(value >> 24));
        this.data[this.position++] = (byte)((int)(value >> 16));
        this.data[this.position++] = (byte)((int)(value >> 8));
        this.data[this.position++] = (byte)((int)(value & 255L));
    }

    public long readLong() {
        long value = 0L;

        for(int i = 0; i < 8; ++i) {
            value <<= 8;
            // Shifts in one byte at a time, most significant first, in the same order writeLong
            // uses.
            value |= (long)(this.data[this.position + i] & 255);
        }

        this.position += 8;
        return value;
    }

    public void writeString(String value) {
        if (value == null) {
            this.writeShort((short)-1);
        } else {
            try {
                byte[] utf = value.getBytes("UTF-8");
                // The length prefix counts UTF-8 bytes, not characters, so "é" writes length 2.
                this.writeShort((short)utf.length);
                this.appendBytes(utf);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    public String readString() {
        try {
            short size = this.readShort();
            // -1 is the null marker that writeString writes.
            if (size == -1) {
                return null;
            } else {
                String value = new String(this.data, this.position, size, "UTF-8");
                this.position += size;
                return value;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public byte[] toByteArray() {
        byte[] result = new byte[this.position];
        // Returns a new array holding only the bytes before the cursor.
        System.arraycopy(this.data, 0, result, 0, this.position);
        return result;
    }
}
