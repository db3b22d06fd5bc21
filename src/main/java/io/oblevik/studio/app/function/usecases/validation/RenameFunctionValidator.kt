/*
 * Gathers the rules for renaming a function: the new code is checked for length and forbidden
 * characters, then together with the caller's checked rights and any code already found.
 */
package io.oblevik.studio.app.function.usecases.validation

import io.oblevik.studio.app.function.dto.RenameFunctionCommand
import io.oblevik.studio.app.security.port.out.CheckRightResult
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import java.util.Optional

class RenameFunctionValidator(
    private val command: RenameFunctionCommand,
    private val checkedRights: List<CheckRightResult>?,
    private val possibleExistingCode: Optional<String>,
) : Validator() {
    /**
     * Rules are rebuilt on each call from the constructor values, and a null checkedRights is
     * passed on as is.
     */
    override fun rules(): List<ValidationRule> =
        listOf(
            FunctionCodeLengthValidation(command.newCode),
            FunctionCodeForbiddenCharactersValidation(command.newCode),
            FunctionNotExistOrAuthorizedToModifyRule(
                command.newCode,
                checkedRights,
                possibleExistingCode,
            ),
        )
}
