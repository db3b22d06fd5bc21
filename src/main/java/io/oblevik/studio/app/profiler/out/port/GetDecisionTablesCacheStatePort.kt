/*
 * An outbound port whose handle takes the empty event and returns a list of decision tables cache
 * results.
 */
package io.oblevik.studio.app.profiler.out.port

import io.oblevik.studio.app.profiler.dto.GetDecisionTablesCacheStateResult

interface GetDecisionTablesCacheStatePort {
    fun handle(event: GetDecisionTablesCacheStateEvent): List<GetDecisionTablesCacheStateResult>
}
