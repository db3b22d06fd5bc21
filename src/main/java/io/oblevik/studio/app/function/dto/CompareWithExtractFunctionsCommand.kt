/*
 * Carries an uploaded file's name and its open stream, plus an optional profile code.
 */
package io.oblevik.studio.app.function.dto

import java.io.InputStream

data class CompareWithExtractFunctionsCommand(
    val fileName: String,
    val file: InputStream,
    val profileCode: String?
)
