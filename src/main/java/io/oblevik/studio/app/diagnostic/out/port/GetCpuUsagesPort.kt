package io.oblevik.studio.app.diagnostic.out.port

import io.oblevik.studio.app.diagnostic.dto.CpuUsageResult

/**
 * Outbound port returning a list of CPU usage results for a GetCpuUsagesEvent window.
 */
interface GetCpuUsagesPort {
    fun handle(event: GetCpuUsagesEvent): List<CpuUsageResult>
}
