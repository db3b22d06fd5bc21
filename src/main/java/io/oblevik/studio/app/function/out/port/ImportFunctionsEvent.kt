/*
 * Bundles imported functions, an optional profile code, and unauthorized codes defaulting to
 * empty.
 */
package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.app.function.usecases.ImportedFunction

data class ImportFunctionsEvent(
    val functions: List<ImportedFunction>,
    val profileCode: String?,
    val unauthorizedProfileCodes: Set<String?> = emptySet()
)
