/*
 * Runs a verification of decision table checksums by sending an argument-free verify event to its
 * port, once the profiler access check has passed, and returns the port's result.
 */
package io.oblevik.studio.app.profiler.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.profiler.dto.VerifyDecisionTablesSha1Command
import io.oblevik.studio.app.profiler.out.port.VerifyDecisionTablesSha1Event
import io.oblevik.studio.app.profiler.out.port.VerifyDecisionTablesSha1Port
import io.oblevik.studio.app.profiler.out.port.VerifyDecisionTablesSha1Result
import io.oblevik.studio.app.security.AuthorizationFacade

class VerifyDecisionTablesSha1UseCase(
    private val verifyDecisionTablesSha1Port: VerifyDecisionTablesSha1Port,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<VerifyDecisionTablesSha1Command, VerifyDecisionTablesSha1Result> {
    override fun handle(input: VerifyDecisionTablesSha1Command): VerifyDecisionTablesSha1Result {
        // Mirrors the repair use case step for step, so a change to the access rule belongs in
        // both.
        authorizationFacade.checkProfilerAccess()
        return verifyDecisionTablesSha1Port.handle(VerifyDecisionTablesSha1Event())
    }
}
