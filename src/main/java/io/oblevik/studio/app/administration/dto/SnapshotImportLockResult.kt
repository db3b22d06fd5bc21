/*
 * Snapshot import lock entry: holder, description, serverId and zone-less acquisition time.
 */
package io.oblevik.studio.app.administration.dto

import java.time.LocalDateTime

data class SnapshotImportLockResult(
    val username: String,
    val description: String,
    val serverId: String,
    val acquireLockDate: LocalDateTime
)
