/*
 * Returns a past version of a function. After an access check, it loads the function's history,
 * picks the event with the requested id, and loads the function snapshot that event points to
 * through its functionId.
 */
package io.oblevik.studio.app.function.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.exception.FunctionNotFoundStudioException
import io.oblevik.studio.app.function.dto.GetHistoricalFunctionQuery
import io.oblevik.studio.app.function.dto.GetHistoricalFunctionResult
import io.oblevik.studio.app.function.out.port.GetFunctionHistoryEvent
import io.oblevik.studio.app.function.out.port.GetFunctionHistoryPort
import io.oblevik.studio.app.function.out.port.GetHistoricalFunctionEvent
import io.oblevik.studio.app.function.out.port.GetHistoricalFunctionPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.function.StudioFunctionHistoryEvent

class GetHistoricalFunctionUseCase(
    private val getFunctionHistoryPort: GetFunctionHistoryPort,
    private val getHistoricalFunctionPort: GetHistoricalFunctionPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetHistoricalFunctionQuery, GetHistoricalFunctionResult> {

    override fun handle(input: GetHistoricalFunctionQuery): GetHistoricalFunctionResult {
        authorizationFacade.checkGetHistoricalFunctionAccess(
            code = input.code, profileCode = input.profileCode
        )
        // The event id is looked up only within the history for this code and profile, so an id
        // that belongs to another function is reported as not found.
        val historyEvent = getFunctionHistoryPort.handle(
            GetFunctionHistoryEvent(code = input.code, profileCode = input.profileCode)
        ).findOrThrow(
            eventId = input.eventId,
            code = input.code
        )
        val function = getHistoricalFunctionPort.handle(
            GetHistoricalFunctionEvent(id = historyEvent.functionId)
        )
        return GetHistoricalFunctionResult.from(function)
    }

    private fun List<StudioFunctionHistoryEvent>.findOrThrow(eventId: Int, code: String) = run {
        // DELETE events are excluded. Asking for a deletion event therefore throws
        // FunctionNotFoundStudioException, just as asking for an unknown id does.
        find { it.id == eventId && it.operation != Operation.DELETE }
            ?: throw FunctionNotFoundStudioException(historyEventId = eventId, code = code)
    }
}
