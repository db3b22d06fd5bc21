/*
 * Carries function codes to extract, optionally scoped by a nullable profile code.
 */
package io.oblevik.studio.app.function.dto

data class ExtractFunctionsCommand(
    val profileCode: String?,
    val codes: List<String>
)
