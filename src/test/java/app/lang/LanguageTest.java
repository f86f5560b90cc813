package app.lang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LanguageTest {

    @Test
    public void aWordRoundTripsThroughItsBytesAndSortsByTheAlphabet() {
        Language estonian = new EstonianAlphabet();
        // o-tilde is stored as the ISO-8859-2 o-circumflex and comes back as o-tilde.
        byte[] bytes = estonian.toBytes("\u00f5un");
        // Each letter takes one byte, o-tilde included.
        assertArrayEquals(new byte[] { (byte) 0xf4, 'u', 'n' }, bytes);
        assertEquals("\u00f5un", estonian.decode(bytes));
        // The alphabet puts o-umlaut before o-tilde, against their code points.
        assertTrue(estonian.compare(estonian.toBytes("\u00f6\u00f6"), estonian.toBytes("\u00f5\u00f5")) < 0);
        // A word sorts before a longer word it begins.
        assertTrue(estonian.compare(estonian.toBytes("kala"), estonian.toBytes("kalad")) < 0);
        // Case is ignored in comparing.
        assertEquals(0, estonian.compare(estonian.toBytes("Kala"), estonian.toBytes("kala")));
    }
}
