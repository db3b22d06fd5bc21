/*
 * Validates a flow rename. The new code is stripped of its flow prefix and then checked for
 * forbidden characters and for either non-existence or a right to modify it.
 */
package io.oblevik.studio.app.flow.usecase.validation

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.security.port.out.CheckRightResult
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import java.util.Optional

class RenameFlowValidator(val newCode: String, private val checkedRights: List<CheckRightResult>?, private val possibleExistingCode: Optional<String>) : Validator() {

    override fun rules(): List<ValidationRule> {
        // The !! throws a NullPointerException if withoutPrefix returns null, so no rules are
        // produced.
        val code = FlowPrefix.withoutPrefix(newCode)!!

        return listOf(
                FlowCodeForbiddenCharactersRule(code),
                FlowNotExistOrAuthorizedToModifyRule(code, checkedRights, possibleExistingCode)
        )
    }
}
