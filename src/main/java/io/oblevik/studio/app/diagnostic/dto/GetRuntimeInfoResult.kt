/*
 * Describes one runtime instance: its host and process, CPU count, start and heartbeat times,
 * version, status, and whether this studio uses it.
 */
package io.oblevik.studio.app.diagnostic.dto

import java.time.LocalDateTime

class GetRuntimeInfoResult(
    val instanceId: String,
    val instanceName: String,
    val hostIp: String,
    val processId: String,
    val virtualCpuCount: Int,
    val startTimestamp: LocalDateTime,
    val lastHeartbeat: LocalDateTime,
    val runtimeVersion: String,
    val status: RuntimeInfoStatus,
    val usedByCurrentStudio: Boolean,
)
