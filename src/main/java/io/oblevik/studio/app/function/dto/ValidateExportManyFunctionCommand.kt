/*
 * Groups a list of codes, an optional profile code and a locale; as a plain class it has no
 * generated equality.
 */
package io.oblevik.studio.app.function.dto

import java.util.Locale

class ValidateExportManyFunctionCommand(
    val codes: List<String>,
    val profileCode: String?,
    val locale: Locale
)
