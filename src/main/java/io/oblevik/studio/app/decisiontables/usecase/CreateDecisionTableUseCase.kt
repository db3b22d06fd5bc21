/*
 * Creates a decision table after an access check and business validation, then passes a create
 * event to the persistence port. handle first asks AuthorizationFacade for create access and maps
 * the command's table to a domain DecisionTable. It then builds a validation context from the
 * master table (for aliases), whether the code already exists in any profile, the write rights for
 * that code, and the profile's user-defined type codes. CreateDecisionTableValidator checks that
 * context, and an error result throws before createDecisionTablePort is reached, so an invalid
 * table is never written.
 */
package io.oblevik.studio.app.decisiontables.usecase

import io.oblevik.studio.app.common.DecisionTableCommandMapper
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.dto.CreateDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.CreateDecisionTableResult
import io.oblevik.studio.app.decisiontables.out.port.CreateDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.CreateDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.ExistDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.ExistDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.GetCachedDecisionTableAccessTagsEvent
import io.oblevik.studio.app.decisiontables.out.port.GetCachedDecisionTableAccessTagsPort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.decisiontables.usecase.validation.CreateDecisionTableValidationContext
import io.oblevik.studio.app.decisiontables.usecase.validation.CreateDecisionTableValidator
import io.oblevik.studio.app.decisiontables.usecase.validation.DecisionTableBusinessValidationException
import io.oblevik.studio.app.dictionary.InfoFacade
import io.oblevik.studio.app.dictionary.dto.GetDecisionTableDictionariesQuery
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.port.out.CheckRightEvent
import io.oblevik.studio.app.security.port.out.CheckRightPort
import io.oblevik.studio.app.security.port.out.CheckRightResult
import io.oblevik.studio.domain.decisiontables.DecisionTable

class CreateDecisionTableUseCase(
    private val createDecisionTablePort: CreateDecisionTablePort,
    private val authorizationFacade: AuthorizationFacade,
    private val existDecisionTablePort: ExistDecisionTablePort,
    private val getDecisionTablePort: GetDecisionTablePort,
    private val getCachedDecisionTableAccessTagsPort: GetCachedDecisionTableAccessTagsPort,
    private val checkRightPort: CheckRightPort,
    private val infoFacade: InfoFacade,
) :
    UseCase<CreateDecisionTableCommand, CreateDecisionTableResult> {

    /**
     * The value returned by the access check is unused; the later steps run only if that call
     * returns normally.
     */
    override fun handle(input: CreateDecisionTableCommand): CreateDecisionTableResult =
        authorizationFacade.checkCreateDecisionTableAccess(input.profileCode).let {
            // The mapped domain table is used only for validation, while the event sent to the
            // port is built from the original command.
            DecisionTableCommandMapper.map(input.decisionTable).let {
                validate(it, input.profileCode)
                CreateDecisionTableEvent.from(input)
            }.run(createDecisionTablePort::handle)
            // SUCCESS is returned only after the port call returns; any failure earlier surfaces
            // as an exception rather than another result.
            CreateDecisionTableResult.SUCCESS
        }

    /**
     * Throws DecisionTableBusinessValidationException carrying the validator's result when it
     * reports an error, and otherwise returns nothing.
     */
    private fun validate(decisionTable: DecisionTable, profileCode: String?) {
        createValidationContext(decisionTable, profileCode)
            .run(::CreateDecisionTableValidator)
            .validate()
            .also { if (it.isError()) throw DecisionTableBusinessValidationException(it) }
    }

    private fun createValidationContext(
        decisionTable: DecisionTable,
        profileCode: String?,
    ): CreateDecisionTableValidationContext {

        // Null unless the new table is an alias, in which case its master is loaded by masterName
        // within the same profile.
        val masterDecisionTable = masterDecisionTable(decisionTable, profileCode)
        val possibleExistingCode = existInAnyProfile(decisionTable)
        // If the existence lookup yields code "A", rights are checked for "A"; if it is empty,
        // they are checked for the new table's own code.
        val checkRightsCode = if (possibleExistingCode.isPresent) possibleExistingCode.get() else decisionTable.code
        val checkedRights = getCheckedRights(checkRightsCode)

        // Only the codes of the profile's user-defined types are kept, and the set collapses
        // duplicates.
        val userDefinedTypes = getUserDefinedTypes(profileCode)
        return CreateDecisionTableValidationContext.from(
            decisionTable,
            userDefinedTypes,
            masterDecisionTable,
            checkedRights,
            possibleExistingCode,
        )
    }

    private fun getUserDefinedTypes(profileCode: String?): Set<String> {
        val response = infoFacade.getDecisionTableDictionaries(GetDecisionTableDictionariesQuery(profileCode))
        return response.userDefinedTypes.map { it.code }.toSet()
    }

    /**
     * Returns null when no cached access tags exist for the code. Otherwise it returns one
     * CheckRightResult per write tag, in tag order, and an empty tag list gives an empty list
     * rather than null.
     */
    private fun getCheckedRights(code: String): List<CheckRightResult>? =
        getCachedDecisionTableAccessTagsPort.handle(GetCachedDecisionTableAccessTagsEvent(code))
            ?.let { getCachedDecisionTableTagsResult ->
                getCachedDecisionTableTagsResult.writeAccessControlTags
                    .asSequence()
                    .map(::CheckRightEvent)
                    .map(checkRightPort::hasRight)
                    .toList()
            }

    /**
     * takeIf on the alias flag yields null for non-alias tables, so the port is queried only for
     * aliases.
     */
    private fun masterDecisionTable(decisionTable: DecisionTable, profileCode: String?) =
        decisionTable.masterName.takeIf { decisionTable.alias }
            ?.let { code -> getDecisionTable(code, profileCode) }

    private fun getDecisionTable(code: String, profileCode: String?): DecisionTable =
        getDecisionTablePort
            .handle(
                GetDecisionTableEvent(
                    code,
                    profileCode,
                )
            )

    /**
     * The lookup uses the code alone, with no profile, so a table with that code in any profile
     * counts as existing.
     */
    private fun existInAnyProfile(decisionTable: DecisionTable) =
        existDecisionTablePort.handle(ExistDecisionTableEvent(decisionTable.code))
}
