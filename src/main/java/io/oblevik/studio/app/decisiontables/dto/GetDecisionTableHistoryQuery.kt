/*
 * Asks for the history of one decision table code, optionally scoped to a profile.
 */
package io.oblevik.studio.app.decisiontables.dto

class GetDecisionTableHistoryQuery(
    val code: String,
    val profileCode: String?,
)
