package app.util

import app.data.migration.MigrationParams

/**
 * Produces the data that replaces a store's content when reading it failed.
 */
typealias ProduceFunction = (MigrationParams) -> Any?
