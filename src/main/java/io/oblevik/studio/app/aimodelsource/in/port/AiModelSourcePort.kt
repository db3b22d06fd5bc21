/*
 * Declares the inbound use-case contract for AI model sources, with one write and three reads.
 * Each method takes its own command or query DTO and returns a dedicated result type, so a caller
 * works only with these types and not with the outbound ports.
 */
package io.oblevik.studio.app.aimodelsource.`in`.port

import io.oblevik.studio.app.aimodelsource.dto.GetAiModelSourceFileQuery
import io.oblevik.studio.app.aimodelsource.dto.GetAiModelSourceFileResult
import io.oblevik.studio.app.aimodelsource.dto.GetAiModelSourceQuery
import io.oblevik.studio.app.aimodelsource.dto.GetAiModelSourceResult
import io.oblevik.studio.app.aimodelsource.dto.GetHistoricalAiModelSourceQuery
import io.oblevik.studio.app.aimodelsource.dto.GetHistoricalAiModelSourceResult
import io.oblevik.studio.app.aimodelsource.dto.UpdateAiModelSourceCommand
import io.oblevik.studio.app.aimodelsource.dto.UpdateAiModelSourceResult

interface AiModelSourcePort {
	/**
	 * This is the only method that takes a command; the other three take queries and return
	 * results.
	 */
	fun updateAiModelSource(command: UpdateAiModelSourceCommand): UpdateAiModelSourceResult

	fun getAiModelSource(query: GetAiModelSourceQuery): GetAiModelSourceResult

	fun getAiModelSourceFile(query: GetAiModelSourceFileQuery): GetAiModelSourceFileResult

	fun getHistoricalAiModelSource(query: GetHistoricalAiModelSourceQuery): GetHistoricalAiModelSourceResult
}
