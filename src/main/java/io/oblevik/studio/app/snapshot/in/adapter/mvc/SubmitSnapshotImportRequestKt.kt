/*
 * Converts an import request plus its uploaded file into a SubmitSnapshotImportCommand, taking the
 * name, size and stream from the upload.
 */
@file:JvmName("SubmitSnapshotImportRequestKt")

package io.oblevik.studio.app.snapshot.`in`.adapter.mvc

import io.oblevik.studio.app.snapshot.dto.SubmitSnapshotImportCommand
import org.springframework.web.multipart.MultipartFile

fun SubmitSnapshotImportRequest.toCommand(
    file: MultipartFile,
    profileCode: String?,
) = SubmitSnapshotImportCommand(
    fileName = requireNotNull(file.originalFilename),
    fileSize = file.size,
    payload = file.inputStream,
    profileCode = profileCode,
    autocommit = autocommit,
    configOverwritten = configOverwritten,
)
