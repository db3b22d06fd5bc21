/*
 * Renames a decision table from its old code to a new one. The caller's rename access on the old
 * code is checked first. A validator is then given the lookup for an existing table under the new
 * code and the caller's rights on the new code's cached write tags. An error result throws before
 * the stored table is read or the rename is sent, and the rename carries the profile code of the
 * stored table.
 */
package io.oblevik.studio.app.decisiontables.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.dto.RenameDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.RenameDecisionTableResult
import io.oblevik.studio.app.decisiontables.out.port.ExistDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.ExistDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.GetCachedDecisionTableAccessTagsEvent
import io.oblevik.studio.app.decisiontables.out.port.GetCachedDecisionTableAccessTagsPort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.RenameDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.RenameDecisionTablePort
import io.oblevik.studio.app.decisiontables.usecase.validation.DecisionTableBusinessValidationException
import io.oblevik.studio.app.decisiontables.usecase.validation.RenameDecisionTableValidator
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.port.out.CheckRightEvent
import io.oblevik.studio.app.security.port.out.CheckRightPort
import io.oblevik.studio.app.security.port.out.CheckRightResult

import java.util.Optional

class RenameDecisionTableUseCase(
    private val renameDecisionTablePort: RenameDecisionTablePort,
    private val getDecisionTablePort: GetDecisionTablePort,
    private val authorizationFacade: AuthorizationFacade,
    private val getCachedDecisionTableAccessTagsPort: GetCachedDecisionTableAccessTagsPort,
    private val checkRightPort: CheckRightPort,
    private val existDecisionTablePort: ExistDecisionTablePort
) : UseCase<RenameDecisionTableCommand, RenameDecisionTableResult> {
    override fun handle(input: RenameDecisionTableCommand): RenameDecisionTableResult {
        authorizationFacade.checkRenameDecisionTableAccess(input.oldCode, input.profileCode)
        validate(input)
        // The profile code comes from the table stored under the old code and the command's
        // profile, so the rename event uses that table's own profile rather than the raw command
        // value.
        val profileCode = getDecisionTablePort.handle(GetDecisionTableEvent(input.oldCode, input.profileCode)).profileCode
        renameDecisionTablePort.handle(RenameDecisionTableEvent(input.oldCode, input.code, profileCode))
        return RenameDecisionTableResult.SUCCESS
    }

    private fun validate(command: RenameDecisionTableCommand) {
        val validationResult = RenameDecisionTableValidator(
            command = command,
            possibleExistingCode = getPossibleExistingCode(command),
            checkedRights = getCheckedRights(command.code)
        )
            .validate()
        if (validationResult.isError()) {
            throw DecisionTableBusinessValidationException(validationResult)
        }
    }

    private fun getPossibleExistingCode(command: RenameDecisionTableCommand): Optional<String> {
        // Looks up by both the new code and the old code; the Optional goes to the validator as
        // is, present or empty.
        return existDecisionTablePort.handle(ExistDecisionTableEvent(command.code, command.oldCode))
    }

    /**
     * Returns null when the cache has no entry or no write tags for the new code. Otherwise it
     * makes one right check per tag, in tag order: tags [a, b] give two hasRight calls and a
     * two-element list. The sequence is lazy, but toList runs every check before validation
     * starts.
     */
    private fun getCheckedRights(code: String): List<CheckRightResult>? {
        return getCachedDecisionTableAccessTagsPort.handle(GetCachedDecisionTableAccessTagsEvent(code))
            ?.writeAccessControlTags
            ?.asSequence()
            ?.map { CheckRightEvent(it) }
            ?.map { checkRightPort.hasRight(it) }
            ?.toList()
    }
}
