/*
 * Pairs a required code with a nullable oldCode for the existence lookup.
 */
package io.oblevik.studio.app.function.out.port

data class ExistFunctionEvent(
    val code: String,
    val oldCode: String?)
