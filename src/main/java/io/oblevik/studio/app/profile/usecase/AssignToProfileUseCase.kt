/*
 * Moves decision tables, functions or flows from one profile to another. Access is checked for
 * both profile codes first. Each listed element is then loaded under the current profile through
 * the port for its type, and the loaded elements are validated. Only after that is a
 * ChangeProfileEvent sent. An exception from any of these steps ends the call before the change
 * port is reached.
 */
package io.oblevik.studio.app.profile.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.flow.out.port.GetFlowEvent
import io.oblevik.studio.app.flow.out.port.GetFlowPort
import io.oblevik.studio.app.function.out.port.GetFunctionEvent
import io.oblevik.studio.app.function.out.port.GetFunctionPort
import io.oblevik.studio.app.profile.dto.AssignToProfileCommand
import io.oblevik.studio.app.profile.dto.AssignToProfileResult
import io.oblevik.studio.app.profile.out.port.ChangeProfileEvent
import io.oblevik.studio.app.profile.out.port.ChangeProfilePort
import io.oblevik.studio.app.profile.usecase.validation.ChangeProfileValidator
import io.oblevik.studio.app.profile.usecase.validation.ProfileBusinessValidationException
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.commons.ElementType

class AssignToProfileUseCase(
    private val changeProfilePort: ChangeProfilePort,
    private val getDecisionTablePort: GetDecisionTablePort,
    private val getFunctionPort: GetFunctionPort,
    private val getFlowPort: GetFlowPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<AssignToProfileCommand, AssignToProfileResult> {

    override fun handle(input: AssignToProfileCommand): AssignToProfileResult {

        // Runs before any element is loaded or changed.
        authorizationFacade.checkAssignToProfileAccess(input.currentProfileCode, input.newProfileCode)

        val validatedCurrentProfileCode = getValidatedProfileCode(input)

        changeProfilePort.handle(ChangeProfileEvent.from(input, validatedCurrentProfileCode))

        return AssignToProfileResult.SUCCESS
    }

    /**
     * Dispatches on the element type, and any type other than the three handled ones throws
     * UnsupportedOperationException. The result is the profile code of the first loaded element,
     * or null when input.codes is empty, because firstOrNull then yields null.
     */
    private fun getValidatedProfileCode(input: AssignToProfileCommand) =
        when (input.type) {
            ElementType.DECISION_TABLE -> handleDecisionTables(input)
            ElementType.FUNCTION -> handleFunctions(input)
            ElementType.FLOW -> handleFlows(input)
            else -> throw UnsupportedOperationException("Unsupported element type: ${input.type}")
        }

    private fun handleDecisionTables(
        input: AssignToProfileCommand
    ): String? =
        input.codes.map {
            // Each code is looked up under the current profile. The validator gets the loaded
            // tables in its first list, with the other two lists empty. Validation runs inside
            // also, so the list is still returned for the profile-code lookup.
            getDecisionTablePort.handle(GetDecisionTableEvent(it, input.currentProfileCode))
        }.also { elements ->
            validate(ChangeProfileValidator(elements, listOf(), listOf()))
        }.firstOrNull()?.profileCode

    private fun handleFunctions(
        input: AssignToProfileCommand
    ): String? =
        input.codes.map {
            getFunctionPort.handle(GetFunctionEvent(it, input.currentProfileCode))
        }.also { elements ->
            validate(ChangeProfileValidator(listOf(), elements, listOf()))
        }.firstOrNull()?.profileCode

    private fun handleFlows(
        input: AssignToProfileCommand
    ): String? =
        input.codes.map {
            getFlowPort.handle(GetFlowEvent(it, input.currentProfileCode))
        }.also { elements ->
            validate(ChangeProfileValidator(listOf(), listOf(), elements))
        }.firstOrNull()?.profileCode

    /**
     * Throws ProfileBusinessValidationException, carrying the result, when validate() reports an
     * error; a result without an error is dropped and the method returns normally.
     */
    private fun validate(validator: ChangeProfileValidator) {
        validator.validate()
            .takeIf { it.isError() }
            ?.also {
                throw ProfileBusinessValidationException(it)
            }
    }

}
