/*
 * Checks history access, then looks up one import history entry by the query's id through the
 * details port and returns the port's Optional unchanged.
 */
package io.oblevik.studio.app.snapshot.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.snapshot.dto.GetSnapshotHistoryDetailsQuery
import io.oblevik.studio.app.snapshot.dto.ImportSnapshotHistoryResult
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotHistoryDetailsEvent
import io.oblevik.studio.app.snapshot.out.port.GetSnapshotHistoryDetailsPort
import java.util.Optional

/**
 * Handles a query for the snapshot import history details.
 */
class GetSnapshotHistoryDetailsUseCase(
    private val getSnapshotHistoryDetailsPort: GetSnapshotHistoryDetailsPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetSnapshotHistoryDetailsQuery, Optional<ImportSnapshotHistoryResult>> {
    override fun handle(input: GetSnapshotHistoryDetailsQuery): Optional<ImportSnapshotHistoryResult> {
        // This is the same access check the history summary query uses, and it runs before the
        // port is called.
        authorizationFacade.checkGetSnapshotHistoryAccess()
        // An id with no matching entry gives the port's empty Optional; no exception is thrown
        // here.
        return GetSnapshotHistoryDetailsEvent(input.id)
            .let(getSnapshotHistoryDetailsPort::handle)
    }
}
