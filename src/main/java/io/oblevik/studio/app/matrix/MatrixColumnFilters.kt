package io.oblevik.studio.app.matrix

import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableResult

/**
 * Column position is defined as input levels followed by output levels.
 */
object MatrixColumnFilters {

    /**
     * Returns the level codes for [table] in column order: input levels first (in order),
     * then output levels (in order).
     */
    fun levelCodes(table: GetDecisionTableResult): List<String> =
        (table.input.levels.map { it.code }) + (table.output.levels.map { it.code })

    /**
     * Returns the set of filter keys that do not name a level code of [table].
     */
    fun unknownCodes(table: GetDecisionTableResult, filters: Map<String, String>): Set<String> =
        filters.keys - levelCodes(table).toSet()

    /**
     * Converts level-code keyed [filters] into a positional list aligned with [levelCodes]. Returns
     * null when [filters] is empty.
     */
    fun toQueryValues(table: GetDecisionTableResult, filters: Map<String, String>): List<String?>? {
        // Null means "no filtering", which differs from a list of nulls.
        if (filters.isEmpty()) return null
        // Levels without a filter give null at their position, and keys that are not level codes
        // are dropped. For example, inputs [a,b], output [x] and {b:"1"} give [null,"1",null].
        return levelCodes(table).map { filters[it] }
    }
}
