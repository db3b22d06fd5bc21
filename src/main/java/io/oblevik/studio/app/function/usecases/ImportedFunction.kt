/*
 * Describes one function read from an import archive; body is mutable and both body and
 * profileCode default to null.
 */
package io.oblevik.studio.app.function.usecases

import io.oblevik.studio.domain.function.LogLevel
import io.oblevik.studio.domain.function.vo.FunctionType

data class ImportedFunction(
    val code: String,
    val type: FunctionType,
    val args: String,
    val region: String?,
    val tags: List<String>?,
    val logLevel: LogLevel,
    val description: String?,
    var body: String? = null,
    val profileCode: String? = null,
)
