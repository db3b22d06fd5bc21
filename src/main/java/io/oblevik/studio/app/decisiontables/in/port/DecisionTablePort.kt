/*
 * Declares the decision-table operations as one contract: each method takes a single query or
 * command object and returns a result, so callers depend on these dto types and not on how the
 * work is done. Reads take Query types and changes take Command types, with
 * exportDecisionTableList also taking a query. The rename, update and restore results returned
 * here are the types that the mvc response classes reduce to a status through their `from`
 * methods.
 */
package io.oblevik.studio.app.decisiontables.`in`.port

import io.oblevik.studio.app.common.extract.ExtractComparisonStatusResult
import io.oblevik.studio.app.decisiontables.dto.CompareWithExtractDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.CreateDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.CreateDecisionTableResult
import io.oblevik.studio.app.decisiontables.dto.DeleteDecisionTablesCommand
import io.oblevik.studio.app.decisiontables.dto.DeleteDecisionTablesResult
import io.oblevik.studio.app.decisiontables.dto.DuplicateDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.DuplicateDecisionTableResult
import io.oblevik.studio.app.decisiontables.dto.ExportDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.ExportDecisionTableListQuery
import io.oblevik.studio.app.decisiontables.dto.ExportDecisionTableListResult
import io.oblevik.studio.app.decisiontables.dto.ExportDecisionTableResult
import io.oblevik.studio.app.decisiontables.dto.ExportHistoricalDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.ExportHistoricalDecisionTableResult
import io.oblevik.studio.app.decisiontables.dto.ExtractDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.ExtractDecisionTableResult
import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableHistoryQuery
import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableHistoryResult
import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableListQuery
import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableQuery
import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableResult
import io.oblevik.studio.app.decisiontables.dto.GetHistoricalDecisionTableQuery
import io.oblevik.studio.app.decisiontables.dto.GetHistoricalDecisionTableResult
import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTableByCodeCommand
import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTablesCommand
import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTablesResult
import io.oblevik.studio.app.decisiontables.dto.OpenDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.OpenDecisionTableResult
import io.oblevik.studio.app.decisiontables.dto.RenameDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.RenameDecisionTableResult
import io.oblevik.studio.app.decisiontables.dto.RestoreHistoricalDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.RestoreHistoricalDecisionTableResult
import io.oblevik.studio.app.decisiontables.dto.UpdateDecisionTableCommand
import io.oblevik.studio.app.decisiontables.dto.UpdateDecisionTableResult
import io.oblevik.studio.domain.decisiontables.GetDecisionTablesResult

interface DecisionTablePort {

    fun getDecisionTable(query: GetDecisionTableQuery): GetDecisionTableResult

    fun createDecisionTable(command: CreateDecisionTableCommand): CreateDecisionTableResult

    fun openDecisionTable(command: OpenDecisionTableCommand): OpenDecisionTableResult

    /**
     * RenameDecisionTableResponse.from reads only the status of this result, so other fields added
     * to it stay hidden from that response.
     */
    fun renameDecisionTable(command: RenameDecisionTableCommand): RenameDecisionTableResult

    fun exportDecisionTableList(query: ExportDecisionTableListQuery): ExportDecisionTableListResult

    /**
     * Unlike most operations, this returns a plain list of the shared
     * ExtractComparisonStatusResult type rather than a decision-table result object, and callers
     * must cope with any length, including empty.
     */
    fun compareWithExtract(command: CompareWithExtractDecisionTableCommand): List<ExtractComparisonStatusResult>

    /**
     * The result type comes from the domain package rather than the app dto package used by the
     * other methods, so changing it affects code beyond this port's dto layer.
     */
    fun getDecisionTables(query: GetDecisionTableListQuery): GetDecisionTablesResult

    /**
     * History comes back as a list of GetDecisionTableHistoryResult entries rather than one
     * wrapping result.
     */
    fun getDecisionTableHistory(query: GetDecisionTableHistoryQuery): List<GetDecisionTableHistoryResult>

    fun getHistoricalDecisionTable(query: GetHistoricalDecisionTableQuery): GetHistoricalDecisionTableResult

    /**
     * UpdateDecisionTableResponse.from keeps only the status of the returned result.
     */
    fun updateDecisionTable(command: UpdateDecisionTableCommand): UpdateDecisionTableResult

    fun extractDecisionTables(command: ExtractDecisionTableCommand): ExtractDecisionTableResult

    fun exportDecisionTable(command: ExportDecisionTableCommand): ExportDecisionTableResult

    fun exportHistoricalDecisionTable(command: ExportHistoricalDecisionTableCommand): ExportHistoricalDecisionTableResult

    /**
     * Although plural in name, this takes one command and returns one result object for the whole
     * call.
     */
    fun deleteDecisionTables(command: DeleteDecisionTablesCommand): DeleteDecisionTablesResult

    fun importDecisionTables(command: ImportDecisionTablesCommand): ImportDecisionTablesResult

    /**
     * Shares ImportDecisionTablesResult with importDecisionTables, so both import paths report
     * through the same result shape and can be handled alike.
     */
    fun importDecisionTableByCode(command: ImportDecisionTableByCodeCommand): ImportDecisionTablesResult

    /**
     * RestoreHistoricalDecisionTableResponse.from takes its status from this method's result.
     */
    fun restoreHistoricalDecisionTable(command: RestoreHistoricalDecisionTableCommand):
            RestoreHistoricalDecisionTableResult

    fun duplicateDecisionTable(command: DuplicateDecisionTableCommand): DuplicateDecisionTableResult

}
