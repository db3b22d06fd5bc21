/*
 * Carries a generated decision table out of the MVC adapter. The from factory copies each scalar
 * field of GenerateDecisionTableResult, converts every input and output level through
 * InputLevelResponse.from and OutputLevelResponse.from, and assigns result.rows directly.
 */
package io.oblevik.studio.app.ai.features.decisiontable.`in`.adapter.mvc

import io.oblevik.studio.app.ai.features.decisiontable.dto.GenerateDecisionTableResult

data class GenerateDecisionTableResponse(
    val name: String,
    val description: String,
    val matchRequired: Boolean,
    val distinct: Boolean,
    val inMemory: Boolean,
    val userDefinedType: Boolean,
    val inputLevels: List<InputLevelResponse>,
    val outputLevels: List<OutputLevelResponse>,
    val rows: List<List<String>>,
) {
    companion object {
        /**
         * map keeps the count and order of the levels, so three input levels give three
         * InputLevelResponse items in the same order, and an empty list gives an empty list.
         */
        fun from(result: GenerateDecisionTableResult) = GenerateDecisionTableResponse(
            name = result.name,
            description = result.description,
            matchRequired = result.matchRequired,
            distinct = result.distinct,
            inMemory = result.inMemory,
            userDefinedType = result.userDefinedType,
            inputLevels = result.inputLevels.map { InputLevelResponse.from(it) },
            outputLevels = result.outputLevels.map { OutputLevelResponse.from(it) },
            rows = result.rows,
        )
    }
}
