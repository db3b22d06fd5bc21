/*
 * Describes opening a table by code. emptyMatrix is false unless the caller sets it.
 */
package io.oblevik.studio.app.decisiontables.out.port

data class OpenDecisionTableEvent(val code: String, val profileCode: String?, val emptyMatrix: Boolean = false)
