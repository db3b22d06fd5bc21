/*
 * Releases a snapshot import lock on an administrator's behalf. It checks access, hands the
 * command's user name to the port, and reports success.
 */
package io.oblevik.studio.app.administration.usecases

import io.oblevik.studio.app.administration.dto.ReleaseSnapshotImportLockCommand
import io.oblevik.studio.app.administration.dto.ReleaseSnapshotImportLockResult
import io.oblevik.studio.app.administration.out.port.ReleaseImportSnapshotLockEvent
import io.oblevik.studio.app.administration.out.port.ReleaseImportSnapshotLockPort
import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade

class ReleaseSnapshotImportLockUseCase(
    private val releaseImportSnapshotLockPort: ReleaseImportSnapshotLockPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ReleaseSnapshotImportLockCommand, ReleaseSnapshotImportLockResult> {

    override fun handle(input: ReleaseSnapshotImportLockCommand): ReleaseSnapshotImportLockResult {

        // The return value is unused, so only an exception from this check prevents the release.
        authorizationFacade.checkReleaseImportSnapshotLockAccess()

        // The command's userName becomes the event's username, so the lock is selected by user,
        // not by snapshot.
        val event = ReleaseImportSnapshotLockEvent(input.userName)
        releaseImportSnapshotLockPort.handle(event)

        // Success is fixed and returned whenever the port call returns normally. The port reports
        // nothing, so the result does not show whether a lock was actually held.
        return ReleaseSnapshotImportLockResult(Status.SUCCESS)
    }
}
