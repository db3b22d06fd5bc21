/*
 * Response body for the current model source, copying file name and upload date one to one from
 * GetAiModelSourceResult.
 */
package io.oblevik.studio.app.aimodelsource.`in`.adapter.mvc

import io.oblevik.studio.app.aimodelsource.dto.GetAiModelSourceResult
import java.time.LocalDateTime

data class GetAiModelSourceResponse(
    val fileName: String,
    val uploadDate: LocalDateTime,
) {
    companion object {
        fun from(result: GetAiModelSourceResult) =
            GetAiModelSourceResponse(
                fileName = result.fileName,
                uploadDate = result.uploadDate,
            )
    }
}
