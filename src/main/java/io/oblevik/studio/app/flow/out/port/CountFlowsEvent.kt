/*
 * Defines the criteria for counting flows: optional filters plus an optional profile code.
 */
package io.oblevik.studio.app.flow.out.port

import java.time.LocalDateTime

data class CountFlowsEvent(
    val filters: Filters,
    val profileCode: String?,
) {
    class Filters(
        val code: String? = null,
        val tags: Set<String>? = setOf(),
        val regions: Set<String>? = setOf(),
        val updateFrom: LocalDateTime? = null,
        val updateTo: LocalDateTime? = null,
        val onlySessionChanged: Boolean = false,
    ) {
        companion object {
            /**
             * Holds one shared instance with every default: no code, empty tag and region sets, no
             * update bounds, and onlySessionChanged false.
             */
            val EMPTY = Filters()
        }
    }
}
