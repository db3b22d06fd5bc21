package io.oblevik.studio.app.diagnostic.out.port

import io.oblevik.studio.app.diagnostic.dto.GetRuntimeMetricsResult

/**
 * Outbound port returning a list of runtime metrics results for the instance and window in a
 * GetRuntimeMetricsEvent.
 */
interface GetRuntimeMetricsPort {
    fun handle(event: GetRuntimeMetricsEvent): List<GetRuntimeMetricsResult>
}
