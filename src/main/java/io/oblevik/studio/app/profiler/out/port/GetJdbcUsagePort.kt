/*
 * An outbound port returning a list of GetJdbcUsageResult, matching ProfilerPort.getJdbcUsage.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.GetJdbcUsageResult

interface GetJdbcUsagePort {
    fun handle(event: GetJdbcUsageEvent): List<GetJdbcUsageResult>
}
