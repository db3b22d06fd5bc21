/*
 * Pairs a file name with its raw bytes; as a plain class, its equality is by reference, not by
 * content.
 */
package io.oblevik.studio.app.aimodelsource.dto

import io.oblevik.studio.domain.decisiontables.AiModelSourceFile

class GetAiModelSourceFileResult(
    val fileName: String,
    val content: ByteArray
) {
    internal companion object {
        /**
         * The companion is internal, so only this module can build the result from a domain
         * AiModelSourceFile, which takes both fields as they are.
         */
        fun from(aiModelSourceFile: AiModelSourceFile): GetAiModelSourceFileResult {
            return GetAiModelSourceFileResult(
                content = aiModelSourceFile.content,
                fileName = aiModelSourceFile.fileName
            )
        }
    }
}
