package app.tcf.model

/**
 * Reads the core segment of a TC string into a new [TcModel] without a vendor list, each core
 * field into the model field TcStringCodec writes it from. Every id a bit field covers gets a
 * choice, so refused ids read back as listed and refused.
 */
object TcStringDecoder {

    /** Throws IllegalArgumentException when the string is not base64url. */
    fun decode(tcString: String): TcModel {
        // Only the core segment, the part before the first '.', is read. Any later segments are
        // ignored.
        val bits = TcBits.fromBase64Url(tcString.substringBefore('.'))
        val model = TcModel(null)
        // The version is skipped, so a string of any version is read with this layout.
        bits.readInt(6)
        // Deciseconds back to milliseconds, so the times lose their last two digits.
        model.created = bits.readInt(36) * 100
        model.updated = bits.readInt(36) * 100
        model.cmpId = bits.readInt(12).toInt()
        model.cmpVersion = bits.readInt(12).toInt()
        model.consentScreen = bits.readInt(6).toInt()
        model.consentLanguage = bits.readLetters()
        model.vendorListVersion = bits.readInt(12).toInt()
        model.policyVersion = bits.readInt(6).toInt()
        model.serviceSpecific = bits.readBool()
        model.nonStandardStacks = bits.readBool()
        model.specialFeatureOptIns = bits.readField(TcStringCodec.SPECIAL_FEATURE_BITS)
        model.purposeConsents = bits.readField(TcStringCodec.PURPOSE_BITS)
        model.purposeLegitimateInterests = bits.readField(TcStringCodec.PURPOSE_BITS)
        model.purposeOneTreatment = bits.readBool()
        val country = bits.readLetters()
        // "AA" is the specification's unknown country; the model keeps its default for it.
        if (country != "AA") model.publisherCountryCode = country
        // Every id up to the highest gets a choice, refused where it was not consented.
        model.vendorConsents = bits.readVendors()
        model.specialFeatureConsents = bits.readVendors()
        return model
    }
}
