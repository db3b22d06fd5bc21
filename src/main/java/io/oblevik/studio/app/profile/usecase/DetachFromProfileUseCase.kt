/*
 * Detaches a group of elements of one type from a profile. It checks detach access for the
 * command's current profile, then loads each listed code through the lookup port for the command's
 * type and runs the profile-change validation rules on the loaded elements. Only after those steps
 * does it send a change event built from the command and a profile code. The profile code is taken
 * from the first loaded element. A failing rule throws before the change port is reached.
 */
package io.oblevik.studio.app.profile.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.flow.out.port.GetFlowEvent
import io.oblevik.studio.app.flow.out.port.GetFlowPort
import io.oblevik.studio.app.function.out.port.GetFunctionEvent
import io.oblevik.studio.app.function.out.port.GetFunctionPort
import io.oblevik.studio.app.profile.dto.DetachFromProfileCommand
import io.oblevik.studio.app.profile.dto.DetachFromProfileResult
import io.oblevik.studio.app.profile.out.port.ChangeProfileEvent
import io.oblevik.studio.app.profile.out.port.ChangeProfilePort
import io.oblevik.studio.app.profile.usecase.validation.ChangeProfileValidator
import io.oblevik.studio.app.profile.usecase.validation.ProfileBusinessValidationException
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.commons.ElementType

class DetachFromProfileUseCase(
    private val changeProfilePort: ChangeProfilePort,
    private val getDecisionTablePort: GetDecisionTablePort,
    private val getFunctionPort: GetFunctionPort,
    private val getFlowPort: GetFlowPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<DetachFromProfileCommand, DetachFromProfileResult> {
    override fun handle(input: DetachFromProfileCommand): DetachFromProfileResult {
        // Runs before any element is loaded, so no lookups happen for a caller this check rejects.
        authorizationFacade.checkDetachFromProfileAccess(input.currentProfileCode)
        val profileCode = getValidatedProfileCode(input)
        // Reached only after validation has passed; profileCode may be null when the command lists
        // no codes.
        changeProfilePort.handle(ChangeProfileEvent.from(input, profileCode))
        return DetachFromProfileResult.SUCCESS
    }

    /**
     * Picks the lookup by element type; any type other than these three throws
     * UnsupportedOperationException before anything is loaded or changed.
     */
    private fun getValidatedProfileCode(input: DetachFromProfileCommand) =
        when (input.type) {
            ElementType.DECISION_TABLE -> handleDecisionTables(input)
            ElementType.FUNCTION -> handleFunctions(input)
            ElementType.FLOW -> handleFlows(input)
            else -> throw UnsupportedOperationException("Unsupported element type: ${input.type}")
        }

    /**
     * Loads each code one at a time with the current profile code, keeping input.codes order, and
     * fills only the decision-table slot of the validator. For codes [A, B] it returns A's
     * profileCode; for an empty list it returns null.
     */
    private fun handleDecisionTables(input: DetachFromProfileCommand): String? {
        val elements = input.codes.map {
            getDecisionTablePort.handle(
                GetDecisionTableEvent(it, input.currentProfileCode)
            )
        }
        validate(ChangeProfileValidator(
            decisionTables = elements,
            functions = emptyList(),
            flows = emptyList()
        ))
        return elements.firstOrNull()?.profileCode
    }

    /**
     * Same steps as handleDecisionTables, but the loaded functions fill only the validator's
     * function slot.
     */
    private fun handleFunctions(input: DetachFromProfileCommand): String? {
        val elements = input.codes.map {
            getFunctionPort.handle(
                GetFunctionEvent(it, input.currentProfileCode)
            )
        }
        validate(ChangeProfileValidator(
            decisionTables = emptyList(),
            functions = elements,
            flows = emptyList()
        ))
        return elements.firstOrNull()?.profileCode
    }

    /**
     * Same steps as handleDecisionTables, but the loaded flows fill only the validator's flow
     * slot.
     */
    private fun handleFlows(input: DetachFromProfileCommand): String? {
        val elements = input.codes.map {
            getFlowPort.handle(
                GetFlowEvent(it, input.currentProfileCode)
            )
        }
        validate(ChangeProfileValidator(
            decisionTables = emptyList(),
            functions = emptyList(),
            flows = elements
        ))
        return elements.firstOrNull()?.profileCode
    }

    /**
     * Turns an error result into ProfileBusinessValidationException carrying the whole result;
     * otherwise returns normally.
     */
    private fun validate(validator: ChangeProfileValidator) {
        val validatorResult = validator.validate()
        if (validatorResult.isError()) {
            throw ProfileBusinessValidationException(validatorResult)
        }
    }
}
