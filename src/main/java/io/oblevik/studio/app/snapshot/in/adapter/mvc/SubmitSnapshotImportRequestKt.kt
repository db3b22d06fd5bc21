@file:JvmName("SubmitSnapshotImportRequestKt")

package io.oblevik.studio.app.snapshot.`in`.adapter.mvc

import io.oblevik.studio.app.snapshot.dto.SubmitSnapshotImportCommand
import org.springframework.web.multipart.MultipartFile

/**
 * Throws IllegalArgumentException when the upload has no original file name. The input stream is
 * opened here and handed to the command unread.
 */
fun SubmitSnapshotImportRequest.toCommand(
    file: MultipartFile,
    profileCode: String?,
) = SubmitSnapshotImportCommand(
    filename = requireNotNull(file.originalFilename),
    contentLength = file.size,
    content = file.inputStream,
    code = profileCode,
    autocommit = autocommit,
    configOverwritten = configOverwritten,
)
