package io.oblevik.studio.app.ai.features.decisiontable.dto

/**
 * A generated decision-table definition returned to the caller. The call shape ([matchRequired])
 * and the two level axes ([inputLevels], [outputLevels]) describe the table structure; [rows] are
 * the generated cells, row-major. Pure data.
 */
data class GenerateDecisionTableResult(
    val name: String,
    val description: String,
    val matchRequired: Boolean = true,
    val distinct: Boolean = false,
    val inMemory: Boolean = true,
    val userDefinedType: Boolean = false,
    val inputLevels: List<GeneratedInputLevel>,
    val outputLevels: List<GeneratedOutputLevel>,
    val rows: List<List<String>>
)
