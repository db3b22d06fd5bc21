/*
 * Outbound contract that applies an update event and returns the application-layer result that
 * carries its status.
 */
package io.oblevik.studio.app.aimodelsource.out.port

import io.oblevik.studio.app.aimodelsource.dto.UpdateAiModelSourceResult

interface UpdateAiModelSourcePort {
	fun handle(event: UpdateAiModelSourceEvent): UpdateAiModelSourceResult
}
