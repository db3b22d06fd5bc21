package io.oblevik.studio.app.snapshot.`in`.adapter.mvc

import io.oblevik.studio.app.snapshot.dto.SubmitSnapshotImportCommand

/**
 * Holds the JSON "request" part of an import upload: the autocommit flag and optional
 * config-overwrite settings.
 */
data class SubmitSnapshotImportRequest(
    val autocommit: Boolean,
    val configOverwritten: SubmitSnapshotImportCommand.ConfigOverwrittenRequest?,
)
