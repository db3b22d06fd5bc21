/*
 * Loads one flow in four steps: it checks access, validates the query, converts the query to a
 * GetFlowEvent for the port, and maps the returned flow to a GetFlowResult.
 */
package io.oblevik.studio.app.flow.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.flow.dto.GetFlowQuery
import io.oblevik.studio.app.flow.dto.GetFlowResult
import io.oblevik.studio.app.flow.out.port.GetFlowEvent
import io.oblevik.studio.app.flow.out.port.GetFlowPort
import io.oblevik.studio.app.flow.usecase.validation.GetFlowValidator
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.validation.BusinessValidationException

internal class GetFlowUseCase(
        private val getFlowPort: GetFlowPort,
        private val authorizationFacade: AuthorizationFacade
) : UseCase<GetFlowQuery, GetFlowResult> {
    
    override fun handle(input: GetFlowQuery): GetFlowResult {
        authorizationFacade.checkGetFlowAccess(input.code, input.profileCode)
        // Validation runs after the access check, so if the check throws, the validator never sees
        // the query, even an invalid one.
        validate(input)
        val event = GetFlowEvent.from(input)
        val flow = getFlowPort.handle(event)
        return GetFlowResult.from(flow)
    }

    private fun validate(query: GetFlowQuery) {
        val validationResult = GetFlowValidator(query).validate()
        // Any error in the validation result stops the request before the port is called. The
        // thrown exception carries the whole validation result.
        if (validationResult.isError()) {
            throw BusinessValidationException(validationResult)
        }
    }
}
