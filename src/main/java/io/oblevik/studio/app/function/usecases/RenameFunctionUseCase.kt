/*
 * Renames a function after an access check and business validation. handle checks rename access
 * for the old code first, then validates, and calls the rename port only if validation raised
 * nothing. Validation gathers two inputs, the possible existing function for the new code and the
 * caller's rights on the new code's write tags, and passes both to RenameFunctionValidator. An
 * error result is thrown as FunctionBusinessValidationException, which stops the rename.
 */
package io.oblevik.studio.app.function.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.out.port.GetCachedFunctionAccessCategoriesEvent
import io.oblevik.studio.app.decisiontables.out.port.GetCachedFunctionAccessCategoriesPort
import io.oblevik.studio.app.function.dto.RenameFunctionCommand
import io.oblevik.studio.app.function.dto.RenameFunctionResult
import io.oblevik.studio.app.function.out.port.ExistFunctionEvent
import io.oblevik.studio.app.function.out.port.ExistFunctionPort
import io.oblevik.studio.app.function.out.port.RenameFunctionPort
import io.oblevik.studio.app.function.usecases.validation.FunctionBusinessValidationException
import io.oblevik.studio.app.function.usecases.validation.RenameFunctionValidator
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.port.out.CheckRightEvent
import io.oblevik.studio.app.security.port.out.CheckRightPort
import io.oblevik.studio.app.security.port.out.CheckRightResult

class RenameFunctionUseCase(
    private val renameFunctionPort: RenameFunctionPort,
    private val authorizationFacade: AuthorizationFacade,
    private val getCachedFunctionAccessCategoriesPort: GetCachedFunctionAccessCategoriesPort,
    private val checkRightPort: CheckRightPort,
    private val existFunctionPort: ExistFunctionPort
) : UseCase<RenameFunctionCommand, RenameFunctionResult> {

    override fun handle(input: RenameFunctionCommand): RenameFunctionResult {
        authorizationFacade.checkRenameFunctionAccess(input.oldCode, input.profileCode)
        validate(input)
        renameFunctionPort.handle(input.toEvent())
        return RenameFunctionResult.SUCCESS
    }

    private fun validate(command: RenameFunctionCommand) {
        val possibleExistingCode = getPossibleExistingCode(command)
        val checkedRights = getCheckedRights(command)
        // A new validator is built per call from the command, the rights list (possibly null) and
        // the existence lookup result.
        val validationResult = RenameFunctionValidator(command, checkedRights, possibleExistingCode).validate()

        if (validationResult.isError()) {
            throw FunctionBusinessValidationException(validationResult)
        }
    }

    /**
     * The event carries both the new and the old code, so the port can tell a clash with another
     * function from the function being renamed.
     */
    private fun getPossibleExistingCode(command: RenameFunctionCommand) =
        existFunctionPort.handle(ExistFunctionEvent(command.newCode, command.oldCode))

    /**
     * Returns null when the port finds no cached access categories for the new code; otherwise one
     * right check per write access control tag, in tag order, so tags ["a", "b"] give two results.
     */
    private fun getCheckedRights(command: RenameFunctionCommand): List<CheckRightResult>? {
        val cachedFunctionAccessCategories = getCachedFunctionAccessCategoriesPort.handle(
            GetCachedFunctionAccessCategoriesEvent(command.newCode)
        )

        return cachedFunctionAccessCategories?.let {
            // The sequence is evaluated lazily, but toList forces a checkRightPort call for every
            // tag before returning.
            it.writeAccessControlTags.asSequence()
                .map { CheckRightEvent(it) }
                .map { checkRightPort.hasRight(it) }
                .toList()
        }
    }
}
