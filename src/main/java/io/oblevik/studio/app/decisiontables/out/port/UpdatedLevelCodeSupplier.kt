/*
 * Maps each previous input and output level code of a decision table to its new code and level
 * action, and builds the mapping from an update command through from. Lookups fall back to the
 * previous code, and update checks compare the stored action with UPDATE.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.app.decisiontables.dto.UpdateDecisionTableCommand
import io.oblevik.studio.app.decisiontables.`in`.adapter.mvc.LevelAction

data class UpdatedLevelCodeSupplier(
    private val inputSupplier: CodeSupplier,
    private val outputSupplier: CodeSupplier,
) {
    data class LevelInfo(
        val newCode: String,
        val levelAction: LevelAction
    )
    data class CodeSupplier(
        val codes: Map<String, LevelInfo>
    ) {
        /**
         * Codes without an entry come back unchanged; with {"A" -> LevelInfo("B", …)}, get("A")
         * gives "B" and get("C") gives "C".
         */
        fun get(prevCode: String): String = codes[prevCode]?.newCode ?: prevCode
    }
    fun getInputCode(prevCode: String): String = inputSupplier.get(prevCode)
    fun getOutputCode(prevCode: String): String = outputSupplier.get(prevCode)
    /**
     * False both for unknown codes and for codes whose action is anything other than UPDATE.
     */
    fun isInputUpdated(code: String): Boolean = inputSupplier.codes[code]?.levelAction == LevelAction.UPDATE
    fun isOutputUpdated(code: String): Boolean = outputSupplier.codes[code]?.levelAction == LevelAction.UPDATE

    companion object {
        /**
         * associate keeps the last level when two levels share a code.
         */
        fun from(decisionTable: UpdateDecisionTableCommand.DecisionTable): UpdatedLevelCodeSupplier {
            val inputSupplier = CodeSupplier(
                codes = decisionTable.input.levels.associate { it.code to LevelInfo(it.newCode, it.action) }
            )
            val outputSupplier = CodeSupplier(
                codes = decisionTable.output.levels.associate { it.code to LevelInfo(it.newCode, it.action) }
            )
            return UpdatedLevelCodeSupplier(
                inputSupplier = inputSupplier,
                outputSupplier = outputSupplier,
            )
        }
    }


}
