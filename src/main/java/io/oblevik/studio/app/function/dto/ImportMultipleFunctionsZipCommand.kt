/*
 * Carries an uploaded zip of functions to import, plus an optional target profile.
 */
package io.oblevik.studio.app.function.dto

import org.springframework.web.multipart.MultipartFile

class ImportMultipleFunctionsZipCommand(
    val file: MultipartFile,
    val profileCode: String?,
)
