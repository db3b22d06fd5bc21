/*
 * Updates a decision table and the data tied to it in one transactional call. The command's
 * profile code is first replaced by the stored table's, and that enriched command drives access
 * checking, validation, the table update, the external-source adjustment and the tag update, in
 * that order. Validation builds a context from the mapped table, the profile's user-defined type
 * codes and, for aliases, the master table; an error result throws before any write. After the
 * table is saved, a non-memory external source has auto-refresh switched off, and tags are set
 * last.
 */
package io.oblevik.studio.app.decisiontables.usecase

import io.oblevik.studio.app.common.DecisionTableCommandMapper
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.dto.UpdateDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.UpdateDecisionTableResult
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.UpdateDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.UpdateDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.UpdatedLevelCodeSupplier
import io.oblevik.studio.app.decisiontables.usecase.validation.DecisionTableBusinessValidationException
import io.oblevik.studio.app.decisiontables.usecase.validation.UpdateDecisionTableValidationContext
import io.oblevik.studio.app.decisiontables.usecase.validation.UpdateDecisionTableValidator
import io.oblevik.studio.app.dictionary.InfoFacade
import io.oblevik.studio.app.dictionary.dto.GetDecisionTableDictionariesQuery
import io.oblevik.studio.app.externalsource.out.port.GetExternalSourceEvent
import io.oblevik.studio.app.externalsource.out.port.GetExternalSourcePort
import io.oblevik.studio.app.externalsource.out.port.UpdateExternalSourceEvent
import io.oblevik.studio.app.externalsource.out.port.UpdateExternalSourcePort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.tag.out.port.SetTagsEvent
import io.oblevik.studio.app.tag.out.port.SetTagsPort
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.decisiontables.ExternalSource

import jakarta.transaction.Transactional

class UpdateDecisionTableUseCase(
    private val updateDecisionTablePort: UpdateDecisionTablePort,
    private val authorizationFacade: AuthorizationFacade,
    private val setTagsPort: SetTagsPort,
    private val getExternalSourcePort: GetExternalSourcePort,
    private val updateExternalSourcePort: UpdateExternalSourcePort,
    private val getDecisionTablePort: GetDecisionTablePort,
    private val infoFacade: InfoFacade
) : UseCase<UpdateDecisionTableCommand, UpdateDecisionTableResult> {

    @Transactional
    override fun handle(input: UpdateDecisionTableCommand): UpdateDecisionTableResult {
        // This lookup runs before the access check, so any failure here surfaces first. From then
        // on, the stored table's profile replaces the caller's in every step.
        val profileCode = getProfileCode(input.decisionTable.code, input.profileCode)
        val enrichedCommand = input.copy(profileCode = profileCode)
        authorizationFacade.checkUpdateDecisionTableAccess(enrichedCommand.decisionTable.code, enrichedCommand.profileCode)
        validate(enrichedCommand)

        updateDecisionTablePort.handle(
            UpdateDecisionTableEvent.from(
                command = enrichedCommand,
                updatedLevelCodeSupplier = UpdatedLevelCodeSupplier.from(enrichedCommand.decisionTable)
            )
        )

        // Runs after the table update and decides from the command's externalSource and inMemory
        // flags, not from the stored table's.
        clearAutoRefreshInExternalSourceWhenNonMemory(enrichedCommand)
        setTagsPort.handle(enrichedCommand.setTagsEvent())

        return UpdateDecisionTableResult.SUCCESS
    }

    /**
     * A null setTagsInAllVersions means false and null tags become an empty set. This builder
     * therefore always yields an event with exactly one element, for this table's code.
     */
    private fun UpdateDecisionTableCommand.setTagsEvent(): SetTagsEvent =
        SetTagsEvent(
            type = SetTagsEvent.Type.DECISION_TABLE,
            setInAllVersions = this.setTagsInAllVersions ?: false,
            profileCode = this.profileCode,
            elements = listOf(
                SetTagsEvent.SetTagElement(
                    code = decisionTable.code,
                    tags = decisionTable.tags ?: emptySet()
                )
            )
        )

    /**
     * Validation happens before any port write, so an error result leaves the table, its external
     * source and its tags untouched.
     */
    private fun validate(command: UpdateDecisionTableCommand) {
        val result = UpdateDecisionTableValidator(
            validationContext = createValidationContext(command)
        ).validate()
        if (result.isError()) {
            throw DecisionTableBusinessValidationException(result)
        }
    }

    /**
     * The command's table is mapped to the domain form for the validator, while the master table
     * is read from storage already in that form, or is null.
     */
    private fun createValidationContext(command: UpdateDecisionTableCommand): UpdateDecisionTableValidationContext {
        val masterDecisionTable = masterDecisionTable(command.decisionTable, command.profileCode)
        val userDefinedTypes = getUserDefinedTypes(command.profileCode)
        return UpdateDecisionTableValidationContext.from(
            decisionTable = DecisionTableCommandMapper.map(command.decisionTable),
            userDefinedTypes = userDefinedTypes,
            masterDecisionTable = masterDecisionTable,
            profileCode = command.profileCode,
            setTagsInAllVersions = command.setTagsInAllVersions
        )
    }

    /**
     * Keeps only the codes of the profile's user-defined types; duplicate codes collapse in the
     * set.
     */
    private fun getUserDefinedTypes(profileCode: String?) =
        infoFacade.getDecisionTableDictionaries(GetDecisionTableDictionariesQuery(profileCode))
            .userDefinedTypes
            .map { it.code }
            .toSet()

    private fun masterDecisionTable(
        decisionTable: UpdateDecisionTableCommand.DecisionTable,
        profileCode: String?
    ): DecisionTable? {
        // Both conditions must hold: a non-alias table, or an alias without masterName, gets null
        // and triggers no lookup.
        return if (decisionTable.alias && decisionTable.masterName != null) {
            getDecisionTable(decisionTable.masterName, profileCode)
        } else {
            null
        }
    }


    /**
     * Fetches the whole table only to read its profileCode.
     */
    private fun getProfileCode(decisionTableCode: String, profileCode: String?) =
        getDecisionTablePort.handle(GetDecisionTableEvent(decisionTableCode, profileCode)).profileCode

    private fun getDecisionTable(code: String, profileCode: String?): DecisionTable =
        getDecisionTablePort.handle(GetDecisionTableEvent(code, profileCode))

    /**
     * Example: externalSource true and inMemory false reads the current source and writes it back
     * with the same queries and datasource, but with autoRefresh false and no period. An in-memory
     * table, or one without an external source, is left as is.
     */
    private fun clearAutoRefreshInExternalSourceWhenNonMemory(updateDecisionTableCommand: UpdateDecisionTableCommand) {
        if (updateDecisionTableCommand.decisionTable.externalSource && !updateDecisionTableCommand.decisionTable.inMemory) {
            getExternalSourcePort.handle(GetExternalSourceEvent(updateDecisionTableCommand.decisionTable.code, updateDecisionTableCommand.profileCode))
                .let { UpdateExternalSourceEvent(
                    updateDecisionTableCommand.decisionTable.code,
                    updateDecisionTableCommand.profileCode,
                    ExternalSource(
                        inMemoryQuery = it.inMemoryQuery,
                        nonMemoryQuery = it.nonMemoryQuery,
                        datasource = it.datasource,
                        autoRefresh = false,
                        autoRefreshPeriod = null
                    )
                ) }
                .let { updateExternalSourcePort.handle(it) }
        }

    }

}
