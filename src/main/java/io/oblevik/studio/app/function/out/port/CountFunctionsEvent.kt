/*
 * Carries the filter criteria and an optional profile code for counting functions. Both
 * constructors are internal, so instances can only be built inside this module.
 */
package io.oblevik.studio.app.function.out.port

import java.time.LocalDateTime

data class CountFunctionsEvent internal constructor(
    val filters: Filters,
    val profileCode: String?
) {

    class Filters internal constructor(
        val code: String? = null,
        val tags: Set<String>? = emptySet(),
        val regions: Set<String>? = emptySet(),
        val updateFrom: LocalDateTime? = null,
        val updateTo: LocalDateTime? = null,
        val types: Set<String>? = null,
        val body: String? = null,
        val onlySessionChanged: Boolean = false
    )
}
