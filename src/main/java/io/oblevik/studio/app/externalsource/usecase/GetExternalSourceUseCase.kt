/*
 * Serves a read request for an external source: the caller's access is checked for the query's
 * code and profile, the query is validated, the query becomes a port event, and the source the
 * port returns is mapped into the result. The steps run in that fixed order, so the port is
 * reached only after the access check returns and validation does not throw.
 */
package io.oblevik.studio.app.externalsource.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.externalsource.dto.GetExternalSourceQuery
import io.oblevik.studio.app.externalsource.dto.GetExternalSourceResult
import io.oblevik.studio.app.externalsource.out.port.GetExternalSourceEvent
import io.oblevik.studio.app.externalsource.out.port.GetExternalSourcePort
import io.oblevik.studio.app.externalsource.usecase.validator.GetExternalSourceValidator
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.validation.BusinessValidationException

class GetExternalSourceUseCase(
    private val getExternalSourcePort: GetExternalSourcePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetExternalSourceQuery, GetExternalSourceResult> {

    override fun handle(input: GetExternalSourceQuery): GetExternalSourceResult {

        authorizationFacade.checkGetExternalSourceAccess(input.code, input.profileCode)
        validate(input)
        val event = GetExternalSourceEvent.from(input)
        val source = getExternalSourcePort.handle(event)

        return GetExternalSourceResult.from(source)
    }

    private fun validate(query: GetExternalSourceQuery) {
        // A new validator is built for each query, because its rules depend on that query's
        // fields.
        val validationResult = GetExternalSourceValidator(query).validate()
        if (validationResult.isError()) {
            // Any error in the validation result stops the request here, with the whole result
            // carried by the exception.
            throw BusinessValidationException(validationResult)
        }
    }
}
