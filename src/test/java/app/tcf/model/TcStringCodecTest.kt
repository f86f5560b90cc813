/*
 * Round-trips consent data. A model with a few purposes, special features and vendors set is
 * encoded as a core-only TC string and decoded back. BitStringCodec turns a string of 0s and 1s
 * into a field and back again.
 */
package app.tcf.model

import app.consent.tcf.BitStringCodec
import app.consent.tcf.TcfConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The TC string and the IAB bit strings read back what was written. */
class TcStringCodecTest {

    @Test
    fun coreSegmentRoundTrips() {
        val model = TcModel(null)
        model.purposeConsents.add(1)
        // disable records an explicit false, which must come back as false rather than as an
        // absent id.
        model.purposeConsents.disable(2)
        model.purposeConsents.add(11)
        model.specialFeatureOptIns.add(2)
        model.vendorConsents.add(3)
        model.specialFeatureConsents.disable(5)
        val tcString = TcStringCodec.encode(model, TcfConfig(false, 2, listOf(TcSection.CORE)))
        assertTrue(tcString.startsWith("C"))

        val decoded = TcStringDecoder.decode(tcString)
        assertEquals(10, decoded.cmpId)
        assertEquals("EN", decoded.consentLanguage)
        // Integer division drops the last two digits, so the encoding keeps the time only to the
        // hundred: 1234567 would come back as 1234500.
        assertEquals(model.updated / 100 * 100, decoded.updated)
        assertEquals(true, decoded.purposeConsents.getConsent(1))
        assertEquals(false, decoded.purposeConsents.getConsent(2))
        assertEquals(true, decoded.purposeConsents.getConsent(11))
        assertEquals(true, decoded.specialFeatureOptIns.getConsent(2))
        assertEquals(true, decoded.vendorConsents.getConsent(3))
        assertEquals(false, decoded.vendorConsents.getConsent(1))
        assertEquals(false, decoded.specialFeatureConsents.getConsent(5))
        // Id 6 lies past the highest id written, so the decoded field has no entry for it and
        // gives null rather than false.
        assertNull(decoded.specialFeatureConsents.getConsent(6))
    }

    @Test
    fun bitStringsListEveryIdTheyCover() {
        val field = BitStringCodec.decode("0110")
        // Character i of the string stands for id i + 1, so four characters cover ids 1 to 4
        // whatever their bits.
        assertEquals(setOf(1, 2, 3, 4), field.keys())
        assertEquals(true, field.getConsent(2))
        assertEquals(false, field.getConsent(4))
        assertEquals("011000", BitStringCodec.encode(field, 6))
        assertEquals("", BitStringCodec.encode(BitField()))
    }
}
