package app.tcf.model

/** One publisher restriction: for a purpose, what a vendor needs (consent, legitimate interest, nothing). */
data class SegmentValue(val purposeId: Int, val restriction: ConsentRequirement)
