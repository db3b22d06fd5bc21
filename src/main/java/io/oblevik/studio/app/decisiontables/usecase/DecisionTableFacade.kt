/*
 * Declares the full set of decision table operations, covering reading, listing, creating,
 * opening, renaming, updating, deleting, duplicating, importing, exporting, extracting, comparing
 * with an extract and working with history. Every member overrides a member of DecisionTablePort
 * with an unchanged signature, so the interface adds no operations of its own. Callers can
 * therefore depend on either type. Reads take a query object and changes take a command object,
 * and most return a dedicated result type.
 */
package io.oblevik.studio.app.decisiontables.usecase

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
import io.oblevik.studio.app.decisiontables.`in`.port.DecisionTablePort
import io.oblevik.studio.domain.decisiontables.GetDecisionTablesResult

/**
 * Each declaration below keeps the parameter and return types it has in DecisionTablePort.
 */
interface DecisionTableFacade : DecisionTablePort {

    override fun getDecisionTable(query: GetDecisionTableQuery): GetDecisionTableResult

    /**
     * Returns a result type from the domain package rather than an application DTO, unlike the
     * single-table read above.
     */
    override fun getDecisionTables(query: GetDecisionTableListQuery): GetDecisionTablesResult

    override fun createDecisionTable(command: CreateDecisionTableCommand): CreateDecisionTableResult

    /**
     * Opening is modelled as a command with its own result type, separate from the plain read in
     * getDecisionTable.
     */
    override fun openDecisionTable(command: OpenDecisionTableCommand): OpenDecisionTableResult

    override fun renameDecisionTable(command: RenameDecisionTableCommand): RenameDecisionTableResult

    /**
     * The list export takes a query, not a command, unlike the single-table and historical exports
     * below.
     */
    override fun exportDecisionTableList(query: ExportDecisionTableListQuery): ExportDecisionTableListResult

    /**
     * Returns a list of comparison statuses rather than one result object.
     */
    override fun compareWithExtract(command: CompareWithExtractDecisionTableCommand): List<ExtractComparisonStatusResult>

    /**
     * History comes back as a list with one GetDecisionTableHistoryResult per entry.
     */
    override fun getDecisionTableHistory(query: GetDecisionTableHistoryQuery): List<GetDecisionTableHistoryResult>

    /**
     * Reads one historical state of a table, separate from the current one returned by
     * getDecisionTable.
     */
    override fun getHistoricalDecisionTable(query: GetHistoricalDecisionTableQuery): GetHistoricalDecisionTableResult

    override fun updateDecisionTable(command: UpdateDecisionTableCommand): UpdateDecisionTableResult

    override fun extractDecisionTables(command: ExtractDecisionTableCommand): ExtractDecisionTableResult

    override fun exportDecisionTable(command: ExportDecisionTableCommand): ExportDecisionTableResult

    /**
     * Exports a historical state and has its own result type, distinct from exportDecisionTable.
     */
    override fun exportHistoricalDecisionTable(command: ExportHistoricalDecisionTableCommand): ExportHistoricalDecisionTableResult

    override fun deleteDecisionTables(command: DeleteDecisionTablesCommand): DeleteDecisionTablesResult

    override fun importDecisionTables(command: ImportDecisionTablesCommand): ImportDecisionTablesResult

    /**
     * Import by code reuses ImportDecisionTablesResult from the bulk import, so both import paths
     * report outcomes in the same shape.
     */
    override fun importDecisionTableByCode(command: ImportDecisionTableByCodeCommand): ImportDecisionTablesResult

    /**
     * Restoring a historical state is a command with its own result type, separate from
     * updateDecisionTable.
     */
    override fun restoreHistoricalDecisionTable(command: RestoreHistoricalDecisionTableCommand):
        RestoreHistoricalDecisionTableResult

    override fun duplicateDecisionTable(command: DuplicateDecisionTableCommand): DuplicateDecisionTableResult
}
