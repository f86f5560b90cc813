package core

/** The parts of the consent screens, with the key their choices are recorded under. */
enum class ConsentScreen(val key: String) {
    /**
     * The keys are recorded text, as in "purposes_3", so changing one changes the records.
     */
    PURPOSES("purposes"),
    SPECIAL_PURPOSES("specialPurposes"),
    FEATURE("features"),
    SPECIAL_FEATURES("specialFeatures")
}
