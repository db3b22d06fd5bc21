package io.oblevik.studio.app.diagnostic.out.port

import io.oblevik.studio.app.diagnostic.dto.GetRuntimeInfoResult

/**
 * Outbound port returning a list of runtime info results for a GetRuntimeInfoEvent window.
 */
interface GetRuntimeInfoPort {
    fun handle(event: GetRuntimeInfoEvent): List<GetRuntimeInfoResult>
}
