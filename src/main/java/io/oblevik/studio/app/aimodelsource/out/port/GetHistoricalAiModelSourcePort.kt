/*
 * Outbound contract that returns the AiModelSource tied to the given table history event.
 */
package io.oblevik.studio.app.aimodelsource.out.port

import io.oblevik.studio.domain.decisiontables.AiModelSource

interface GetHistoricalAiModelSourcePort {
	fun handle(event: GetHistoricalAiModelSourceEvent): AiModelSource
}
