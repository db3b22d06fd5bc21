/*
 * Holds an immutable snapshot of one entry; the last three properties default to null, so callers
 * may leave them out.
 */
package io.oblevik.studio.app.profiler.dto

import java.time.LocalDateTime

data class GetPreparedDecisionTablesCacheStateResult(
    val key: String,
    val id: Int,
    val lastUpdate: LocalDateTime,
    val regionVersionId:Int?,
    val inputLevels:Int,
    val outputLevels:Int,
    val nullable:Boolean,
    val cacheable:Boolean,
    val dictionary:Boolean,
    val rows:Int,
    val distinct:Boolean,
    val externalSource: ExternalSourceResult? = null,
    val refresh: String? = null,
    val loadedAt: LocalDateTime? = null
) {
    /**
     * Nested value type with three required strings; equals and hashCode compare all three.
     */
    data class ExternalSourceResult(val dataSource: String, val inMemQuery: String, val nonMemQuery: String)
}
