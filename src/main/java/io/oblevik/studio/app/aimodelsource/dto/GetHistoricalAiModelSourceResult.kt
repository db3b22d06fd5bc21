/*
 * Carries the file name and upload date of a historical AI model source; from copies both fields
 * one to one from the domain AiModelSource.
 */
package io.oblevik.studio.app.aimodelsource.dto

import io.oblevik.studio.domain.decisiontables.AiModelSource
import java.time.LocalDateTime

data class GetHistoricalAiModelSourceResult(
    val fileName: String,
    val uploadDate: LocalDateTime,
) {
    companion object {
        fun from(aiModelSource: AiModelSource) =
            GetHistoricalAiModelSourceResult(
                fileName = aiModelSource.fileName,
                uploadDate = aiModelSource.uploadDate,
            )
    }
}
