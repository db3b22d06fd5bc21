/*
 * Declares the operations an application offers on flows: reading one or many flows, creating,
 * updating, renaming and deleting them, working with a flow's saved history, exporting and
 * importing flows, and checking flows for domain actions. Each operation takes one query or
 * command object and returns one result object. The only exception is history, which comes back as
 * a list of entries. No call order is required, and no state is shared between calls.
 */
package io.oblevik.studio.app.flow.`in`.port

import io.oblevik.studio.app.flow.dto.CheckFlowsHaveDomainActionsQuery
import io.oblevik.studio.app.flow.dto.CheckFlowsHaveDomainActionsResult
import io.oblevik.studio.app.flow.dto.CreateFlowCommand
import io.oblevik.studio.app.flow.dto.CreateFlowResult
import io.oblevik.studio.app.flow.dto.DeleteFlowsCommand
import io.oblevik.studio.app.flow.dto.DeleteFlowsResult
import io.oblevik.studio.app.flow.dto.ExportFlowsCommand
import io.oblevik.studio.app.flow.dto.ExportFlowsResult
import io.oblevik.studio.app.flow.dto.ExportHistoricalFlowCommand
import io.oblevik.studio.app.flow.dto.ExportHistoricalFlowResult
import io.oblevik.studio.app.flow.dto.GetFlowHistoryQuery
import io.oblevik.studio.app.flow.dto.GetFlowHistoryResult
import io.oblevik.studio.app.flow.dto.GetFlowQuery
import io.oblevik.studio.app.flow.dto.GetFlowResult
import io.oblevik.studio.app.flow.dto.GetFlowsQuery
import io.oblevik.studio.app.flow.dto.GetFlowsResult
import io.oblevik.studio.app.flow.dto.GetHistoricalFlowQuery
import io.oblevik.studio.app.flow.dto.GetHistoricalFlowResult
import io.oblevik.studio.app.flow.dto.ImportFlowsCommand
import io.oblevik.studio.app.flow.dto.ImportFlowsResult
import io.oblevik.studio.app.flow.dto.RenameFlowCommand
import io.oblevik.studio.app.flow.dto.RenameFlowResult
import io.oblevik.studio.app.flow.dto.RestoreHistoricalFlowCommand
import io.oblevik.studio.app.flow.dto.RestoreHistoricalFlowResult
import io.oblevik.studio.app.flow.dto.UpdateFlowCommand
import io.oblevik.studio.app.flow.dto.UpdateFlowResult

/**
 * The contract has no implementation here, so validation, failure behaviour and persistence are
 * left to whichever class implements it. Read-only operations take Query objects and changing
 * operations take Command objects.
 */
interface FlowPort {

    fun getFlow(query: GetFlowQuery): GetFlowResult

    fun getFlows(query: GetFlowsQuery): GetFlowsResult

    fun createFlow(command: CreateFlowCommand): CreateFlowResult

    fun updateFlow(command: UpdateFlowCommand): UpdateFlowResult

    fun deleteFlows(command: DeleteFlowsCommand): DeleteFlowsResult

    fun renameFlow(command: RenameFlowCommand): RenameFlowResult

    /**
     * Returns one result per history entry, so a flow with no history should give an empty list.
     */
    fun getFlowHistory(query: GetFlowHistoryQuery): List<GetFlowHistoryResult>

    fun getHistoricalFlow(query: GetHistoricalFlowQuery): GetHistoricalFlowResult

    fun restoreHistoricalFlow(command: RestoreHistoricalFlowCommand): RestoreHistoricalFlowResult

    fun exportHistoricalFlow(command: ExportHistoricalFlowCommand): ExportHistoricalFlowResult

    fun exportFlows(command: ExportFlowsCommand): ExportFlowsResult

    fun importFlows(command: ImportFlowsCommand): ImportFlowsResult

    fun checkFlowsHaveDomainActions(query: CheckFlowsHaveDomainActionsQuery): CheckFlowsHaveDomainActionsResult
}
