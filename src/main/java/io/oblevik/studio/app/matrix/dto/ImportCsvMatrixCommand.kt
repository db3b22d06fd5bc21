/*
 * Bundles an uploaded Spring multipart file with the target code, delimiter and optional profile
 * for a matrix import.
 */
package io.oblevik.studio.app.matrix.dto

import org.springframework.web.multipart.MultipartFile

data class ImportCsvMatrixCommand(
    val code: String,
    val delimiter: String,
    val profileCode: String?,
    val file: MultipartFile,
)
