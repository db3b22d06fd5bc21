/*
 * Looks up at most one thread state snapshot for an instance and time window. handle runs the
 * profiler access check, builds a port event from the query's timestamps and instance id, and
 * returns the port's answer.
 */
package io.oblevik.studio.app.diagnostic.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.diagnostic.dto.GetThreadStateSnapshotQuery
import io.oblevik.studio.app.diagnostic.dto.GetThreadStateSnapshotResult
import io.oblevik.studio.app.diagnostic.out.port.GetThreadStateSnapshotEvent
import io.oblevik.studio.app.diagnostic.out.port.GetThreadStateSnapshotPort
import io.oblevik.studio.app.security.AuthorizationFacade

class GetThreadStateSnapshotUseCase(
    private val port: GetThreadStateSnapshotPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetThreadStateSnapshotQuery, GetThreadStateSnapshotResult?> {

    override fun handle(input: GetThreadStateSnapshotQuery): GetThreadStateSnapshotResult? {
        authorizationFacade.checkProfilerAccess()

        val event = GetThreadStateSnapshotEvent(
            timestampFrom = input.timestampFrom,
            timestampTo = input.timestampTo,
            instanceId = input.instanceId
        )
        // The result type is nullable, so a null from the port is passed straight back and callers
        // must handle the case where there is no snapshot.
        return port.handle(event)
    }
}
