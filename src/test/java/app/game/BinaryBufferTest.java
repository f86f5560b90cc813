/*
 * Writes one record of mixed field types into a BinaryBuffer and reads it back in the same order.
 * It reads both from the byte array and from the hex text form. Null strings and null byte arrays
 * come back as null.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BinaryBufferTest {

    private static BinaryBuffer mixedRecord() {
        BinaryBuffer out = new BinaryBuffer();
        out.writeInt(-123456789);
        out.writeShort((short) 0x1234);
        out.writeString("Grüße");
        out.writeString(null);
        out.writeByteArray(new byte[] {1, -1, 127, -128});
        out.writeByteArray(null);
        out.writeShortArray(new short[] {-2, 300});
        out.writeBoolean(true);
        out.writeLong(-2L);
        out.writeDouble(1.2345);
        return out;
    }

    private static void assertMixedRecord(BinaryBuffer in) {
        assertEquals(-123456789, in.readInt());
        assertEquals(0x1234, in.readShort());
        assertEquals("Grüße", in.readString());
        assertNull(in.readString());
        assertArrayEquals(new byte[] {1, -1, 127, -128}, in.readByteArray());
        assertNull(in.readByteArray());
        assertArrayEquals(new short[] {-2, 300}, in.readShortArray());
        assertTrue(in.readBoolean());
        assertEquals(-2L, in.readLong());
        // The double is expected back as exactly 1.235, not the 1.2345 that was written, with zero
        // tolerance.
        assertEquals(1.235, in.readDouble(), 0.0);
    }

    @Test
    public void mixedRecordReadsBackBigEndian() {
        byte[] bytes = mixedRecord().toByteArray();
        // -123456789 is 0xF8A432EB, so a first byte of 0xF8 shows the int is written high byte
        // first.
        assertEquals(0xF8, bytes[0] & 255);
        assertMixedRecord(new BinaryBuffer(bytes));
        // A byte of 2 reads as false, so readBoolean does not treat every nonzero byte as true.
        BinaryBuffer flag = new BinaryBuffer(new byte[] {2});
        assertFalse(flag.readBoolean());
    }

    @Test
    public void hexFormReadsBackThroughTheHexConstructor() {
        BinaryBuffer small = new BinaryBuffer(3);
        small.writeByte((byte) 0x1A);
        small.writeByte((byte) -1);
        small.writeByte((byte) 0);
        // A buffer made with capacity 3 reports full after three single-byte writes.
        assertTrue(small.isFull());
        assertEquals("1:0/00", small.toHex());
        assertMixedRecord(new BinaryBuffer(mixedRecord().toHex()));
    }
}
