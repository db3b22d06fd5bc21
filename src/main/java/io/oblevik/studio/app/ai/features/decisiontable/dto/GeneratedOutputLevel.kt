/*
 * Describes one output level of a generated decision table; blob and array default to false.
 */
package io.oblevik.studio.app.ai.features.decisiontable.dto

data class GeneratedOutputLevel(
    val code: String,
    val name: String,
    val type: String,
    val blob: Boolean = false,
    val array: Boolean = false,
)
