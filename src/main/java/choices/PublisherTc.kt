package choices

import app.tcf.model.SegmentValue

/**
 * The publisher part of a snapshot: restrictions, publisher purposes, the out-of-band vendor maps
 * and the publisher restrictions by vendor id, then purpose id.
 */
class PublisherTc {
    var firstNonStandardId: Int = -1
    var restrictions: Map<String, Boolean> = emptyMap()
    var publisherPurposes: Map<String, Boolean> = emptyMap()
    /**
     * A val: this object is never replaced, only its maps, so a held reference stays current.
     */
    val vendorMaps: VendorMaps = VendorMaps()
    var segments: Map<String, Map<String, SegmentValue>> = emptyMap()
}
