/*
 * Fetches runtime metrics for one instance within a time window. handle runs the profiler access
 * check, then builds a port event and returns the port's list directly.
 */
package io.oblevik.studio.app.diagnostic.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.diagnostic.dto.GetRuntimeMetricsQuery
import io.oblevik.studio.app.diagnostic.dto.GetRuntimeMetricsResult
import io.oblevik.studio.app.diagnostic.out.port.GetRuntimeMetricsEvent
import io.oblevik.studio.app.diagnostic.out.port.GetRuntimeMetricsPort
import io.oblevik.studio.app.security.AuthorizationFacade

class GetRuntimeMetricsUseCase(
    private val port: GetRuntimeMetricsPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetRuntimeMetricsQuery, List<GetRuntimeMetricsResult>> {

    override fun handle(input: GetRuntimeMetricsQuery): List<GetRuntimeMetricsResult> {
        // The access check comes first, so no event is built and the port is not called until the
        // check returns.
        authorizationFacade.checkProfilerAccess()

        // The instance id and both timestamps pass through unchanged.
        val event = GetRuntimeMetricsEvent(
            instanceId = input.instanceId,
            timestampFrom = input.timestampFrom,
            timestampTo = input.timestampTo
        )

        // Whatever list the port returns, an empty one included, is the result, and nothing is
        // merged or reordered here.
        return port.handle(event)
    }
}
