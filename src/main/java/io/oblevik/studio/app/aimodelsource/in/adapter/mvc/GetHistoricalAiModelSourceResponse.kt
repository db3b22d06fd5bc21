/*
 * Response body for a historical model source lookup, a one-to-one copy of the file name and
 * upload date in GetHistoricalAiModelSourceResult.
 */
package io.oblevik.studio.app.aimodelsource.`in`.adapter.mvc

import io.oblevik.studio.app.aimodelsource.dto.GetHistoricalAiModelSourceResult
import java.time.LocalDateTime

data class GetHistoricalAiModelSourceResponse(
    val fileName: String,
    val uploadDate: LocalDateTime,
) {
    companion object {
        fun from(result: GetHistoricalAiModelSourceResult) =
            GetHistoricalAiModelSourceResponse(
                fileName = result.fileName,
                uploadDate = result.uploadDate,
            )
    }
}
