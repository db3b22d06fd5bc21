// Stand-in for the rule engine's prepared decision table cache (the maker's runtime library, not served): the stand-in engine's own.
package io.oblevik.runtime.engine.cache

import io.oblevik.runtime.engine.evaluation.PreparedDecisionTable
import java.time.LocalDateTime
import java.util.concurrent.ConcurrentHashMap

/**
 * The decision tables the engine has prepared, by version, with when each was prepared; a table
 * whose version is here is not prepared again.
 */
class PreparedTables {

    data class Entry(val table: PreparedDecisionTable, val loadedAt: LocalDateTime)

    private val tables = ConcurrentHashMap<String, Entry>()

    fun get(version: String): PreparedDecisionTable? = tables[version]?.table

    fun put(version: String, table: PreparedDecisionTable, loadedAt: LocalDateTime) {
        tables[version] = Entry(table, loadedAt)
    }

    /** The prepared tables, by code. */
    fun entries(): List<Entry> = tables.values.sortedWith(compareBy({ it.table.definition.code }, { it.loadedAt }))

    fun clear() = tables.clear()
}
