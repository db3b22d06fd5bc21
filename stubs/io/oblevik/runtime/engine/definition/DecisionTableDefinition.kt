// Stand-in for the rule engine's decision table definition (the maker's runtime library, not served): the stand-in engine's own, as its element source hands it over.
package io.oblevik.runtime.engine.definition

import io.oblevik.runtime.engine.cache.RegionVersions
import java.time.LocalDateTime

/**
 * A decision table as the engine reads it: its levels and matrix rows (input cells, then output
 * cells, in level order). [version] identifies the content (the same content, the same version);
 * [head] tells the published state from a work-session copy; [regionVersion] is the region
 * version the table belongs to, if any. Tables read from an external source
 * or an AI model, and aliases of another table, are described but not run by this stand-in.
 */
data class DecisionTableDefinition(
    val id: Int,
    val code: String,
    val version: String,
    val head: Boolean,
    val lastUpdate: LocalDateTime?,
    val inputLevels: List<InputLevel>,
    val outputLevels: List<OutputLevel>,
    val sorts: List<Sort>,
    val rows: List<List<String>>,
    val matchRequired: Boolean,
    val distinct: Boolean,
    val inMemory: Boolean,
    val dictionary: Boolean,
    val alias: Boolean,
    val externalSource: ExternalSource? = null,
    val aiModelSource: Boolean = false,
    val regionVersion: RegionVersions.Entry? = null,
) {
    /**
     * [source] is the context path the level reads its value from; a null [matcher] compares for
     * equality.
     */
    data class InputLevel(
        val code: String,
        val type: String,
        val source: String,
        val matcher: String?,
        val reverseMatcher: Boolean = false,
        val union: Boolean = false,
    )

    data class OutputLevel(val code: String, val type: String, val array: Boolean = false)

    /** Orders the results by an output level; a [language] sorts by that language's collation. */
    data class Sort(
        val outputLevelCode: String,
        val descending: Boolean,
        val caseSensitive: Boolean,
        val alphanumeric: Boolean,
        val language: String?,
    )

    data class ExternalSource(
        val dataSource: String,
        val inMemoryQuery: String,
        val nonMemoryQuery: String,
        val refresh: String?,
    )
}
