/*
 * Adapts a ProduceFunction into a DataMigration that hands the migration parameters to that
 * function and returns its result.
 */
package app.data.store

import app.data.migration.DataMigration
import app.data.migration.MigrationParams
import app.util.ProduceFunction

internal class ProducerMigration(produceNewData: ProduceFunction) : DataMigration {
    private val produceFunction = produceNewData

    override suspend fun produceNewData(migrationParams: MigrationParams): Any? {
        return produceFunction(migrationParams)
    }
}
