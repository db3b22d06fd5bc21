/*
 * Clears recorded JDBC usage data after the profiler access check. The port's reply is not used,
 * and the use case returns a fixed success value.
 */
package io.oblevik.studio.app.profiler.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.profiler.dto.ClearJdbcUsageCommand
import io.oblevik.studio.app.profiler.dto.ClearJdbcUsageResult
import io.oblevik.studio.app.profiler.out.port.ClearJdbcUsageEvent
import io.oblevik.studio.app.profiler.out.port.ClearJdbcUsagePort
import io.oblevik.studio.app.security.AuthorizationFacade

class ClearJdbcUsageUseCase(private val clearJdbcUsagePort: ClearJdbcUsagePort,
                            private val authorizationFacade: AuthorizationFacade) : UseCase<ClearJdbcUsageCommand, ClearJdbcUsageResult> {
    override fun handle(input: ClearJdbcUsageCommand): ClearJdbcUsageResult {
        // Guards the port call; the command carries nothing this method reads.
        authorizationFacade.checkProfilerAccess()
        clearJdbcUsagePort.handle(ClearJdbcUsageEvent())
        // Same constant on every normal completion, whatever the port did internally.
        return ClearJdbcUsageResult.SUCCESS
    }
}
