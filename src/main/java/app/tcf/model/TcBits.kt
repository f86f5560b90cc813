package app.tcf.model

/**
 * The bits of a TC string segment and their base64url form (RFC 4648 alphabet, no padding), as
 * the TCF v2 specification lays them out: integers most significant bit first, letters as 6-bit
 * offsets from 'A', times in deciseconds.
 */
internal class TcBits(private val bits: StringBuilder = StringBuilder()) {

    /**
     * Read cursor only. Writes always append at the end and ignore it.
     */
    private var position = 0

    fun writeInt(value: Long, length: Int) {
        // Only the low length bits are written and higher bits are dropped. For example, 5 in 3
        // bits gives 101.
        for (i in length - 1 downTo 0) bits.append(if ((value shr i) and 1L == 1L) '1' else '0')
    }

    fun writeBool(value: Boolean) {
        bits.append(if (value) '1' else '0')
    }

    fun writeLetters(letters: String) {
        val upper = letters.uppercase()
        // A missing letter is written as 'A' (0). For example, "en" becomes E and N, which are 4
        // and 13.
        for (i in 0 until 2) writeInt((upper.getOrElse(i) { 'A' } - 'A').toLong().coerceIn(0L, 63L), 6)
    }

    /** Bits for ids 1 to length: set where the field's choice is true. */
    fun writeField(field: BitField, length: Int) {
        for (id in 1..length) writeBool(field.getConsent(id) == true)
    }

    /** A vendor section in bit-field form: the highest listed id, then one bit per id. */
    fun writeVendors(field: BitField) {
        // An empty field writes a maximum of 0 and no id bits.
        val max = field.keys().maxOrNull() ?: 0
        writeInt(max.toLong(), 16)
        // false marks bit-field form rather than ranges.
        writeBool(false)
        writeField(field, max)
    }

    /** Ranges of vendor ids: single ids and start-end runs. */
    fun writeRanges(ids: List<Int>) {
        val ranges = mutableListOf<IntArray>()
        for (id in ids.sorted()) {
            val last = ranges.lastOrNull()
            // Sorted ids merge into runs: 1, 2, 3, 7 gives 1-3 and 7. A repeated id starts a new
            // single range.
            if (last != null && last[1] + 1 == id) last[1] = id else ranges.add(intArrayOf(id, id))
        }
        writeInt(ranges.size.toLong(), 12)
        for (range in ranges) {
            // A single id has this flag clear and no end id.
            writeBool(range[0] != range[1])
            writeInt(range[0].toLong(), 16)
            if (range[0] != range[1]) writeInt(range[1].toLong(), 16)
        }
    }

    fun readInt(length: Int): Long {
        var value = 0L
        for (i in 0 until length) {
            // Past the end, bits read as 0 without failing, so the fields of a short string come
            // out as 0.
            value = (value shl 1) or (if (position < bits.length && bits[position] == '1') 1L else 0L)
            position++
        }
        return value
    }

    fun readBool(): Boolean = readInt(1) == 1L

    fun readLetters(): String {
        val first = 'A' + readInt(6).toInt()
        val second = 'A' + readInt(6).toInt()
        return "$first$second"
    }

    /** Every id from 1 to length, each with its bit as the choice. */
    fun readField(length: Int): BitField {
        val field = BitField()
        for (id in 1..length) {
            if (readBool()) field.add(id) else field.disable(id)
        }
        return field
    }

    /** A vendor section in either form; every id up to the highest is given a choice. */
    fun readVendors(): BitField {
        val max = readInt(16).toInt()
        if (!readBool()) return readField(max)
        val field = BitField()
        // In range form every id up to the maximum starts out refused, and the listed ranges then
        // become consented.
        for (id in 1..max) field.disable(id)
        val count = readInt(12).toInt()
        for (i in 0 until count) {
            val isRange = readBool()
            val start = readInt(16).toInt()
            val end = if (isRange) readInt(16).toInt() else start
            // A range whose end is below its start adds nothing.
            for (id in start..end) field.add(id)
        }
        return field
    }

    fun toBase64Url(): String {
        val padded = StringBuilder(bits)
        // Pads to whole bytes first, then to whole 6-bit characters. For example, 13 bits become
        // 16, then 18, giving three characters.
        while (padded.length % 8 != 0) padded.append('0')
        while (padded.length % 6 != 0) padded.append('0')
        val out = StringBuilder()
        var i = 0
        while (i < padded.length) {
            out.append(ALPHABET[padded.substring(i, i + 6).toInt(2)])
            i += 6
        }
        return out.toString()
    }

    companion object {
        private const val ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_"

        /** Throws IllegalArgumentException on a character outside the alphabet. */
        fun fromBase64Url(text: String): TcBits {
            val bits = StringBuilder()
            for (c in text) {
                val value = ALPHABET.indexOf(c)
                require(value >= 0) { "not a base64url character: $c" }
                // Each character gives 6 bits, most significant first.
                for (i in 5 downTo 0) bits.append(if ((value shr i) and 1 == 1) '1' else '0')
            }
            return TcBits(bits)
        }
    }
}
