package app.tcf.model

import app.consent.StorageKey
import app.consent.tcf.TcfConfig
import app.consent3.ErrorReporterProvider
import app.lifecycle.CmpManager
import choices.PublisherTc
import choices.PurposeMaps
import choices.VendorMaps
import app.consent.ConsentStore as CookieStorage
import app.lifecycle.Navigator
import repository.ConsentRepository

/**
 *  [TcModelLoader] takes a snapshot of the current values in the [TcModel] held by [ConsentRepository],
 *  and stores those in the corresponding properties of type: [VendorMaps], [PurposeMaps]
 *  and [PublisherTc]
 *
 *  These maps further extract the values stored in [BitField] and store them into [Map].
 *
 */

public class TcModelLoader(publisherPurposeIds: Set<Int>? = null, private val consentScreen: Int = 0) {

    public var consentString: String? = null
    public var serviceSpecific: Boolean = false
    public var nonStandardStacks: Boolean = false
    public var purposeOneTreatment: Boolean = false
    public var publisherCountryCode: String? = null
    public var cmpId: Int? = null
    public var cmpVersion: Int? = null
    public var gdprApplies: Boolean? = null

    public var cookieStorage: CookieStorage = ConsentRepository.cookieStorage()
    public var cookieAccessor: Navigator = ConsentRepository.cookieAccessor()

    public val tcfVersion: Int = 2

    public val purposes: PurposeMaps = PurposeMaps()
    public val specialFeatures: VendorMaps = VendorMaps()
    public val vendors: VendorMaps = VendorMaps()

    /** Assigns [Map] of publisher custom purpose id and associated consent values */
    public var publisherRestrictions: Map<String, Boolean> = mutableMapOf()

    public val publisherTc: PublisherTc = PublisherTc()

    /**
     * Only a [TcModel] present in [ConsentRepository] is used
     */
    init {

        // The error reporter is installed on every construction, before the repository model is
        // read or encoded.
        ConsentRepository.setErrorReporter(ErrorReporterProvider.reporter())

        // Without a model in the repository nothing below runs, so every property keeps its
        // default: null, false or an empty map.
        ConsentRepository.tcModel()?.let {
            // The model is encoded and stored before consentString is read, so that string is
            // taken after this encoding.
            ConsentRepository.setTcModel(TcStringCodec.encode(it,
                TcfConfig(true, 2, listOf(TcSection.CORE))))
            consentString = ConsentRepository.consentString()
            serviceSpecific = it.serviceSpecific
            nonStandardStacks = it.nonStandardStacks
            purposeOneTreatment = it.purposeOneTreatment
            publisherCountryCode = it.publisherCountryCode
            cmpId = it.cmpId
            cmpVersion = it.cmpVersion

            // True only when the stored int is exactly 1; any other stored value gives false,
            // never null.
            gdprApplies = CmpManager.sharedStorage().readInt(StorageKey.GDPR_APPLIES) == 1

            purposes.apply {
                // When publisherPurposeIds is given, only those ids are copied; when it is null,
                // every entry of the field is copied.
                consents = collectFilteredMap(it.purposeConsents, publisherPurposeIds)
                legitimateInterest = collectFilteredMap(it.purposeLegitimateInterests,
                    publisherPurposeIds)
            }

            specialFeatures.apply {

                consents = collectBooleanMap(it.specialFeatureOptIns)
                // Special features take opt-ins only; they have no legitimate interest.
                legitimateInterest = emptyMap()
            }

            vendors.apply {

                consents = collectBooleanMap(it.vendorConsents)
                legitimateInterest = collectBooleanMap(it.specialFeatureConsents)
            }

            publisherRestrictions = collectBooleanMap(it.specialFeatureOptIns)

            publisherTc.apply {

                // This reads the repository model again rather than `it`, and gives -1 when
                // vendorLegitimateInterests is missing or empty.
                firstNonStandardId = firstEntryId

                restrictions = collectBooleanMap(it.publisherRestrictions)
                publisherPurposes = collectBooleanMap(it.publisherPurposes)

                vendorMaps.apply {
                    consents = collectBooleanMap(it.vendorsDisclosed)
                    legitimateInterest = collectBooleanMap(it.vendorsAllowed)
                }

                // Example: key 7 found in segments 1 and 3 gives {"7": {"1": v1, "3": v3}}.
                segments = buildNestedMap(it.tcStringEncoder)
            }
        }
    }

    /** First key of the model's vendorLegitimateInterests, or -1 when there is none */
    private val firstEntryId: Int
        get() = ConsentRepository.tcModel()?.vendorLegitimateInterests?.let {
            if (!it.isEmpty()) it.keys().first() else -1
        } ?: -1


    /** Groups the encoder's entries by key, each mapped by segment index to its [SegmentValue] */
    private fun buildNestedMap(encoder: TcStringEncoder): MutableMap<String, MutableMap<String, SegmentValue>> {

        val defaultMap: MutableMap<String, MutableMap<String, SegmentValue>> = mutableMapOf()

        if (encoder.segmentCount() > 0) {

            // Segments are numbered from 1, so each index is shifted by one both for the lookup
            // and for the inner key.
            repeat(encoder.segmentCount()) { index ->

                for (entry in encoder.segment(index + 1)) {

                    // The inner map is created on a key's first appearance, so values from later
                    // segments join it rather than replace it.
                    if (!defaultMap.containsKey(entry.key.toString())) {

                        defaultMap[entry.key.toString()] = mutableMapOf()
                    }

                    defaultMap[entry.key.toString()]?.put((index + 1).toString(), entry.value)
                }
            }
        }

        return defaultMap
    }


    /**
     * Converts values in [BitField] to [MutableMap] with key for each and associated values
     *
     * @param[bitField] field of bits set to true or false that needs conversion
     * @return mapped values - indices, and values of boolean values
     */
    private fun collectBooleanMap(bitField: BitField): MutableMap<String, Boolean> {

        val defaultMap = mutableMapOf<String, Boolean>()

        // Keys become their decimal string, so bit 3 is stored under "3".
        bitField.forEachEntry { key, value ->

            defaultMap[key.toString()] = value
        }

        return defaultMap
    }

    /**
     * Converts subset of values in [BitField] to [MutableMap] with key for each and associated values
     *
     * @param[bitField] field of bits set to true or false that needs conversion
     * @param[set] set of ids required to convert
     * @return mapped values - indices, and values of boolean values
     */
    private fun collectFilteredMap(bitField: BitField, set: Set<Int>?): MutableMap<String, Boolean> {

        // Every requested id gets an entry read from bitField[id], even when the field holds none
        // for it. An empty set yields an empty map, while null copies the whole field.
        return set?.let {

            mutableMapOf<String, Boolean>().apply{
                it.forEach { id: Int ->
                    this[id.toString()] = bitField.getConsent(id) ?: false
                }
            }

        } ?: collectBooleanMap(bitField)
    }
}
