/*
 * Links a work session id to the login that owns it.
 */
package io.oblevik.studio.domain.worksession

data class WorkSessionOwner(
    val owner: String,
    val workSessionId: Int
)
