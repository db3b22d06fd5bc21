/*
 * Returns the AI model source of one decision table, selected by code and profile together with
 * head, region and version. handle checks access, then validates the query, then loads the table
 * using all five fields and maps the source port's reply into the result.
 */
package io.oblevik.studio.app.aimodelsource.usecase

import io.oblevik.studio.app.aimodelsource.dto.GetAiModelSourceQuery
import io.oblevik.studio.app.aimodelsource.dto.GetAiModelSourceResult
import io.oblevik.studio.app.aimodelsource.out.port.GetAiModelSourceEvent
import io.oblevik.studio.app.aimodelsource.out.port.GetAiModelSourcePort
import io.oblevik.studio.app.aimodelsource.usecase.validation.GetAiModelSourceValidator
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.validation.BusinessValidationException

class GetAiModelSourceUseCase(
    private val getDecisionTablePort: GetDecisionTablePort,
    private val getAiModelSourcePort: GetAiModelSourcePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetAiModelSourceQuery, GetAiModelSourceResult> {
    override fun handle(input: GetAiModelSourceQuery): GetAiModelSourceResult {
        // Access is checked before validation, so a caller without access is refused before any
        // query errors are reported.
        authorizationFacade.checkGetAiModelSourceAccess(input.code, input.profileCode)
        validate(input)
        val decisionTable = getDecisionTablePort
            .handle(
                GetDecisionTableEvent(
                    code = input.code,
                    profileCode = input.profileCode,
                    head = input.head,
                    regionCode = input.regionCode,
                    versionNumber = input.versionNumber,
                )
            )
        return getAiModelSourcePort
            .handle(GetAiModelSourceEvent.from(decisionTable))
            .let(GetAiModelSourceResult::from)
    }

    /**
     * Throws BusinessValidationException carrying the validator's findings when isError reports a
     * failure; otherwise it returns normally and handle goes on to the lookup.
     */
    private fun validate(query: GetAiModelSourceQuery) {
        with(GetAiModelSourceValidator(query).validate()) {
            if (isError())
                throw BusinessValidationException(this)
        }
    }
}
