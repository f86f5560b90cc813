package app.consent.tcf

import app.tcf.model.TcSection

/**
 * Options of a TC string encoding: whether it is for vendors, the TCF version and the segments
 * wanted. TcStringCodec writes the core segment.
 */
class TcfConfig(val isForVendors: Boolean, val version: Int, val segments: List<TcSection>)
