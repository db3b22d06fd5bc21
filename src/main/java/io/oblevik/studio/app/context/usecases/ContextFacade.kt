/*
 * Declares the application-side facade for context operations by re-declaring each ContextPort
 * method with its concrete query or command and result types. Listing types and paths return
 * lists, while create, update, clear, delete, import and export each return their own result type.
 * DefaultContextFacade implements it by delegating each method to one use case.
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
import io.oblevik.studio.app.context.`in`.ContextPort

/**
 * Adds no members beyond those it overrides from ContextPort.
 */
interface ContextFacade : ContextPort {

    override fun getContextTypeList(query: GetContextTypeListQuery): List<ContextResult>

    override fun getContextTypePaths(query: GetContextTypePathsQuery): List<String>

    override fun createContextType(command: CreateContextTypeCommand): CreateContextTypeResult

    override fun updateContextType(command: UpdateContextTypeCommand): UpdateContextTypeResult

    /**
     * clearContext takes a query rather than a command, even though the use case behind it changes
     * state through ClearContextPort.
     */
    override fun clearContext(query: ClearContextQuery): ClearContextResult

    override fun deleteContextType(command: DeleteContextTypeCommand): DeleteContextTypeResult

    override fun importContext(command: ImportContextCommand): ImportContextResult

    override fun exportContext(command: ExportContextCommand): ExportContextResult
}
