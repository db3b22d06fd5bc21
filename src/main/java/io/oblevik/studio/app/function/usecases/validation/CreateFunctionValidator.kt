/*
 * Collects the checks run when a function is created, building them from the command plus rights
 * results and a possibly existing code that the caller must supply. The argument codes are read
 * from the command once and shared by four rules.
 */
package io.oblevik.studio.app.function.usecases.validation

import io.oblevik.studio.app.function.dto.CreateFunctionCommand
import io.oblevik.studio.app.security.port.out.CheckRightResult
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.app.validation.rule.DescriptionMustMatchPatternRule
import java.util.Optional

class CreateFunctionValidator(
  private val command: CreateFunctionCommand,
  private val checkedRights: List<CheckRightResult>?,
  private val possibleExistingCode: Optional<String>
) : Validator() {

  /**
   * Builds a new rule list on each call, so it reflects the command's current arguments.
   */
  override fun rules(): List<ValidationRule> {
    val functionArgumentCodes = command.arguments.map { it.code }

    // Rights and the existing-code lookup are passed on unchanged, including a null rights list.
    return listOf(
      FunctionCodeLengthValidation(command.code),
      FunctionCodeForbiddenCharactersValidation(command.code),
      DescriptionMustMatchPatternRule(command.description),
      FunctionArgumentForbiddenCharactersValidation(functionArgumentCodes),
      FunctionArgumentCodeStartsWithDigit(functionArgumentCodes),
      FunctionNotExistOrAuthorizedToModifyRule(command.code, checkedRights, possibleExistingCode),
      FunctionArgumentCodesAreUnique(functionArgumentCodes),
      FunctionContextArgumentHasContextType(command.arguments)
    )
  }
}
