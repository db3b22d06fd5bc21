/*
 * Restores a function's description, body and arguments from one of its history events by sending
 * them back through the update port. handle checks restore access first, then loads the current
 * function, reads its history list, picks the requested event, loads that event's snapshot and
 * builds an UpdateFunctionEvent from it. Code, type and tags are taken from the current function
 * and only the content fields from the snapshot, so the function keeps its identity and tags.
 * Every step runs in sequence and nothing is caught, so any thrown exception stops the restore
 * before the update is written.
 */
package io.oblevik.studio.app.function.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.exception.FunctionNotFoundStudioException
import io.oblevik.studio.app.function.SupportedFunctionTypeFacade
import io.oblevik.studio.app.function.dto.RestoreHistoricalFunctionResult
import io.oblevik.studio.app.function.dto.RestoreHistoricalFunctionsCommand
import io.oblevik.studio.app.function.out.port.GetFunctionEvent
import io.oblevik.studio.app.function.out.port.GetFunctionHistoryEvent
import io.oblevik.studio.app.function.out.port.GetFunctionHistoryPort
import io.oblevik.studio.app.function.out.port.GetFunctionPort
import io.oblevik.studio.app.function.out.port.GetHistoricalFunctionEvent
import io.oblevik.studio.app.function.out.port.GetHistoricalFunctionPort
import io.oblevik.studio.app.function.out.port.UpdateFunctionEvent
import io.oblevik.studio.app.function.out.port.UpdateFunctionPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.function.StudioFunction
import io.oblevik.studio.domain.function.StudioFunctionHistoryEvent
import io.oblevik.studio.domain.function.vo.Description

internal class RestoreHistoricalFunctionUseCase(
    private val getFunctionPort: GetFunctionPort,
    private val getFunctionHistoryPort: GetFunctionHistoryPort,
    private val getHistoricalFunctionPort: GetHistoricalFunctionPort,
    private val updateFunctionPort: UpdateFunctionPort,
    private val authorizationFacade: AuthorizationFacade,
    private val supportedFunctionTypeFacade: SupportedFunctionTypeFacade
) : UseCase<RestoreHistoricalFunctionsCommand, RestoreHistoricalFunctionResult> {
    /**
     * Returns SUCCESS only when every step returns normally; there is no partial result, since the
     * update port is called last and only once.
     */
    override fun handle(input: RestoreHistoricalFunctionsCommand): RestoreHistoricalFunctionResult =
        input.run {
            checkAccess()
            val function = getFunction()
            val historicalFunctionEvent = function.findHistoricalFunctionEvent(input)
            function.prepareEventWithHistoricalData(historicalFunctionEvent.getHistoricalFunction(), input)
                .handle()
            RestoreHistoricalFunctionResult.SUCCESS
        }

    /**
     * Receiver is the current function and historicalFunction the snapshot. A snapshot with a null
     * description is written as Description(""), so the restore sends an empty description rather
     * than a null one. The profile code comes from the command, and the supported types are read
     * fresh from the facade on every call.
     */
    private fun StudioFunction.prepareEventWithHistoricalData(
        historicalFunction: StudioFunction,
        input: RestoreHistoricalFunctionsCommand
    ) =
        UpdateFunctionEvent(
            code = code.code,
            type = type,
            description = historicalFunction.description ?: Description(""),
            body = historicalFunction.body.body,
            arguments = historicalFunction.arguments,
            tags = tags,
            profileCode = input.profileCode,
            supportedFunctionTypes = supportedFunctionTypeFacade.supportedTypes()
        )

    private fun UpdateFunctionEvent.handle() = updateFunctionPort.handle(this)
    /**
     * The snapshot is fetched by the event's functionId, not by the event id that was matched.
     */
    private fun StudioFunctionHistoryEvent.getHistoricalFunction() =
        getHistoricalFunctionPort.handle(GetHistoricalFunctionEvent(functionId))

    /**
     * History is requested for the current function's code, and the event is then chosen from that
     * list using the command's own code and eventId.
     */
    private fun StudioFunction.findHistoricalFunctionEvent(input: RestoreHistoricalFunctionsCommand) =
        getFunctionHistoryPort.handle(
            GetFunctionHistoryEvent(
                code.code,
                profileCode
            )
        )
            .findOrThrow(input.code, input.eventId)

    private fun RestoreHistoricalFunctionsCommand.getFunction() = getFunctionPort.handle(
        GetFunctionEvent(code, profileCode)
    )

    private fun RestoreHistoricalFunctionsCommand.checkAccess() =
        authorizationFacade.checkRestoreHistoricalFunctionAccess(code, profileCode)

    /**
     * Returns the first event whose id equals eventId and whose operation is not DELETE, otherwise
     * throws FunctionNotFoundStudioException(eventId, code). Example: with events id 3 (UPDATE)
     * and id 4 (DELETE), eventId 3 is returned, while eventId 4 or 9 throws. The code argument is
     * used only in the exception.
     */
    private fun List<StudioFunctionHistoryEvent>.findOrThrow(
        code: String,
        eventId: Int
    ) = find { it.id == eventId && it.operation != Operation.DELETE } ?: throw FunctionNotFoundStudioException(
        eventId,
        code
    )
}
