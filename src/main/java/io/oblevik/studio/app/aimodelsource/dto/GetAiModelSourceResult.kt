/*
 * Returns only the file name and upload date of a stored AI model source, not its bytes. The
 * internal from maps both fields one-to-one from the domain object.
 */
package io.oblevik.studio.app.aimodelsource.dto

import io.oblevik.studio.domain.decisiontables.AiModelSource
import java.time.LocalDateTime

data class GetAiModelSourceResult(
    val fileName: String,
    val uploadDate: LocalDateTime
) {
    internal companion object {
        fun from(aiModelSource: AiModelSource): GetAiModelSourceResult {
            return GetAiModelSourceResult(
                fileName = aiModelSource.fileName,
                uploadDate = aiModelSource.uploadDate
            )
        }
    }

}
