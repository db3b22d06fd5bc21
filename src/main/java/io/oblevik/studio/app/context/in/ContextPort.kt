/*
 * Declares the inbound operations of the context module: listing a profile's context types and
 * their paths, creating, updating and deleting one type, clearing a profile's whole context, and
 * moving it in and out through import and export. Each operation takes a single query or command
 * object and returns a result object.
 */
package io.oblevik.studio.app.context.`in`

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

interface ContextPort {
    fun getContextTypeList(query: GetContextTypeListQuery): List<ContextResult>
    /**
     * Returns plain strings rather than result objects, unlike the list call above.
     */
    fun getContextTypePaths(query: GetContextTypePathsQuery): List<String>
    fun createContextType(command: CreateContextTypeCommand): CreateContextTypeResult
    fun updateContextType(command: UpdateContextTypeCommand): UpdateContextTypeResult
    /**
     * Takes a query type although it clears data; the MVC layer reads only the status of its
     * result.
     */
    fun clearContext(query: ClearContextQuery): ClearContextResult
    fun deleteContextType(command: DeleteContextTypeCommand): DeleteContextTypeResult
    fun importContext(command: ImportContextCommand): ImportContextResult
    fun exportContext(command: ExportContextCommand): ExportContextResult
}
