/*
 * Builds the response body from runtime-info query results. The companion's from maps each result,
 * in the order given, to one nested row by copying all ten fields one for one.
 */
package io.oblevik.studio.app.diagnostic.`in`.adapter.mvc

import io.oblevik.studio.app.diagnostic.dto.GetRuntimeInfoResult
import io.oblevik.studio.app.diagnostic.dto.RuntimeInfoStatus
import java.time.LocalDateTime

data class GetRuntimeInfoResponse(
        val entries: List<RuntimeInfoResponse>
) {
    /**
     * One row per result; status keeps the RuntimeInfoStatus type rather than becoming text.
     */
    data class RuntimeInfoResponse(
            val instanceId: String,
            val instanceName: String,
            val hostIp: String,
            val processId: String,
            val virtualCpuCount: Int,
            val startTimestamp: LocalDateTime,
            val lastHeartbeat: LocalDateTime,
            val runtimeVersion: String,
            val status: RuntimeInfoStatus,
            val usedByCurrentStudio: Boolean
    )

    companion object {
        /**
         * An empty result list gives a response whose entries list is empty, not null.
         */
        fun from(results: List<GetRuntimeInfoResult>) = GetRuntimeInfoResponse(
                entries = results.map { toRow(it) }
        )

        /**
         * Private, so rows are built only through from; a field added to GetRuntimeInfoResult
         * reaches the response only if it is also added to the row and copied here.
         */
        private fun toRow(result: GetRuntimeInfoResult) = RuntimeInfoResponse(
                instanceId = result.instanceId,
                instanceName = result.instanceName,
                hostIp = result.hostIp,
                processId = result.processId,
                virtualCpuCount = result.virtualCpuCount,
                startTimestamp = result.startTimestamp,
                lastHeartbeat = result.lastHeartbeat,
                runtimeVersion = result.runtimeVersion,
                status = result.status,
                usedByCurrentStudio = result.usedByCurrentStudio
        )
    }
}
