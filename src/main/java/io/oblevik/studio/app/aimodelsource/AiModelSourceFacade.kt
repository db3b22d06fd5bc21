/*
 * Defines the public entry point of the AI model source module by re-exposing the four operations
 * of the inbound AiModelSourcePort, one update and three reads. The configuration binds it to the
 * internal DefaultAiModelSourceFacade.
 */
package io.oblevik.studio.app.aimodelsource

import io.oblevik.studio.app.aimodelsource.dto.GetAiModelSourceFileQuery
import io.oblevik.studio.app.aimodelsource.dto.GetAiModelSourceFileResult
import io.oblevik.studio.app.aimodelsource.dto.GetAiModelSourceQuery
import io.oblevik.studio.app.aimodelsource.dto.GetAiModelSourceResult
import io.oblevik.studio.app.aimodelsource.dto.GetHistoricalAiModelSourceQuery
import io.oblevik.studio.app.aimodelsource.dto.GetHistoricalAiModelSourceResult
import io.oblevik.studio.app.aimodelsource.dto.UpdateAiModelSourceCommand
import io.oblevik.studio.app.aimodelsource.dto.UpdateAiModelSourceResult
import io.oblevik.studio.app.aimodelsource.`in`.port.AiModelSourcePort

/**
 * Adds no members of its own, and each override only restates a port signature. A change to
 * AiModelSourcePort therefore stops this interface from compiling until it is mirrored here.
 */
interface AiModelSourceFacade : AiModelSourcePort {
    override fun updateAiModelSource(command: UpdateAiModelSourceCommand): UpdateAiModelSourceResult

    override fun getAiModelSource(query: GetAiModelSourceQuery): GetAiModelSourceResult

    override fun getAiModelSourceFile(query: GetAiModelSourceFileQuery): GetAiModelSourceFileResult

    override fun getHistoricalAiModelSource(query: GetHistoricalAiModelSourceQuery): GetHistoricalAiModelSourceResult
}
