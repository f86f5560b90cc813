package app.tcf.model

/**
 *  Represents a vendor card.
 */
class VendorEntry(private var vendorId: Int, private var name: String, private var isEnabled: Boolean) {}
