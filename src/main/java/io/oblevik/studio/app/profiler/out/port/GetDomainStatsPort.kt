/*
 * An outbound port returning a list of GetDomainStatsResult for the empty event.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.GetDomainStatsResult

interface GetDomainStatsPort {
    fun handle(event: GetDomainStatsEvent): List<GetDomainStatsResult>
}
