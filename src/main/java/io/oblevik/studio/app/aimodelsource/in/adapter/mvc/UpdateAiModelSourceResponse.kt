/*
 * Builds the MVC adapter's reply to an AI model source update by copying only the status out of
 * the application-layer result.
 */
package io.oblevik.studio.app.aimodelsource.`in`.adapter.mvc

import io.oblevik.studio.app.aimodelsource.dto.UpdateAiModelSourceResult
import io.oblevik.studio.app.common.Status

data class UpdateAiModelSourceResponse(val status: Status) {
	companion object {
		fun from(result: UpdateAiModelSourceResult): UpdateAiModelSourceResponse {
			return UpdateAiModelSourceResponse(result.status)
		}
	}
}
