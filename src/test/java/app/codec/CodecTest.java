/*
 * Round-trips strings through Codec and int arrays through IntListCodec, covering tab and newline
 * in text and negative, zero, empty and null input.
 */
package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class CodecTest {

    @Test
    public void credentialsSurviveTheLineProtocol() {
        String encoded = Codec.encode("ada\tlove lace\n");
        assertFalse(encoded.contains("\t") || encoded.contains("\n"));
        assertEquals("ada\tlove lace\n", Codec.decode(encoded));
    }

    @Test
    public void intListsRoundTrip() {
        int[] ids = {3000001, 0, -7, 42};
        assertArrayEquals(ids, IntListCodec.decode(IntListCodec.encode(ids)));
        // A null input decodes to an empty array, not to null.
        assertEquals(0, IntListCodec.decode(null).length);
        assertEquals(0, IntListCodec.decode(IntListCodec.encode(new int[0])).length);
    }
}
