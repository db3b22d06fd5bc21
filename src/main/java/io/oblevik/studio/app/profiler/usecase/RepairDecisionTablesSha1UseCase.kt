/*
 * Triggers a repair of decision table checksums: after the profiler access check it sends an
 * argument-free repair event to the repair port and returns that port's result.
 */
package io.oblevik.studio.app.profiler.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.profiler.dto.RepairDecisionTablesSha1Command
import io.oblevik.studio.app.profiler.out.port.RepairDecisionTablesSha1Event
import io.oblevik.studio.app.profiler.out.port.RepairDecisionTablesSha1Port
import io.oblevik.studio.app.profiler.out.port.RepairDecisionTablesSha1Result
import io.oblevik.studio.app.security.AuthorizationFacade

class RepairDecisionTablesSha1UseCase(
    private val repairDecisionTablesSha1Port: RepairDecisionTablesSha1Port,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<RepairDecisionTablesSha1Command, RepairDecisionTablesSha1Result> {
    override fun handle(input: RepairDecisionTablesSha1Command): RepairDecisionTablesSha1Result {
        // The check must stay before the port call; its result is unused, so only a thrown
        // exception prevents the repair request.
        authorizationFacade.checkProfilerAccess()
        return repairDecisionTablesSha1Port.handle(RepairDecisionTablesSha1Event())
    }
}
