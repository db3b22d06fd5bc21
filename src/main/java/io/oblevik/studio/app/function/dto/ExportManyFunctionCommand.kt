/*
 * Lists the function codes to export together, with an optional profile code; as a plain class, it
 * has no generated equals.
 */
package io.oblevik.studio.app.function.dto

class ExportManyFunctionCommand(
    val codes: List<String>,
    val profileCode: String?,
)
