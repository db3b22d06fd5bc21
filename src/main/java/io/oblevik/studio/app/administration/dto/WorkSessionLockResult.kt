/*
 * Work session lock entry: session id, serverId and zone-less acquisition time.
 */
package io.oblevik.studio.app.administration.dto

import java.time.LocalDateTime

data class WorkSessionLockResult(
    val workSessionId: Int,
    val serverId: String,
    val acquireLockDate: LocalDateTime
)
