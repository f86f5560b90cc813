package app.data.migration

import java.io.IOException

/**
 * Thrown when a data store's file exists but cannot be read as its data.
 */
class MigrationParams(message: String, cause: Throwable? = null) : IOException(message, cause)
