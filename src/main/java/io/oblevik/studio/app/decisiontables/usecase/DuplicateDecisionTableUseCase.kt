/*
 * Duplicates a decision table only after an authorization check and then a business validation, so
 * nothing is written unless both pass. Validation checks whether a table with the requested code
 * exists and picks the code whose write access tags are checked. It turns each of those tags into
 * a right check and gives the results to the validator, and any error the validator reports is
 * thrown as an exception. Only then is the duplicate event sent to the port.
 */
package io.oblevik.studio.app.decisiontables.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.dto.DuplicateDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.DuplicateDecisionTableResult
import io.oblevik.studio.app.decisiontables.out.port.DuplicateDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.DuplicateDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.ExistDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.ExistDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.GetCachedDecisionTableAccessTagsEvent
import io.oblevik.studio.app.decisiontables.out.port.GetCachedDecisionTableAccessTagsPort
import io.oblevik.studio.app.decisiontables.usecase.validation.DecisionTableBusinessValidationException
import io.oblevik.studio.app.decisiontables.usecase.validation.DuplicateDecisionTableValidator
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.port.out.CheckRightEvent
import io.oblevik.studio.app.security.port.out.CheckRightPort
import io.oblevik.studio.app.security.port.out.CheckRightResult

class DuplicateDecisionTableUseCase(
    private val duplicateDecisionTablePort: DuplicateDecisionTablePort,
    private val authorizationFacade: AuthorizationFacade,
    private val getCachedDecisionTableAccessTagsPort: GetCachedDecisionTableAccessTagsPort,
    private val checkRightPort: CheckRightPort,
    private val existDecisionTablePort: ExistDecisionTablePort
) : UseCase<DuplicateDecisionTableCommand, DuplicateDecisionTableResult> {

    override fun handle(input: DuplicateDecisionTableCommand): DuplicateDecisionTableResult {
        authorizationFacade.checkDuplicateDecisionTableAccess(input.originCode, input.profileCode)
        validate(input)
        // The port's return value is not used and the result is always SUCCESS; failures surface
        // only as exceptions from the checks above or from the port.
        return DuplicateDecisionTableEvent.from(input)
            .let { event -> duplicateDecisionTablePort.handle(event) }
            .let { DuplicateDecisionTableResult.SUCCESS }
    }

    private fun validate(input: DuplicateDecisionTableCommand) {
        val possibleExisting = getPossibleExisting(input)
        // rights are checked on the existing table when one is found, otherwise on the requested code
        val checkRightCode = possibleExisting.orElse(input.code)
        val checkedRights = getCheckedRights(checkRightCode)
        val validator = DuplicateDecisionTableValidator(input, checkedRights, possibleExisting)
        val validationResult = validator.validate()
        if (validationResult.isError()) {
            throw DecisionTableBusinessValidationException(validationResult)
        }
    }

    /**
     * Returns null when the cache port returns null or has no write tags, and an empty list when
     * the tag list is empty. Otherwise it returns one right check result per tag, in tag order,
     * and the validator receives a null as it is.
     */
    private fun getCheckedRights(code: String): List<CheckRightResult>? {
        return GetCachedDecisionTableAccessTagsEvent(code)
            .let { getCachedDecisionTableAccessTagsPort.handle(it) }
            ?.writeAccessControlTags
            ?.asSequence()
            ?.map { CheckRightEvent(it) }
            ?.map(checkRightPort::hasRight)
            ?.toList()
    }

    /**
     * One lookup serves both as the source of the rights code and as validator input, so it runs
     * once per call.
     */
    private fun getPossibleExisting(input: DuplicateDecisionTableCommand) =
        existDecisionTablePort.handle(ExistDecisionTableEvent(input.code))

}
