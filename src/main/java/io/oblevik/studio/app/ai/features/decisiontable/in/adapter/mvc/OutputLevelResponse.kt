/*
 * Shapes one generated output level for the MVC response by copying its five fields unchanged.
 */
package io.oblevik.studio.app.ai.features.decisiontable.`in`.adapter.mvc

import io.oblevik.studio.app.ai.features.decisiontable.dto.GeneratedOutputLevel

data class OutputLevelResponse(
    val code: String,
    val name: String,
    val type: String,
    val blob: Boolean,
    val array: Boolean,
) {
    companion object {
        /**
         * GenerateDecisionTableResponse.from calls this once for each output level, and the blob
         * and array flags pass through as given.
         */
        fun from(level: GeneratedOutputLevel) = OutputLevelResponse(
            code = level.code,
            name = level.name,
            type = level.type,
            blob = level.blob,
            array = level.array,
        )
    }
}
