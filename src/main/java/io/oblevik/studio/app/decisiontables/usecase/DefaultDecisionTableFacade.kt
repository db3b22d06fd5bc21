/*
 * Implements DecisionTableFacade with no state of its own beyond eighteen injected use cases, and
 * each use case backs exactly one of the eighteen methods. Calls can come in any order. Spring's
 * class-level @Transactional applies to every public method here. Most results come from this
 * module's dto package. The exceptions are getDecisionTables, which returns the domain-level
 * GetDecisionTablesResult, and compareWithExtract and getDecisionTableHistory, which return lists.
 * Any exception thrown by a use case reaches the caller unchanged, because no method catches or
 * wraps it.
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
import io.oblevik.studio.domain.decisiontables.GetDecisionTablesResult
import org.springframework.transaction.annotation.Transactional

/**
 * Entry point for decision table operations. Each method hands its query or command unchanged to
 * one use case and returns that result as is. The facade adds no authorization or validation of
 * its own, so those rules live in the use cases. Each call runs in one transaction: the use cases
 * are built by hand, so their own transaction annotations take no effect.
 */
@Transactional
internal class DefaultDecisionTableFacade(
    private val getDecisionTableUseCase: GetDecisionTableUseCase,
    private val getDecisionTableListUseCase: GetDecisionTableListUseCase,
    private val createDecisionTableUseCase: CreateDecisionTableUseCase,
    private val openDecisionTableUseCase: OpenDecisionTableUseCase,
    private val updateDecisionTableUseCase: UpdateDecisionTableUseCase,
    private val renameDecisionTableUseCase: RenameDecisionTableUseCase,
    private val deleteDecisionTablesUseCase: DeleteDecisionTablesUseCase,
    private val extractDecisionTableUseCase: ExtractDecisionTableUseCase,
    private val compareWithExtractDecisionTableUseCase: CompareWithExtractDecisionTableUseCase,
    private val importDecisionTablesUseCase: ImportDecisionTablesUseCase,
    private val importDecisionTableByCodeUseCase: ImportDecisionTableByCodeUseCase,
    private val exportDecisionTableUseCase: ExportDecisionTableUseCase,
    private val exportDecisionTablesUseCase: ExportDecisionTableListUseCase,
    private val getDecisionTableHistoryUseCase: GetDecisionTableHistoryUseCase,
    private val getHistoricalDecisionTableUseCase: GetHistoricalDecisionTableUseCase,
    private val exportHistoricalDecisionTableUseCase: ExportHistoricalDecisionTableUseCase,
    private val restoreHistoricalDecisionTableUseCase: RestoreHistoricalDecisionTableUseCase,
    private val duplicateDecisionTableUseCase: DuplicateDecisionTableUseCase
) : DecisionTableFacade {

    /**
     * Reads one table, while getDecisionTables below reads a list through a separate use case. The
     * list query's result type comes from the domain package, not from the app dto package.
     */
    override fun getDecisionTable(query: GetDecisionTableQuery): GetDecisionTableResult = getDecisionTableUseCase.handle(query)
    override fun getDecisionTables(query: GetDecisionTableListQuery): GetDecisionTablesResult = getDecisionTableListUseCase.handle(query)
    /**
     * Create and rename are separate operations with separate use cases, so rules for a new table
     * and for a changed name live in different classes.
     */
    override fun createDecisionTable(command: CreateDecisionTableCommand): CreateDecisionTableResult = createDecisionTableUseCase.handle(command)
    override fun renameDecisionTable(command: RenameDecisionTableCommand): RenameDecisionTableResult = renameDecisionTableUseCase.handle(command)
    /**
     * Open takes a command rather than a query, so it is routed like the state-changing calls
     * rather than like the reads above.
     */
    override fun openDecisionTable(command: OpenDecisionTableCommand): OpenDecisionTableResult = openDecisionTableUseCase.handle(command)
    /**
     * The list export goes to the field named exportDecisionTablesUseCase, whose type is
     * ExportDecisionTableListUseCase. Do not mix it up with exportDecisionTableUseCase, which
     * serves the single-table export at exportDecisionTable.
     */
    override fun exportDecisionTableList(query: ExportDecisionTableListQuery): ExportDecisionTableListResult = exportDecisionTablesUseCase.handle(query)
    /**
     * Returns one ExtractComparisonStatusResult per compared item as produced by the use case; the
     * type comes from the shared common.extract package.
     */
    override fun compareWithExtract(command: CompareWithExtractDecisionTableCommand): List<ExtractComparisonStatusResult> = compareWithExtractDecisionTableUseCase.handle(command)
    /**
     * History is returned as a list of GetDecisionTableHistoryResult entries.
     * getHistoricalDecisionTable and exportHistoricalDecisionTable below work on a single
     * historical version.
     */
    override fun getDecisionTableHistory(query: GetDecisionTableHistoryQuery): List<GetDecisionTableHistoryResult> = getDecisionTableHistoryUseCase.handle(query)
    override fun getHistoricalDecisionTable(query: GetHistoricalDecisionTableQuery): GetHistoricalDecisionTableResult = getHistoricalDecisionTableUseCase.handle(query)
    override fun updateDecisionTable(command: UpdateDecisionTableCommand): UpdateDecisionTableResult = updateDecisionTableUseCase.handle(command)
    /**
     * The method name is plural, but it delegates to the single ExtractDecisionTableUseCase with
     * one command.
     */
    override fun extractDecisionTables(command: ExtractDecisionTableCommand): ExtractDecisionTableResult = extractDecisionTableUseCase.handle(command)
    override fun exportDecisionTable(command: ExportDecisionTableCommand): ExportDecisionTableResult = exportDecisionTableUseCase.handle(command)
    override fun exportHistoricalDecisionTable(command: ExportHistoricalDecisionTableCommand): ExportHistoricalDecisionTableResult = exportHistoricalDecisionTableUseCase.handle(command)
    /**
     * DeleteDecisionTablesUseCase checks access and blocks dictionaries that are still in use
     * before anything is deleted. A DictionaryCannotBeDeletedException from that check therefore
     * surfaces here with no table removed.
     */
    override fun deleteDecisionTables(command: DeleteDecisionTablesCommand): DeleteDecisionTablesResult = deleteDecisionTablesUseCase.handle(command)
    override fun importDecisionTables(command: ImportDecisionTablesCommand): ImportDecisionTablesResult = importDecisionTablesUseCase.handle(command)
    /**
     * Returns the same ImportDecisionTablesResult type as the batch import above, so callers can
     * treat import by code and file import the same way.
     */
    override fun importDecisionTableByCode(command: ImportDecisionTableByCodeCommand): ImportDecisionTablesResult = importDecisionTableByCodeUseCase.handle(command)
    /**
     * Restore is served by RestoreHistoricalDecisionTableUseCase.
     */
    override fun restoreHistoricalDecisionTable(command: RestoreHistoricalDecisionTableCommand): RestoreHistoricalDecisionTableResult = restoreHistoricalDecisionTableUseCase.handle(command)
    /**
     * Duplication has its own use case and result type instead of reusing create.
     */
    override fun duplicateDecisionTable(command: DuplicateDecisionTableCommand): DuplicateDecisionTableResult = duplicateDecisionTableUseCase.handle(command)
}
