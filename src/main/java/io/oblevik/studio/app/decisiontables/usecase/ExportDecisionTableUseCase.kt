/*
 * Exports one decision table after checking access for its code and profile. The table is loaded
 * first, and its flags decide whether its external source, its AI model source and that model's
 * file content are fetched. All four parts go into one event. The export port turns that event
 * into a file name and bytes, which are returned unchanged.
 */
package io.oblevik.studio.app.decisiontables.usecase

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.aimodelsource.out.port.GetAiModelSourceEvent
import io.oblevik.studio.app.aimodelsource.out.port.GetAiModelSourceFileEvent
import io.oblevik.studio.app.aimodelsource.out.port.GetAiModelSourceFilePort
import io.oblevik.studio.app.aimodelsource.out.port.GetAiModelSourcePort
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.dto.ExportDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.ExportDecisionTableResult
import io.oblevik.studio.app.decisiontables.out.port.ExportDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.ExportDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.exception.AiModelNotFoundStudioException
import io.oblevik.studio.app.externalsource.out.port.GetExternalSourceEvent
import io.oblevik.studio.app.externalsource.out.port.GetExternalSourcePort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.decisiontables.AiModelSource
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.decisiontables.ExternalSource

class ExportDecisionTableUseCase(
    private val exportDecisionTablePort: ExportDecisionTablePort,
    private val getDecisionTablePort: GetDecisionTablePort,
    private val getExternalSourcePort: GetExternalSourcePort,
    private val getAiModelSourcePort: GetAiModelSourcePort,
    private val getAiModelSourceFilePort: GetAiModelSourceFilePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ExportDecisionTableCommand, ExportDecisionTableResult> {

    companion object {
        private val log = KotlinLogging.logger {}
    }

    override fun handle(input: ExportDecisionTableCommand): ExportDecisionTableResult {
        authorizationFacade.checkExportDecisionTableAccess(input.code, input.profileCode)
        return GetDecisionTableEvent(input.code, input.profileCode)
            .let { getDecisionTablePort.handle(it) }
            .let { prepareEvent(input, it) }
            .let { exportDecisionTablePort.handle(it) }
            .let { ExportDecisionTableResult(it.fileName, it.bytes) }
    }

    private fun prepareEvent(
        input: ExportDecisionTableCommand,
        decisionTable: DecisionTable
    ): ExportDecisionTableEvent {
        // Each optional part is null when the table's flag for it is off, so the event always
        // carries the table but may lack any of the others.
        val externalSource = getExternalSourceIfConfigured(input, decisionTable)
        val aiModelSource = getAiModelSourceIfConfigured(decisionTable)
        val aiModelSourceFileContent = getAiModelSourceFileContentIfConfigured(decisionTable)
        return ExportDecisionTableEvent(
            decisionTable = decisionTable,
            externalSource = externalSource,
            aiModelSource = aiModelSource,
            aiModelSourceFileContent = aiModelSourceFileContent
        )
    }

    private fun getExternalSourceIfConfigured(
        input: ExportDecisionTableCommand,
        decisionTable: DecisionTable
    ): ExternalSource? {
        // The external source is fetched with the command's code and profile rather than the
        // loaded table's, and any failure of that lookup propagates.
        return if (decisionTable.externalSource) {
            GetExternalSourceEvent(input.code, input.profileCode)
                .let { getExternalSourcePort.handle(it) }
        } else null
    }

    private fun getAiModelSourceIfConfigured(decisionTable: DecisionTable): AiModelSource? {
        // A missing AI model only logs a warning and yields null, so the export goes on without
        // it; other exceptions from the port are not caught.
        return if (decisionTable.aiModelSource) {
            try {
                // The table id must be non-null whenever the AI model flag is set, otherwise the
                // not-null assertion throws before the port is called.
                GetAiModelSourceEvent(decisionTable.id!!, decisionTable.code)
                    .let { getAiModelSourcePort.handle(it) }
            } catch (e: AiModelNotFoundStudioException) {
                log.warn(e) { "Unable to find AI model for decision table id: ${decisionTable.id} code: ${decisionTable.code}" }
                null
            }
        } else null
    }

    private fun getAiModelSourceFileContentIfConfigured(decisionTable: DecisionTable): ByteArray? {
        if (!decisionTable.aiModelSource) return null
        // The file is looked up separately from the model, so either one can be missing on its
        // own. For example, the model may be found while its file is not, which gives a source
        // without content.
        val file = try {
            GetAiModelSourceFileEvent(decisionTable.id!!, decisionTable.code)
                .let { getAiModelSourceFilePort.handle(it) }
        } catch (e: AiModelNotFoundStudioException) {
            log.warn(e) { "Unable to find AI model file for decision table id: ${decisionTable.id} code: ${decisionTable.code}" }
            null
        }
        // Null when the file lookup failed, otherwise the content of the found file.
        return file?.content
    }

}
