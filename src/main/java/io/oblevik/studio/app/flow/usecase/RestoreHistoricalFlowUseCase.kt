/*
 * Restores a past version of a flow by overwriting the current flow. After the access check, the
 * history for the code and profile is searched for the requested event that is not a DELETE, and
 * that entry's flowId loads the snapshot. The current flow is then read, and a new Flow is built
 * from the current code and tags plus the snapshot's description and body. That Flow is sent with
 * the profile code to UpdateFlowPort.
 */
package io.oblevik.studio.app.flow.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.flow.dto.GetFlowHistoryResult
import io.oblevik.studio.app.flow.dto.RestoreHistoricalFlowCommand
import io.oblevik.studio.app.flow.dto.RestoreHistoricalFlowResult
import io.oblevik.studio.app.flow.out.port.GetFlowEvent
import io.oblevik.studio.app.flow.out.port.GetFlowHistoryEvent
import io.oblevik.studio.app.flow.out.port.GetFlowHistoryPort
import io.oblevik.studio.app.flow.out.port.GetFlowPort
import io.oblevik.studio.app.flow.out.port.GetHistoricalFlowEvent
import io.oblevik.studio.app.flow.out.port.GetHistoricalFlowPort
import io.oblevik.studio.app.flow.out.port.UpdateFlowEvent
import io.oblevik.studio.app.flow.out.port.UpdateFlowPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.flow.Flow
import io.oblevik.studio.domain.function.vo.Description

class RestoreHistoricalFlowUseCase(
        private val getFlowPort: GetFlowPort,
        private val getFlowHistoryPort: GetFlowHistoryPort,
        private val getHistoricalFlowPort: GetHistoricalFlowPort,
        private val updateFlowPort: UpdateFlowPort,
        private val authorizationFacade: AuthorizationFacade
) : UseCase<RestoreHistoricalFlowCommand, RestoreHistoricalFlowResult> {

    override fun handle(input: RestoreHistoricalFlowCommand): RestoreHistoricalFlowResult {
        checkAccess(input)

        // The snapshot lookup comes first, so an unknown or deleted event throws before the
        // current flow is read or updated.
        val flow = getFlowToRestore(input)

        updateFlow(input, flow)

        return RestoreHistoricalFlowResult.SUCCESS
    }

    private fun getFlowToRestore(restoreCommand: RestoreHistoricalFlowCommand): Flow {
        val historicalFlowEvent = findHistoricalFlowEvent(restoreCommand)

        return getHistoricalFlowPort.handle(GetHistoricalFlowEvent(historicalFlowEvent.flowId))
    }

    /**
     * The current flow is read here, at update time, and the built event is handed to
     * updateFlowPort.handle through apply.
     */
    private fun updateFlow(restoreCommand: RestoreHistoricalFlowCommand, historicalFlow: Flow) {
        UpdateFlowEvent(buildFlow(getFlow(restoreCommand), historicalFlow), restoreCommand.profileCode)
                .apply(updateFlowPort::handle)
    }

    /**
     * Code and tags come from the current flow, so a restore neither renames nor retags it. A null
     * historical description becomes an empty-string Description instead of null.
     */
    private fun buildFlow(flow: Flow, historicalFlow: Flow) =
            Flow(flow.code, historicalFlow.description ?: Description(""), historicalFlow.body, flow.tags)

    private fun findHistoricalFlowEvent(restoreCommand: RestoreHistoricalFlowCommand) =
            getFlowHistoryPort
                    .handle(GetFlowHistoryEvent(restoreCommand.code, restoreCommand.profileCode))
                    .findOrThrow(restoreCommand.code, restoreCommand.eventId)

    private fun getFlow(input: RestoreHistoricalFlowCommand) = getFlowPort.handle(GetFlowEvent(input.code, input.profileCode))

    private fun checkAccess(input: RestoreHistoricalFlowCommand) = authorizationFacade
            .checkRestoreHistoricalFlowAccess(input.code, input.profileCode)

    /**
     * Applies the same rule as the historical flow lookup, so a history entry whose operation is
     * DELETE can never be restored.
     */
    private fun List<GetFlowHistoryResult>.findOrThrow(code: String, eventId: Int): GetFlowHistoryResult =
            this.firstOrNull { it.id == eventId && it.operation != Operation.DELETE }
                    ?: throw HistoricalFlowNotFoundStudioException(code, eventId)
}
