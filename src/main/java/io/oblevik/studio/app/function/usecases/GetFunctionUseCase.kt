/*
 * Loads one function for reading. It checks that the caller may access the function in the given
 * profile, validates the query with GetFunctionValidator, and fetches the StudioFunction through
 * GetFunctionPort. It then flattens the domain wrapper types into a GetFunctionResult. Access is
 * checked before validation, so a caller without access gets the authorization failure even when
 * the query is also invalid.
 */
package io.oblevik.studio.app.function.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.function.dto.GetFunctionQuery
import io.oblevik.studio.app.function.dto.GetFunctionResult
import io.oblevik.studio.app.function.dto.StudioFunctionArgumentResponse
import io.oblevik.studio.app.function.out.port.GetFunctionEvent
import io.oblevik.studio.app.function.out.port.GetFunctionPort
import io.oblevik.studio.app.function.usecases.validation.GetFunctionValidator
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.domain.function.StudioFunction

class GetFunctionUseCase(
    private val getFunctionPort: GetFunctionPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetFunctionQuery, GetFunctionResult> {

    override fun handle(input: GetFunctionQuery): GetFunctionResult {
        authorizationFacade.checkGetFunctionAccess(code = input.code, profileCode = input.profileCode)
        validate(input)
        val event = GetFunctionEvent.from(query = input)
        val function = getFunctionPort.handle(event = event)
        return function.toResult()
    }

    private fun validate(query: GetFunctionQuery) {
        val validationResult = GetFunctionValidator(query = query).validate()
        // Any error in the validation result aborts the call with a BusinessValidationException
        // that carries the whole result.
        if (validationResult.isError()) {
            throw BusinessValidationException(result = validationResult)
        }
    }

    private fun StudioFunction.toResult() = run {
        GetFunctionResult(
            code = code.code,
            arguments = arguments.map {
                // className stays null when the argument has no argumentClass. In the same way,
                // the result's description is null when the function has none.
                StudioFunctionArgumentResponse(
                    code = it.code.code,
                    type = it.type.type,
                    className = it.argumentClass?.specifiedClassCanonicalName
                )
            },
            body = body.body,
            type = type,
            description = description?.description,
            region = region,
            tags = tags,
            profileCode = profileCode
        )
    }
}
