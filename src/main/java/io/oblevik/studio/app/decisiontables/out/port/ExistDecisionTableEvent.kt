/*
 * Holds a required code and an optional oldCode that defaults to null when omitted.
 */
package io.oblevik.studio.app.decisiontables.out.port

data class ExistDecisionTableEvent(
    val code: String,
    val oldCode: String? = null,
)
