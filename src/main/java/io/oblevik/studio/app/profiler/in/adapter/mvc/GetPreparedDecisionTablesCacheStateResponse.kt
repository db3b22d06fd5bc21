/*
 * Converts a profiler result describing the cache state of one prepared decision table into the
 * response object of the MVC adapter layer. The companion factory copies every field by name. The
 * nested external source, when present, is mapped into its own response type, and a missing one
 * stays null.
 */
package io.oblevik.studio.app.profiler.`in`.adapter.mvc

import io.oblevik.studio.app.profiler.dto.GetPreparedDecisionTablesCacheStateResult
import java.time.LocalDateTime

/**
 * The nullable fields stay null in the response when the result has no value for them.
 */
data class GetPreparedDecisionTablesCacheStateResponse(

    val key: String,
    val id: Int,
    val lastUpdate: LocalDateTime,

    val regionVersionId: Int?,
    val inputLevels: Int,
    val outputLevels: Int,
    val nullable: Boolean,
    val cacheable: Boolean,
    val dictionary: Boolean,
    val rows: Int,
    val distinct: Boolean,
    val externalSource: ExternalSourceResponse?,
    val refresh: String?,
    val loadedAt: LocalDateTime?
) {

    data class ExternalSourceResponse(
        val dataSource: String,
        val inMemQuery: String,
        val nonMemQuery: String
    )

    companion object {

        fun from(result: GetPreparedDecisionTablesCacheStateResult): GetPreparedDecisionTablesCacheStateResponse {

            // The nested source must be rebuilt because the result's own type cannot be assigned
            // to this field. The safe call skips the conversion when the source is absent.
            val externalSource: ExternalSourceResponse? =
                result.externalSource?.let { with(it) { ExternalSourceResponse(dataSource, inMemQuery, nonMemQuery) } }

            // Inside this block, the bare name externalSource resolves to the local converted
            // value above, not to result's property, because local variables take precedence over
            // members of the implicit receiver.
            return with(result) {
                GetPreparedDecisionTablesCacheStateResponse(
                    key = key,
                    id = id,
                    lastUpdate = lastUpdate,
                    regionVersionId = regionVersionId,
                    inputLevels = inputLevels,
                    outputLevels = outputLevels,
                    nullable = nullable,
                    cacheable = cacheable,
                    dictionary = dictionary,
                    rows = rows,
                    distinct = distinct,
                    externalSource = externalSource,
                    refresh = refresh,
                    loadedAt = loadedAt
                )
            }
        }
    }
}
