/*
 * Lists snapshot import locks for administration. It checks the caller's access first, then asks
 * the port for the locks and returns the port's list unchanged. Nothing in the query is read.
 */
package io.oblevik.studio.app.administration.usecases

import io.oblevik.studio.app.administration.dto.GetSnapshotImportLocksQuery
import io.oblevik.studio.app.administration.dto.SnapshotImportLockResult
import io.oblevik.studio.app.administration.out.port.GetSnapshotImportLocksEvent
import io.oblevik.studio.app.administration.out.port.GetSnapshotImportLocksPort
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade

class GetSnapshotImportLocksUseCase(
    private val getSnapshotImportLocksPort: GetSnapshotImportLocksPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetSnapshotImportLocksQuery, List<SnapshotImportLockResult>> {

    override fun handle(input: GetSnapshotImportLocksQuery): List<SnapshotImportLockResult> {

        // This check comes before the port call, and its return value is unused, so only an
        // exception from it can stop the query.
        authorizationFacade.checkGetSnapshotImportLocksAccess()

        val event = GetSnapshotImportLocksEvent()
        return getSnapshotImportLocksPort.handle(event)
    }
}
