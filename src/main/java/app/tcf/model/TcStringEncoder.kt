package app.tcf.model

import app.model.TcConsentData

/**
 * The publisher restrictions the TC string carries: for each flexible purpose of a vendor that
 * the publisher overrides, whether it must rest on consent or on legitimate interest. Segment i
 * holds the restrictions of purpose i, keyed by vendor id.
 */
class TcStringEncoder(private var tcData: TcConsentData?) {

    /**
     * Checked before legIntOverrides in segment(), so a purpose in both sets requires consent.
     */
    private var consentOverrides: Set<Int> = emptySet()
    private var legIntOverrides: Set<Int> = emptySet()

    fun setTcData(data: TcConsentData?) {
        tcData = data
    }

    fun setConsentOverrides(purposeIds: Collection<Int>) {
        // toSet() makes a new set, so later changes to the caller's collection do not reach the
        // encoder.
        consentOverrides = purposeIds.toSet()
    }

    fun setLegIntOverrides(purposeIds: Collection<Int>) {
        legIntOverrides = purposeIds.toSet()
    }

    /** The highest purpose id of the vendor list, so segments run from 1 to this. */
    fun segmentCount(): Int {
        // Starts at 0, so with no data or no purposes there are no segments.
        var max = 0
        tcData?.purposes?.values?.forEach { if (it.id > max) max = it.id }
        return max
    }

    /** Vendor id to restriction for one purpose; a purpose in both override sets requires consent. */
    fun segment(purposeId: Int): Map<Int, SegmentValue> {
        // Sorted so that vendors come out in ascending id order.
        val result = sortedMapOf<Int, SegmentValue>()
        val restriction = when (purposeId) {
            in consentOverrides -> ConsentRequirement.REQUIRE_CONSENT
            in legIntOverrides -> ConsentRequirement.REQUIRE_LI
            else -> return result
        }
        // Purposes in neither override set have already returned an empty map above.
        tcData?.vendors?.values?.forEach { vendor ->
            if (purposeId in vendor.flexiblePurposes) {
                result[vendor.id] = SegmentValue(purposeId, restriction)
            }
        }
        return result
    }
}
