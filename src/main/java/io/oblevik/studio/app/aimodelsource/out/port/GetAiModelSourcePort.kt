/*
 * Outbound contract that turns a GetAiModelSourceEvent into the table's AiModelSource.
 */
package io.oblevik.studio.app.aimodelsource.out.port

import io.oblevik.studio.domain.decisiontables.AiModelSource

interface GetAiModelSourcePort {
	fun handle(event: GetAiModelSourceEvent): AiModelSource
}
