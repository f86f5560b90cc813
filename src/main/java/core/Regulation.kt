package core

/** The law a consent choice was made under. */
enum class Regulation {
    /**
     * The enum name itself is recorded, so renaming a constant changes the records.
     */
    GDPR,
    CCPA
}
