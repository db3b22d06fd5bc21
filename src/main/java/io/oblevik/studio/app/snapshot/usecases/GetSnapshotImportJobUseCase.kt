/*
 * Loads one async snapshot import job by id, checks that the caller may see it, and maps it to an
 * AsyncImportJobResult.
 */
package io.oblevik.studio.app.snapshot.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.snapshot.dto.AsyncImportJobResult
import io.oblevik.studio.app.snapshot.dto.GetSnapshotImportJobQuery
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotImportJobEvent
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotImportJobPort
import io.oblevik.studio.app.snapshot.out.port.SnapshotImportJobNotFoundException

class GetSnapshotImportJobUseCase(
    private val getPort: GetSnapshotImportJobPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetSnapshotImportJobQuery, AsyncImportJobResult> {

    override fun handle(input: GetSnapshotImportJobQuery): AsyncImportJobResult {
        // A null from the port, meaning no such job exists, becomes
        // SnapshotImportJobNotFoundException carrying the requested id.
        val job = getPort.handle(GetSnapshotImportJobEvent(input.id))
            ?: throw SnapshotImportJobNotFoundException(input.id)

        // The access check needs the job's owner username, so it can only run after the lookup; an
        // unknown id therefore fails as not-found before any access check.
        authorizationFacade.checkGetSnapshotImportJobAccess(job.ownerUsername)

        return AsyncImportJobResult.from(job)
    }
}
