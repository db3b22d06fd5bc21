/*
 * Carries an uploaded multipart file to import, with an optional profile code.
 */
package io.oblevik.studio.app.flow.dto

import org.springframework.web.multipart.MultipartFile

class ImportFlowsCommand(
    val file: MultipartFile,
    val profileCode: String?
)
