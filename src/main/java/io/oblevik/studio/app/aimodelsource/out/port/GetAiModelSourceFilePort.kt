/*
 * Outbound contract that turns a GetAiModelSourceFileEvent into the table's AiModelSourceFile.
 */
package io.oblevik.studio.app.aimodelsource.out.port

import io.oblevik.studio.domain.decisiontables.AiModelSourceFile

interface GetAiModelSourceFilePort {
	fun handle(event: GetAiModelSourceFileEvent): AiModelSourceFile
}
