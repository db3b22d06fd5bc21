/*
 * Names one past version of a function by its code and event id, optionally scoped to a profile.
 */
package io.oblevik.studio.app.function.dto

data class GetHistoricalFunctionQuery(
    val code: String,
    val eventId: Int,
    val profileCode: String? = null,
)
