/*
 * Gathers every validation rule for a decision table. Subclasses supply the table, the accepted
 * user-defined type names, an optional master table and the master's level codes, and may append
 * rules through additionalRules. The rules method concatenates fixed groups in a set order, and
 * conditional groups contribute nothing when their condition does not hold.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.app.validation.rule.DescriptionMustMatchPatternRule
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.decisiontables.UserDefinedType

abstract class DecisionTableValidator : Validator() {

    /**
     * Read again on each call to rules, so the rule list reflects the current value.
     */
    protected abstract val decisionTable: DecisionTable

    /**
     * Names accepted as level types, passed to each input and output level type rule.
     */
    protected abstract val userDefinedTypes: Set<String>

    /**
     * Read only by the alias rules, which receive it even when null.
     */
    protected abstract val masterDecisionTable: DecisionTable?

    protected abstract val masterDecisionTableLevelCodes: Set<String>

    /**
     * Builds a new list on every call, in the group order shown.
     */
    override fun rules(): List<ValidationRule> {
        val result = ArrayList<ValidationRule>()
        result.addAll(rootRules())
        result.addAll(descriptionRules())
        result.addAll(dictionaryRules())
        result.addAll(aliasRules())
        result.addAll(inputLevelsRules())
        result.addAll(outputLevelsRules())
        result.addAll(outputSortsRules())
        result.addAll(aiModelSourceRules())
        result.addAll(additionalRules())
        return result
    }

    private fun rootRules(): List<ValidationRule> {
        return listOf(
            CodeMustMatchPatternRule(decisionTable.code),
            DecisionTableHasOnlyOneSourceRule(decisionTable),
            UnionInputLevelRequiresInMemoryRule(decisionTable)
        )
    }

    private fun descriptionRules(): List<ValidationRule> {
        // The inner return exits the method directly; a null description adds no rule.
        return decisionTable.description?.let {
            return listOf(DescriptionMustMatchPatternRule(it))
        } ?: emptyList()
    }

    private fun dictionaryRules(): List<ValidationRule> {
        // Only tables that are also a UserDefinedType get the dictionary structure check.
        return (decisionTable as? UserDefinedType)?.let {
            listOf(DictionaryLevelStructureValidationRule(it))
        } ?: emptyList()
    }

    private fun aliasRules(): List<ValidationRule> {
        // For an alias, a null `masterDecisionTable` leaves the master checks with nothing to find.
        return if (decisionTable.alias) {
            // These seven rules apply only to aliases; non-alias tables skip all master checks.
            listOf(
                MasterDecisionTableNameMustBeNotNullRule(decisionTable),
                AliasMatrixTypeMatchesMasterDecisionTableRule(decisionTable, masterDecisionTable),
                AliasCannotBeExternalSourceValidationRule(decisionTable, masterDecisionTable),
                AliasCannotBeAiModelSourceValidationRule(decisionTable, masterDecisionTable),
                AliasCannotBeOfUserDefinedTypeValidationRule(masterDecisionTable),
                InputLevelAliasCodeMustPresentInMasterValidationRule(decisionTable, masterDecisionTableLevelCodes),
                OutputLevelAliasCodeMustPresentInMasterValidationRule(decisionTable, masterDecisionTableLevelCodes)
            )
        } else emptyList()
    }

    private fun inputLevelsRules(): List<ValidationRule> {
        val inputLevels = decisionTable.input.levels
        val result = ArrayList<ValidationRule>()
        // One duplicate rule covers all input codes together, for example [a, b, a] as a single
        // list.
        result.add(DuplicateLevelCodeValidationRule(inputLevels.map { e -> e.code }))
        // Each level adds three rules, so four input levels give 1 + 12 = 13 rules.
        result.addAll(
            inputLevels.flatMap { e ->
                listOf(
                    InputLevelHasCorrectMatcherRule(e),
                    InputLevelHasCorrectTypeValidationRule(e, userDefinedTypes),
                    LevelCodeMustMatchPatternRule(e.code)
                )
            }
        )
        return result
    }

    private fun outputLevelsRules(): List<ValidationRule> {
        val outputLevels = decisionTable.output.levels
        val result = ArrayList<ValidationRule>()
        // Each output level adds two rules, so three output levels give 1 + 6 = 7 rules.
        result.add(DuplicateLevelCodeValidationRule(outputLevels.map { e -> e.code }))
        result.addAll(
            outputLevels.flatMap { e ->
                listOf(
                    OutputLevelHasCorrectTypeValidationRule(e, userDefinedTypes),
                    LevelCodeMustMatchPatternRule(e.code)
                )
            }
        )
        return result
    }

    private fun outputSortsRules(): List<ValidationRule> {
        // Two rules per sort; a table without sorts adds none.
        return decisionTable.output.sorts.flatMap { e ->
            listOf(
                OutputSortHasCorrectValueValidationRule(e),
                OutputSortHasCorrectLanguageValidationRule(e)
            )
        }
    }

    private fun aiModelSourceRules(): List<ValidationRule> {
        // These run alongside DecisionTableHasOnlyOneSourceRule, so a table that also sets
        // externalSource is checked by both.
        return if (decisionTable.aiModelSource) {
            listOf(
                AiModelSourceDecisionTableDefinitionRule(decisionTable),
                AiModelSourceDecisionTableInputLevelsRule(decisionTable.input.levels),
                AiModelSourceDecisionTableOutputLevelsRule(decisionTable.output.levels)
            )
        } else emptyList()
    }

    /**
     * Default adds nothing; subclasses override to append rules last.
     */
    protected open fun additionalRules(): List<ValidationRule> {
        return emptyList()
    }
}
