/*
 * An outbound port whose handle returns a result object, unlike the other statistics clear ports.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.ClearDomainStatsResult

interface ClearDomainStatsPort {
    fun handle(event: ClearDomainStatsEvent): ClearDomainStatsResult
}
