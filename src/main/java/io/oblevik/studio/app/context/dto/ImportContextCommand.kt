/*
 * Carries the stream to import from and the target profile code.
 */
package io.oblevik.studio.app.context.dto

import java.io.InputStream

import org.springframework.web.multipart.MultipartFile

class ImportContextCommand(
    val inputStream: InputStream,
    val profileCode: String,
) {

    /**
     * Reads the upload's inputStream when the command is built.
     */
    constructor(file: MultipartFile, profileCode: String) : this(file.inputStream, profileCode)
}
