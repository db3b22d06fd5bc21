package io.oblevik.studio.app.decisiontables.out.port

import java.time.LocalDateTime

class CountDecisionTablesEvent(
    val filters: Filters,
    val profileCode: String?,
) {
    /**
     * tags, regions and types default to empty sets but also accept null; both update dates default to
     * null.
     */
    class Filters(
        val code: String? = null,
        val tags: Set<String>? = setOf(),
        val regions: Set<String>? = setOf(),
        val updateFrom: LocalDateTime? = null,
        val updateTo: LocalDateTime? = null,
        val onlySessionChanged: Boolean = false,
        val types: Set<String>? = setOf(),
    )
}
