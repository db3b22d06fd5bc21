/*
 * Returns one decision table, in three ordered steps: an access check, then business validation of
 * the query, then a lookup through the port whose domain table is copied into the result. A
 * rejected query never reaches the port.
 */
package io.oblevik.studio.app.decisiontables.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableQuery
import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableResult
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.decisiontables.usecase.validation.GetDecisionTableValidator
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.decisiontables.UserDefinedType

class GetDecisionTableUseCase(
    private val getDecisionTablePort: GetDecisionTablePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetDecisionTableQuery, GetDecisionTableResult> {

    override fun handle(input: GetDecisionTableQuery): GetDecisionTableResult {
        authorizationFacade.checkGetDecisionTableAccess(input.code, input.profileCode)
        validate(input)
        return GetDecisionTableEvent.from(input).run { getDecisionTablePort.handle(this) }.toResult()
    }

    private fun validate(query: GetDecisionTableQuery) {
        val validationResult = GetDecisionTableValidator(query).validate()
        // An error result is thrown whole inside BusinessValidationException; a result that is not
        // an error lets the lookup go on.
        if (validationResult.isError()) throw BusinessValidationException(validationResult)
    }

    /**
     * Copies the domain table field by field, so a field added to the result must be set here too.
     * userDefinedType is true only when the loaded table is also a UserDefinedType instance.
     */
    private fun DecisionTable.toResult() = GetDecisionTableResult(
        code = code,
        name = name,
        description = description,
        matchRequired = matchRequired,
        distinct = distinct,
        inMemory = inMemory,
        externalSource = externalSource,
        aiModelSource = aiModelSource,
        lastUpdate = lastUpdate,
        input = input,
        output = output,
        alias = alias,
        masterName = masterName,
        masterLevels = masterLevels,
        aliasNames = aliasNames,
        userDefinedType = this is UserDefinedType,
        region = region,
        tags = tags,
        profileCode = profileCode
    )
}
