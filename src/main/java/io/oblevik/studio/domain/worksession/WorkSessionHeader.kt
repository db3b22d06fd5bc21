/*
 * Identifies a work session by id, with an optional description.
 */
package io.oblevik.studio.domain.worksession

data class WorkSessionHeader(
    val id: Int,
    val description: String?
)
