package app.tcf.model

import app.consent.tcf.TcfConfig

/**
 * Writes a [TcModel] as a TC string, core segment, following the public TCF v2 layout. The
 * model's fields go into these core fields (TcStringDecoder reads them back the same way):
 * purposeConsents, purposeLegitimateInterests, specialFeatureOptIns and vendorConsents each to
 * its like-named core field, specialFeatureConsents to the vendor legitimate interests, and the
 * encoder's segments to the publisher restrictions.
 */
object TcStringCodec {

    /** Sets the model's creation time if unset and its update time to now. */
    fun encode(model: TcModel, config: TcfConfig): String {
        val now = System.currentTimeMillis()
        // 0 means unset, so the creation time survives later encodings.
        if (model.created == 0L) model.created = now
        model.updated = now

        val bits = TcBits()
        bits.writeInt(config.version.toLong(), 6)
        // Milliseconds become deciseconds, truncated: 1234567 ms gives 12345.
        bits.writeInt(model.created / 100, 36)
        bits.writeInt(model.updated / 100, 36)
        bits.writeInt(model.cmpId.toLong(), 12)
        bits.writeInt(model.cmpVersion.toLong(), 12)
        bits.writeInt(model.consentScreen.toLong(), 6)
        bits.writeLetters(model.consentLanguage)
        bits.writeInt(model.vendorListVersion.toLong(), 12)
        bits.writeInt(model.policyVersion.toLong(), 6)
        bits.writeBool(model.serviceSpecific)
        bits.writeBool(model.nonStandardStacks)
        bits.writeField(model.specialFeatureOptIns, SPECIAL_FEATURE_BITS)
        bits.writeField(model.purposeConsents, PURPOSE_BITS)
        bits.writeField(model.purposeLegitimateInterests, PURPOSE_BITS)
        bits.writeBool(model.purposeOneTreatment)
        bits.writeLetters(model.publisherCountryCode)
        bits.writeVendors(model.vendorConsents)
        bits.writeVendors(model.specialFeatureConsents)
        writeRestrictions(bits, model.tcStringEncoder)
        return bits.toBase64Url()
    }

    private fun writeRestrictions(bits: TcBits, encoder: TcStringEncoder) {
        val groups = mutableListOf<Pair<SegmentValue, MutableList<Int>>>()
        // Segments are numbered from 1 through segmentCount.
        for (purposeId in 1..encoder.segmentCount()) {
            for ((vendorId, value) in encoder.segment(purposeId)) {
                // SegmentValue equality covers both purpose and restriction. Vendors sharing both
                // form one entry, kept in first-seen order.
                val group = groups.firstOrNull { it.first == value }
                if (group != null) group.second.add(vendorId) else groups.add(Pair(value, mutableListOf(vendorId)))
            }
        }
        bits.writeInt(groups.size.toLong(), 12)
        for ((value, vendorIds) in groups) {
            bits.writeInt(value.purposeId.toLong(), 6)
            bits.writeInt(value.restriction.value.toLong(), 2)
            bits.writeRanges(vendorIds)
        }
    }

    /**
     * The decoder reads these same widths. Changing one means strings already stored no longer
     * read back correctly.
     */
    internal const val SPECIAL_FEATURE_BITS = 12
    internal const val PURPOSE_BITS = 24
}
