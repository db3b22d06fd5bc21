package io.oblevik.studio.app.decisiontables.usecase

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.dto.RestoreHistoricalDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.RestoreHistoricalDecisionTableResult
import io.oblevik.studio.app.decisiontables.out.port.RestoreHistoricalDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.RestoreHistoricalDecisionTablePort
import io.oblevik.studio.app.security.AuthorizationFacade

import jakarta.transaction.Transactional

open class RestoreHistoricalDecisionTableUseCase(
    private val authorizationFacade: AuthorizationFacade,
    private val restoreHistoricalDecisionTablePort: RestoreHistoricalDecisionTablePort
) : UseCase<RestoreHistoricalDecisionTableCommand, RestoreHistoricalDecisionTableResult> {

    @Transactional
    override fun handle(input: RestoreHistoricalDecisionTableCommand): RestoreHistoricalDecisionTableResult {
        // Checked inside the transaction, before the restore port is called; if this check throws,
        // nothing is restored.
        authorizationFacade.checkRestoreHistoricalDecisionTableAccess(input.code, input.profileCode)
        restoreHistoricalDecisionTablePort.handle(
            RestoreHistoricalDecisionTableEvent(input.code, input.eventId, input.profileCode)
        )
        return RestoreHistoricalDecisionTableResult(Status.SUCCESS)
    }

}
