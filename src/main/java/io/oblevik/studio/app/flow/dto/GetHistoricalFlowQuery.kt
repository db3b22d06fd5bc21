/*
 * Requests a flow by code and history event id, with the profile code optional.
 */
package io.oblevik.studio.app.flow.dto

data class GetHistoricalFlowQuery(
    val code: String,
    val eventId: Int,
    val profileCode: String? = null
)
