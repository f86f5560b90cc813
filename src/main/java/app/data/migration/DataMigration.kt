package app.data.migration

/**
 * What a data store does when its file cannot be read: it produces the data that replaces it.
 */
interface DataMigration {
    /**
     * The result may be null, since its type is a nullable Any.
     */
    suspend fun produceNewData(migrationParams: MigrationParams): Any?
}
