/*
 * Renames a flow from its old code to a new code, returning SUCCESS when done. Access is checked
 * on the old code. Validation then collects whether a flow with the new code exists and, if access
 * categories are cached under the new code, one right check per write access control tag.
 * RenameFlowValidator judges these facts, and an error result throws
 * FlowBusinessValidationException. Because validation comes before renameFlowPort, a rejected
 * rename changes nothing.
 */
package io.oblevik.studio.app.flow.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.out.port.GetCachedFlowAccessCategoriesEvent
import io.oblevik.studio.app.decisiontables.out.port.GetCachedFlowAccessCategoriesPort
import io.oblevik.studio.app.flow.dto.RenameFlowCommand
import io.oblevik.studio.app.flow.dto.RenameFlowResult
import io.oblevik.studio.app.flow.out.port.ExistFlowEvent
import io.oblevik.studio.app.flow.out.port.ExistFlowPort
import io.oblevik.studio.app.flow.out.port.RenameFlowPort
import io.oblevik.studio.app.flow.usecase.validation.FlowBusinessValidationException
import io.oblevik.studio.app.flow.usecase.validation.RenameFlowValidator
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.port.out.CheckRightEvent
import io.oblevik.studio.app.security.port.out.CheckRightPort
import io.oblevik.studio.app.security.port.out.CheckRightResult
import io.oblevik.studio.app.validation.ValidationResult

class RenameFlowUseCase(
    private val renameFlowPort: RenameFlowPort,
    private val authorizationFacade: AuthorizationFacade,
    private val getCachedFlowAccessCategoriesPort: GetCachedFlowAccessCategoriesPort,
    private val checkRightPort: CheckRightPort,
    private val existFlowPort: ExistFlowPort
) : UseCase<RenameFlowCommand, RenameFlowResult> {

    override fun handle(input: RenameFlowCommand): RenameFlowResult {
        authorizationFacade.checkRenameFlowAccess(input.oldCode, input.profileCode)

        validate(input)

        renameFlowPort.handle(input.toEvent())

        return RenameFlowResult.SUCCESS
    }

    private fun validate(input: RenameFlowCommand) {
        val possibleExistingCode = getPossibleExistingCode(input)

        // Null means no cached categories exist for the new code. This differs from an empty list,
        // and the validator receives it as null.
        val checkedRights: List<CheckRightResult>? = getCheckedRights(input)

        val validationResult: ValidationResult =
            RenameFlowValidator(input.newCode, checkedRights, possibleExistingCode).validate()
        if (validationResult.isError()) {
            throw FlowBusinessValidationException(validationResult)
        }
    }

    /**
     * Both codes go to existFlowPort, and whatever it returns is passed unchanged to the
     * validator.
     */
    private fun getPossibleExistingCode(input: RenameFlowCommand) =
        existFlowPort.handle(ExistFlowEvent(input.newCode, input.oldCode))

    /**
     * Each write access control tag cached under the new code becomes a CheckRightEvent and is
     * checked with checkRightPort.hasRight, giving one result per tag in order; for example, two
     * tags give two results. A missing cache entry gives null, and an empty tag list gives an
     * empty list. The sequence is lazy, but toList runs every check.
     */
    private fun getCheckedRights(input: RenameFlowCommand): List<CheckRightResult>? {
        val event = GetCachedFlowAccessCategoriesEvent(input.newCode)

        val cachedFlowAccess = getCachedFlowAccessCategoriesPort.handle(event)

        return cachedFlowAccess?.writeAccessControlTags
            ?.asSequence()
            ?.map(::CheckRightEvent)
            ?.map(checkRightPort::hasRight)
            ?.toList()
    }
}
