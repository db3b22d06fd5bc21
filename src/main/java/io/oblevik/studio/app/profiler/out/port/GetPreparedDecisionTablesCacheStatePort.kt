/*
 * An outbound port whose handle takes the field-less event and returns a list of
 * GetPreparedDecisionTablesCacheStateResult, matching CacheProfilerPort.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.GetPreparedDecisionTablesCacheStateResult

interface GetPreparedDecisionTablesCacheStatePort {
    fun handle(event: GetPreparedDecisionTablesCacheStateEvent): List<GetPreparedDecisionTablesCacheStateResult>
}
