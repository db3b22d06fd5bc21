/*
 * Implements ContextFacade by forwarding each call unchanged to the matching use case's handle
 * method and returning that result as is. It holds one use case per operation, all supplied
 * through the constructor, and adds no checks, mapping or error handling of its own, so access
 * control, validation and exceptions all come from the use cases. Being internal, it is visible
 * only inside its module, while callers depend on ContextFacade.
 */
package io.oblevik.studio.app.context.usecases

import io.oblevik.studio.app.context.dto.ClearContextQuery
import io.oblevik.studio.app.context.dto.ClearContextResult
import io.oblevik.studio.app.context.dto.ContextResult
import io.oblevik.studio.app.context.dto.CreateContextTypeCommand
import io.oblevik.studio.app.context.dto.CreateContextTypeResult
import io.oblevik.studio.app.context.dto.DeleteContextTypeCommand
import io.oblevik.studio.app.context.dto.DeleteContextTypeResult
import io.oblevik.studio.app.context.dto.ExportContextCommand
import io.oblevik.studio.app.context.dto.ExportContextResult
import io.oblevik.studio.app.context.dto.GetContextTypeListQuery
import io.oblevik.studio.app.context.dto.GetContextTypePathsQuery
import io.oblevik.studio.app.context.dto.ImportContextCommand
import io.oblevik.studio.app.context.dto.ImportContextResult
import io.oblevik.studio.app.context.dto.UpdateContextTypeCommand
import io.oblevik.studio.app.context.dto.UpdateContextTypeResult

/**
 * Each dependency is used by exactly one method, so adding an operation means adding both a use
 * case parameter and a forwarding override.
 */
internal class DefaultContextFacade(

    private val getContextTypeListUseCase: GetContextTypeListUseCase,
    private val getContextTypePathsUseCase: GetContextTypePathsUseCase,
    private val createContextTypeUseCase: CreateContextTypeUseCase,
    private val updateContextTypeUseCase: UpdateContextTypeUseCase,
    private val clearContextUseCase: ClearContextUseCase,
    private val deleteContextTypeUseCase: DeleteContextTypeUseCase,
    private val importContextUseCase: ImportContextUseCase,
    private val exportContextUseCase: ExportContextUseCase

) : ContextFacade {

    override fun getContextTypeList(query: GetContextTypeListQuery): List<ContextResult> {
        return getContextTypeListUseCase.handle(query)
    }

    override fun getContextTypePaths(query: GetContextTypePathsQuery): List<String> {
        return getContextTypePathsUseCase.handle(query)
    }

    override fun createContextType(command: CreateContextTypeCommand): CreateContextTypeResult {
        return createContextTypeUseCase.handle(command)
    }

    override fun updateContextType(command: UpdateContextTypeCommand): UpdateContextTypeResult {
        return updateContextTypeUseCase.handle(command)
    }


    /**
     * Clear is the one operation that passes a query to a use case that changes state;
     * ClearContextUseCase checks access before it calls its port.
     */
    override fun clearContext(query: ClearContextQuery): ClearContextResult {
        return clearContextUseCase.handle(query)
    }

    override fun deleteContextType(command: DeleteContextTypeCommand): DeleteContextTypeResult {
        return deleteContextTypeUseCase.handle(command)
    }

    override fun importContext(command: ImportContextCommand): ImportContextResult {
        return importContextUseCase.handle(command)
    }

    /**
     * Returns the use case's ExportContextResult unchanged, which carries both the port's content
     * and a generated file name.
     */
    override fun exportContext(command: ExportContextCommand): ExportContextResult {
        return exportContextUseCase.handle(command)
    }
}
