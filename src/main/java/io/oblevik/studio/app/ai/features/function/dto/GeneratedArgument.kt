/*
 * One generated argument with its code, its type and an optional class name.
 */
package io.oblevik.studio.app.ai.features.function.dto

data class GeneratedArgument(
    val code: String,
    val type: String,
    val className: String?,
)
