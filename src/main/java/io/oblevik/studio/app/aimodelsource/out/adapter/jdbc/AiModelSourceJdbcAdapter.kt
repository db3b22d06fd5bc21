/*
 * Reads and writes the model file that an AI-model-source decision table points to, using the
 * shared decision-table records and history. Reads resolve a file id from either the live table or
 * a history snapshot, then load the model or the file from records. An update stores the new file
 * and points the session copy that store.sessionCopy returns for the row at it. It then touches
 * that copy and records an UPDATE operation for it.
 */
package io.oblevik.studio.app.aimodelsource.out.adapter.jdbc

import io.oblevik.studio.app.aimodelsource.dto.UpdateAiModelSourceResult
import io.oblevik.studio.app.aimodelsource.out.port.GetAiModelSourceEvent
import io.oblevik.studio.app.aimodelsource.out.port.GetAiModelSourceFileEvent
import io.oblevik.studio.app.aimodelsource.out.port.GetAiModelSourceFilePort
import io.oblevik.studio.app.aimodelsource.out.port.GetAiModelSourcePort
import io.oblevik.studio.app.aimodelsource.out.port.GetHistoricalAiModelSourceEvent
import io.oblevik.studio.app.aimodelsource.out.port.GetHistoricalAiModelSourcePort
import io.oblevik.studio.app.aimodelsource.out.port.UpdateAiModelSourceEvent
import io.oblevik.studio.app.aimodelsource.out.port.UpdateAiModelSourcePort
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableHistoryJdbcAdapter
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords.Companion.TABLE
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableNotFoundStudioException
import io.oblevik.studio.app.exception.AiModelNotFoundStudioException
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.decisiontables.AiModelSource
import io.oblevik.studio.domain.decisiontables.AiModelSourceFile
import org.springframework.stereotype.Component

/**
 * The ONNX model of an AI-model-source table: the file is stored once in ai_model_file and the
 * table row (head, session copy, history snapshot) names it.
 */
@Component
class AiModelSourceJdbcAdapter(
    private val records: DecisionTableRecords,
    private val history: DecisionTableHistoryJdbcAdapter,
) : GetAiModelSourcePort, GetAiModelSourceFilePort, GetHistoricalAiModelSourcePort, UpdateAiModelSourcePort {

    private val store = records.store

    override fun handle(event: GetAiModelSourceEvent): AiModelSource =
        records.aiModel(fileId(event.decisionTableId, event.decisionTableCode))

    override fun handle(event: GetAiModelSourceFileEvent): AiModelSourceFile =
        records.aiModelFile(fileId(event.decisionTableId, event.decisionTableCode))

    override fun handle(event: GetHistoricalAiModelSourceEvent): AiModelSource {
        val state = history.historicalState(event.decisionTableHistoryEventId)
        // A snapshot without a file id had no model, which is reported as not found under the
        // snapshot's code.
        return records.aiModel(state.aiModelFileId ?: throw AiModelNotFoundStudioException(state.code))
    }

    override fun handle(event: UpdateAiModelSourceEvent): UpdateAiModelSourceResult {
        val code = event.decisionTable.code
        // Looked up by code and profile. No row for that profile throws not found.
        val row = store.find(TABLE, code, event.profileCode) ?: throw DecisionTableNotFoundStudioException(code)
        val copy = store.sessionCopy(TABLE, row)
        // The file is stored before the row changes, and the row receives only the new file's id.
        val fileId = records.storeAiModelFile(event.aiModelSource, event.aiModelFileContent)
        store.update("decision_table", copy.id, mapOf("ai_model_file_id" to fileId))
        store.touch(TABLE, copy.id)
        records.record(copy.id, Operation.UPDATE)
        return UpdateAiModelSourceResult.SUCCESS
    }

    /**
     * A negative table id stands for a history event id, e.g. -42 reads snapshot 42. Zero and
     * positive ids read the live table, and a missing file id throws not found with the given
     * code.
     */
    private fun fileId(tableId: Int, code: String): Int =
        (if (tableId < 0) history.historicalState(-tableId).aiModelFileId else records.aiModelFileId(tableId))
            ?: throw AiModelNotFoundStudioException(code)
}
