/*
 * Creates a function after an access check and a business validation, then writes it through the
 * create port and reports success. Validation asks the exist port for a matching function's code
 * and loads the cached write-access tags for that code, or for the command's code if none is
 * found. It checks the caller's right for each tag and passes the command, the rights and the
 * existing code to CreateFunctionValidator. An error result throws, so the create port is reached
 * only when validation passes.
 */
package io.oblevik.studio.app.function.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.out.port.GetCachedFunctionAccessCategoriesEvent
import io.oblevik.studio.app.decisiontables.out.port.GetCachedFunctionAccessCategoriesPort
import io.oblevik.studio.app.function.SupportedFunctionTypeFacade
import io.oblevik.studio.app.function.dto.CreateFunctionCommand
import io.oblevik.studio.app.function.dto.CreateFunctionResult
import io.oblevik.studio.app.function.out.port.CreateFunctionEvent
import io.oblevik.studio.app.function.out.port.CreateFunctionPort
import io.oblevik.studio.app.function.out.port.ExistFunctionEvent
import io.oblevik.studio.app.function.out.port.ExistFunctionPort
import io.oblevik.studio.app.function.usecases.validation.CreateFunctionValidator
import io.oblevik.studio.app.function.usecases.validation.FunctionBusinessValidationException
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.port.out.CheckRightEvent
import io.oblevik.studio.app.security.port.out.CheckRightPort
import io.oblevik.studio.app.security.port.out.CheckRightResult
import io.oblevik.studio.app.validation.ValidationResult
import java.util.Optional

class CreateFunctionUseCase(
    private val createFunctionPort: CreateFunctionPort,
    private val authorizationFacade: AuthorizationFacade,
    private val getCachedFunctionAccessCategoriesPort: GetCachedFunctionAccessCategoriesPort,
    private val checkRightPort: CheckRightPort,
    private val supportedFunctionTypeFacade: SupportedFunctionTypeFacade,
    private val existFunctionPort: ExistFunctionPort
) : UseCase<CreateFunctionCommand, CreateFunctionResult> {

    override fun handle(input: CreateFunctionCommand): CreateFunctionResult {
        authorizationFacade.checkCreateFunctionAccess(input.profileCode)
        validate(input)
        // The event is built only after validation, from the command plus the currently supported
        // function types, so a rejected command never reaches the port.
        val event = CreateFunctionEvent.from(input, supportedFunctionTypeFacade.supportedTypes())
        createFunctionPort.handle(event)
        // SUCCESS is the only value returned; every failure leaves as an exception.
        return CreateFunctionResult.SUCCESS
    }

    private fun validate(command: CreateFunctionCommand) {
        val possibleExistingCode: Optional<String> = getPossibleExistingCode(command)
        // Rights are checked against the existing function's code when one exists
        val checkRightCode = possibleExistingCode.orElseGet { command.code }!!
        // If no function exists and command.code is null, the !! above throws NullPointerException
        // before any rights lookup.
        val checkedRights = getCheckedRights(checkRightCode)
        val validationResult: ValidationResult = CreateFunctionValidator(command, checkedRights, possibleExistingCode).validate()
        if (validationResult.isError()) {
            throw FunctionBusinessValidationException(validationResult)
        }
    }

    private fun getPossibleExistingCode(command: CreateFunctionCommand): Optional<String> {
        // The second event field is always null here. validate treats a present Optional value as
        // the code of an existing function.
        val event = ExistFunctionEvent(command.code, null)
        return existFunctionPort.handle(event)
    }

    private fun getCheckedRights(code: String): List<CheckRightResult>? {
        val event = GetCachedFunctionAccessCategoriesEvent(code)
        val result = getCachedFunctionAccessCategoriesPort.handle(event)
        // A null cache result gives null rather than an empty list, so the validator gets "no
        // categories" and "no tags" as different inputs. Otherwise each write tag yields one
        // CheckRightResult in tag order; for example, tags [A, B] give two results.
        return if (result != null) {
            // The sequence is lazy, but toList forces every tag through hasRight, so checking does
            // not stop at the first missing right.
            result.writeAccessControlTags.asSequence()
                .map(::CheckRightEvent)
                .map(checkRightPort::hasRight)
                .toList()
        } else null
    }
}
