package errors

/** What went wrong, as the consent listener is told. */
enum class ErrorType {
    TC_MODEL_PROPERTY_ERROR,
    INVALID_STYLE_SHEET,
    GEO_IP_UNEXPECTED_ERROR,
    LOCAL_DATA_ERROR,
    /**
     * Logged by ConsentRepository.commit when it runs before attach.
     */
    CMP_NOT_READY
}
