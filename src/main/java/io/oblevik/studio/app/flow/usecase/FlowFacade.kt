/*
 * Declares the flow operations that DefaultFlowFacade implements, so callers can hold a FlowFacade
 * wherever a FlowPort is needed. Each listed FlowPort method is restated with override and the
 * same signature. Every method takes one query or command object and returns one result object,
 * except getFlowHistory, which returns a list.
 */
package io.oblevik.studio.app.flow.usecase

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
import io.oblevik.studio.app.flow.`in`.port.FlowPort

/**
 * Every member carries override, so the interface adds no operation beyond FlowPort's. Any
 * signature change must match FlowPort, or the code will not compile.
 */
interface FlowFacade : FlowPort {
    override fun getFlow(query: GetFlowQuery): GetFlowResult

    override fun getFlows(query: GetFlowsQuery): GetFlowsResult

    override fun createFlow(command: CreateFlowCommand): CreateFlowResult

    override fun updateFlow(command: UpdateFlowCommand): UpdateFlowResult

    /**
     * Takes several codes in one command. The implementing use case collapses duplicates before
     * its access check and answers with a single SUCCESS, not an outcome per code.
     */
    override fun deleteFlows(command: DeleteFlowsCommand): DeleteFlowsResult

    override fun renameFlow(command: RenameFlowCommand): RenameFlowResult

    /**
     * An empty history comes back as whatever list the port returns, passed through unchanged by
     * both DefaultFlowFacade and GetFlowHistoryUseCase.
     */
    override fun getFlowHistory(query: GetFlowHistoryQuery): List<GetFlowHistoryResult>

    override fun getHistoricalFlow(query: GetHistoricalFlowQuery): GetHistoricalFlowResult

    override fun restoreHistoricalFlow(command: RestoreHistoricalFlowCommand): RestoreHistoricalFlowResult

    override fun exportHistoricalFlow(command: ExportHistoricalFlowCommand): ExportHistoricalFlowResult

    override fun exportFlows(command: ExportFlowsCommand): ExportFlowsResult

    override fun importFlows(command: ImportFlowsCommand): ImportFlowsResult

    override fun checkFlowsHaveDomainActions(query: CheckFlowsHaveDomainActionsQuery): CheckFlowsHaveDomainActionsResult
}
