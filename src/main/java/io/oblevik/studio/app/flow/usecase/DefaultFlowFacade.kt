/*
 * Implements FlowFacade by forwarding each call to the matching use case, so callers deal with one
 * object while access checks, validation and persistence stay in the use case classes. Control
 * runs from the caller to the facade method, then to the use case's handle, then to that use
 * case's output port. The facade holds no state beyond the injected use cases. Called through a
 * Spring proxy, the class-level Transactional annotation opens one transaction per public method.
 * Under Spring's defaults it rolls back on an unchecked exception, so work a use case did before
 * throwing is undone.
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
import io.oblevik.studio.app.flow.usecase.export.ExportFlowsUseCase
import io.oblevik.studio.app.flow.usecase.export.ExportHistoricalFlowUseCase
import io.oblevik.studio.app.flow.usecase.import_.ImportFlowsUseCase
import org.springframework.transaction.annotation.Transactional

/**
 * Holds no checks of its own. Each method passes its argument unchanged to one use case and
 * returns that use case's result. Any authorization or validation therefore has to live in the use
 * case, and a new FlowPort method needs a matching delegate here. Each call runs in one
 * transaction: the use cases are built by hand, so a refused update or delete writes nothing.
 */
@Transactional
internal class DefaultFlowFacade(
        private val getFlowUseCase: GetFlowUseCase,
        private val getFlowsUseCase: GetFlowsUseCase,
        private val createFlowUseCase: CreateFlowUseCase,
        private val updateFlowUseCase: UpdateFlowUseCase,
        private val deleteFlowsUseCase: DeleteFlowsUseCase,
        private val renameFlowUseCase: RenameFlowUseCase,
        private val getFlowHistoryUseCase: GetFlowHistoryUseCase,
        private val getHistoricalFlowUseCase: GetHistoricalFlowUseCase,
        private val restoreHistoricalFlowUseCase: RestoreHistoricalFlowUseCase,
        private val exportHistoricalFlowUseCase: ExportHistoricalFlowUseCase,
        private val exportFlowsUseCase: ExportFlowsUseCase,
        private val importFlowsUseCase: ImportFlowsUseCase,
        private val checkFlowsHaveDomainActionsUseCase: CheckFlowsHaveDomainActionsUseCase,
) : FlowFacade {

    /**
     * GetFlowUseCase checks access first, then validates the query. If validation fails it throws
     * BusinessValidationException before any port call, and the exception reaches the caller
     * unchanged because nothing here catches it.
     */
    override fun getFlow(query: GetFlowQuery): GetFlowResult {
        return getFlowUseCase.handle(query)
    }

    override fun getFlows(query: GetFlowsQuery): GetFlowsResult {
        return getFlowsUseCase.handle(query)
    }

    override fun createFlow(command: CreateFlowCommand): CreateFlowResult {
        return createFlowUseCase.handle(command)
    }

    override fun updateFlow(command: UpdateFlowCommand): UpdateFlowResult {
        return updateFlowUseCase.handle(command)
    }

    /**
     * DeleteFlowsUseCase checks access for the set built from the command's codes, so a code
     * listed twice is checked once. It returns SUCCESS only after the delete port call has
     * returned.
     */
    override fun deleteFlows(command: DeleteFlowsCommand): DeleteFlowsResult {
        return deleteFlowsUseCase.handle(command)
    }

    override fun renameFlow(command: RenameFlowCommand): RenameFlowResult {
        return renameFlowUseCase.handle(command)
    }

    /**
     * Neither this facade nor GetFlowHistoryUseCase sorts, filters or copies the history list. The
     * caller gets the port's list after the access check.
     */
    override fun getFlowHistory(query: GetFlowHistoryQuery): List<GetFlowHistoryResult> {
        return getFlowHistoryUseCase.handle(query)
    }

    override fun getHistoricalFlow(query: GetHistoricalFlowQuery): GetHistoricalFlowResult {
        return getHistoricalFlowUseCase.handle(query)
    }

    override fun restoreHistoricalFlow(command: RestoreHistoricalFlowCommand): RestoreHistoricalFlowResult {
        return restoreHistoricalFlowUseCase.handle(command)
    }

    override fun exportHistoricalFlow(command: ExportHistoricalFlowCommand): ExportHistoricalFlowResult {
        return exportHistoricalFlowUseCase.handle(command)
    }

    /**
     * The export and import use cases come from their own subpackages, but they are injected and
     * called exactly like the others.
     */
    override fun exportFlows(command: ExportFlowsCommand): ExportFlowsResult {
        return exportFlowsUseCase.handle(command)
    }

    override fun importFlows(command: ImportFlowsCommand): ImportFlowsResult {
        return importFlowsUseCase.handle(command)
    }

    /**
     * Like every method here, it adds nothing to the use case's result. Changing a parameter or
     * return type means changing FlowPort, FlowFacade, this method and the use case together.
     */
    override fun checkFlowsHaveDomainActions(query: CheckFlowsHaveDomainActionsQuery): CheckFlowsHaveDomainActionsResult {
        return checkFlowsHaveDomainActionsUseCase.handle(query)
    }
}
