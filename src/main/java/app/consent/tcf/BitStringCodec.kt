package app.consent.tcf

import app.tcf.model.BitField

/**
 * The "0101..." strings the IAB keys hold for purposes, vendors and features: character i is the
 * choice for id i + 1.
 */
object BitStringCodec {

    /** Every id the string covers is listed, consented where its character is '1'. */
    fun decode(bits: String): BitField {
        val field = BitField()
        for (i in bits.indices) {
            // Any character but '1' disables the id: "1x1" lists ids 1 to 3, with only id 2
            // disabled.
            if (bits[i] == '1') field.add(i + 1) else field.disable(i + 1)
        }
        return field
    }

    /** Covers ids 1 up to the highest listed id, and at least up to length. */
    fun encode(field: BitField, length: Int = 0): String {
        // Example: consented ids {2, 5} with length 3 give "01001". Listed ids that are not
        // consented are written as '0'.
        val max = maxOf(length, field.keys().maxOrNull() ?: 0)
        val out = StringBuilder()
        for (id in 1..max) out.append(if (field.getConsent(id) == true) '1' else '0')
        return out.toString()
    }
}
