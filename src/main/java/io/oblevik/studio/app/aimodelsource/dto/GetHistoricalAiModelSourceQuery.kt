/*
 * Identifies a past AI model source by its code and a history eventId; profileCode may be null.
 */
package io.oblevik.studio.app.aimodelsource.dto

data class GetHistoricalAiModelSourceQuery(
    val code: String,
    val eventId: Int,
    val profileCode: String?
)
