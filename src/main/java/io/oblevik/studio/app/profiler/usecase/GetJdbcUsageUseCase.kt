/*
 * Returns JDBC usage records as a list, fetched from the usage port once the profiler access check
 * has passed.
 */
package io.oblevik.studio.app.profiler.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.profiler.dto.GetJdbcUsageQuery
import io.oblevik.studio.app.profiler.dto.GetJdbcUsageResult
import io.oblevik.studio.app.profiler.out.port.GetJdbcUsageEvent
import io.oblevik.studio.app.profiler.out.port.GetJdbcUsagePort
import io.oblevik.studio.app.security.AuthorizationFacade

class GetJdbcUsageUseCase(
    private val getJdbcUsagePort: GetJdbcUsagePort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetJdbcUsageQuery, List<GetJdbcUsageResult>> {

    /**
     * Same check-then-delegate shape as the other profiler reads; no filtering or sorting happens
     * here.
     */
    override fun handle(input: GetJdbcUsageQuery): List<GetJdbcUsageResult> {
        authorizationFacade.checkProfilerAccess()
        return getJdbcUsagePort.handle(GetJdbcUsageEvent())
    }
}
