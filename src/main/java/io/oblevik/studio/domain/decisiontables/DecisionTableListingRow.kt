/*
 * A flattened summary of one decision table for list views. Its levels are reduced to codes and
 * types, and it carries a source kind plus region, alias and session-change flags.
 * GetDecisionTablesResult returns these rows one page at a time.
 */
package io.oblevik.studio.domain.decisiontables

import io.oblevik.studio.domain.region.RegionHeader
import java.time.LocalDateTime

/**
 * One row of the decision table list. [inputLevels] holds the input level codes.
 */
data class DecisionTableListingRow(
    val code: String,
    val description: String?,
    val tags: List<String>,
    val inputLevels: List<String>,
    val inputLevelSources: List<InputLevelSource>,
    val outputLevels: List<OutputLevelSummary>,
    val lastUpdate: LocalDateTime,
    val regionHeader: RegionHeader?,
    val alias: Boolean,
    val source: Source,
    val profileCode: String?,
    val changedInSession: Boolean,
) {
    /** Where the table's rows come from. */
    enum class Source {
        /**
         * Rows kept in the table's own matrix.
         */
        MATRIX,
        /**
         * Rows read through an external datasource query.
         */
        EXTERNAL_SOURCE,
        /**
         * Rows produced from an uploaded model file.
         */
        AI_MODEL_SOURCE,
    }

    /** An input level's source (a context path, or a "$"-prefixed computed input) and its type. */
    data class InputLevelSource(
        val source: String,
        val type: String?,
    )

    /**
     * An output level's code and its type, which may be null.
     */
    data class OutputLevelSummary(
        val code: String,
        val type: String?,
    )
}
