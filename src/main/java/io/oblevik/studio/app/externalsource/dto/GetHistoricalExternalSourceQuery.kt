/*
 * Selects a past external-source state by code and event id.
 */
package io.oblevik.studio.app.externalsource.dto

data class GetHistoricalExternalSourceQuery(
        val code: String,
        val eventId: Int,
        val profileCode: String?
)
