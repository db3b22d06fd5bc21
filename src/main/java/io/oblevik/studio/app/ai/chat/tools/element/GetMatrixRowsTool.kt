/*
 * Serves an assistant tool that returns one page of a decision table's matrix as text. execute
 * resolves the table code, parses optional column filters and clamps the paging values. The table
 * info is always fetched before the search, because it is needed to reject unknown filter level
 * codes and to turn the filters into per-column query values. The search runs through MatrixFacade
 * with a PageRequest. render then builds a header with totals and column order, one line per row
 * and any references found by MatrixReferenceScanner. Validation failures from the search come
 * back as INVALID_INPUT errors rather than exceptions.
 */
package io.oblevik.studio.app.ai.chat.tools.element

import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.app.ai.chat.tools.JsonSchema
import io.oblevik.studio.app.ai.chat.tools.SchemaTypes
import io.oblevik.studio.app.ai.chat.tools.ToolContext
import io.oblevik.studio.app.ai.chat.tools.ToolDefinition
import io.oblevik.studio.app.ai.chat.tools.ToolExecutionResult
import io.oblevik.studio.app.ai.features.decisiontable.usecases.MatrixReferenceScanner
import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableQuery
import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableResult
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableFacade
import io.oblevik.studio.app.matrix.MatrixColumnFilters
import io.oblevik.studio.app.matrix.MatrixFacade
import io.oblevik.studio.app.matrix.dto.SearchMatrixQuery
import io.oblevik.studio.app.matrix.dto.SearchMatrixResult
import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.domain.ai.chat.ChatSubjectType
import org.springframework.data.domain.PageRequest

/**
 * Reads a page of a decision table's evaluation matrix, so the assistant can
 * answer questions about WHAT VALUES a table returns. Pages hold up to 30 rows
 * and come from [MatrixFacade.searchMatrix]. The result header states the
 * TOTAL row count and which page came back, so the model can tell a complete
 * matrix from a partial read. Callers may filter to specific rows via
 * [MatrixColumnFilters].
 */
class GetMatrixRowsTool(
    private val decisionTableFacade: DecisionTableFacade,
    private val matrixFacade: MatrixFacade,
) : AgentTool {

    override val subjects: Set<ChatSubjectType> = setOf(ChatSubjectType.FUNCTION, ChatSubjectType.DECISION_TABLE)

    override val definition = ToolDefinition(
        name = "get_matrix_rows",
        description = "Returns rows of a decision table's matrix (up to 30 at a time, with paging), " +
            "plus the distinct \$f/\$w/\$p references found in the returned cells. Use after " +
            "get_decision_table_info when you need actual values the table returns — e.g. \"what values " +
            "can this factor take\" or \"what does the table return for X\". The result header states the " +
            "TOTAL row count and current page, and whether this is the COMPLETE matrix or a partial page " +
            "— repeat that faithfully. Pass `filters` to look for specific rows instead of paging through " +
            "everything.",
        inputSchema = JsonSchema(
            properties = mapOf(
                "code" to SchemaTypes.string("Decision table code, exactly as referenced in the function body. Omit to read the conversation's table."),
                "maxRows" to SchemaTypes.integer("Rows per page, 1-$MAX_ROWS. Default $MAX_ROWS."),
                "page" to SchemaTypes.integer("0-based page number. Default 0."),
                "filters" to SchemaTypes.objectType(
                    "Optional per-column filter: maps a level code (from get_decision_table_info) to text that " +
                        "column must CONTAIN — the same mechanism as the Studio matrix grid filter. Works on ANY " +
                        "column, input levels and output levels alike. The match is a case-insensitive substring " +
                        "of the cell text, so '2' also matches '12'; it is not runtime matching either, so cells " +
                        "holding '*' (match-any), a between range (e.g. '2 - 3') or a \$f/\$p reference never match " +
                        "a concrete value.",
                ),
            ),
        ),
    )

    override fun execute(input: Map<String, Any?>, context: ToolContext): ToolExecutionResult {
        val code = ElementToolSupport.codeOrSubject(input, context, ChatSubjectType.DECISION_TABLE)
            ?: return ElementToolSupport.missingCode("decision table")
        // A null here means `filters` was given but was not a map; an absent `filters` parses to
        // an empty map and means no filtering.
        val filters = parseFilters(input)
            ?: return ToolExecutionResult.Error("Parameter `filters` must be an object mapping level code to value", "INVALID_INPUT")

        return fetchAndRender(
            code = code,
            profileCode = context.subject?.profileCode,
            maxRows = maxRows(input),
            page = page(input),
            filters = filters,
        )
    }

    private fun fetchAndRender(
        code: String,
        profileCode: String?,
        maxRows: Int,
        page: Int,
        filters: Map<String, String>,
    ): ToolExecutionResult {
        val table = fetchTableInfo(code, profileCode)
        val unknownCodes = MatrixColumnFilters.unknownCodes(table, filters)
        // Unknown level codes stop the call before any matrix search, and the error lists every
        // valid level code so the caller can retry.
        if (unknownCodes.isNotEmpty()) return unknownFiltersError(table, unknownCodes)

        return searchAndRender(code, profileCode, maxRows, page, table, filters)
    }

    private fun fetchTableInfo(code: String, profileCode: String?): GetDecisionTableResult =
        decisionTableFacade.getDecisionTable(
            GetDecisionTableQuery(code, profileCode, false, null, null),
        )

    private fun searchAndRender(
        code: String,
        profileCode: String?,
        maxRows: Int,
        page: Int,
        table: GetDecisionTableResult,
        filters: Map<String, String>,
    ): ToolExecutionResult {
        // The filter map is turned into query values here, so it has to pass the unknown-code
        // check first.
        val query = toQuery(code, profileCode, maxRows, page, table, filters)
        return try {
            val result = matrixFacade.searchMatrix(query)
            ToolExecutionResult.Success(render(code, table, result, page, filters.isNotEmpty()))
        } catch (e: BusinessValidationException) {
            invalidRequestError(e)
        }
    }

    /**
     * The column values from MatrixColumnFilters are positional, and null entries become empty
     * strings. When toQueryValues returns null, the query carries no column values at all.
     */
    private fun toQuery(
        code: String,
        profileCode: String?,
        maxRows: Int,
        page: Int,
        table: GetDecisionTableResult,
        filters: Map<String, String>,
    ): SearchMatrixQuery = SearchMatrixQuery(
        code,
        MatrixColumnFilters.toQueryValues(table, filters)?.map { it.orEmpty() },
        profileCode,
        PageRequest.of(page, maxRows),
        false,
        null,
        null,
    )

    private fun invalidRequestError(exception: BusinessValidationException): ToolExecutionResult.Error {
        // Only the translation codes of the validation messages are reported, joined with commas,
        // e.g. "Invalid request: a, b".
        val messages = exception.validationMessages()
            .joinToString(", ") { it.code.translationCode }
        return ToolExecutionResult.Error("Invalid request: $messages", "INVALID_INPUT")
    }

    private fun unknownFiltersError(
        table: GetDecisionTableResult,
        unknownCodes: Set<String>,
    ): ToolExecutionResult.Error {
        val codes = MatrixColumnFilters.levelCodes(table)
        return ToolExecutionResult.Error(
            "Unknown filter level codes: ${unknownCodes.joinToString(", ")}. " +
                "Available levels: ${codes.joinToString(", ")}",
            "INVALID_INPUT",
        )
    }

    private fun render(
        code: String,
        table: GetDecisionTableResult,
        result: SearchMatrixResult,
        page: Int,
        filtered: Boolean,
    ): String {
        // An empty page gets a short message with no header, and the wording depends on whether
        // filters were applied.
        if (result.entries.isEmpty()) return noRowsMessage(code, filtered)

        val header = header(table, result, page, filtered)
        val rows = result.entries.joinToString(separator = "\n", transform = ::renderRow)
        val references = MatrixReferenceScanner.render(result.entries)
        // listOfNotNull drops the references block when the scanner returns null. Otherwise it is
        // separated from the rows by a blank line.
        return listOfNotNull(header + "\n" + rows, references).joinToString("\n\n")
    }

    private fun header(
        table: GetDecisionTableResult,
        result: SearchMatrixResult,
        page: Int,
        filtered: Boolean,
    ): String {
        // The header needs pageCount and rowCount, so a search result with no metadata fails here
        // with an IllegalArgumentException.
        val metadata = requireNotNull(result.metadata) { "Search result without paging metadata" }
        val rowsInPage = result.entries.size
        val rowsLabel = "$rowsInPage row${if (rowsInPage == 1) "" else "s"}"
        // A single page means the rows shown are the whole (filtered) matrix. For example, 25 rows
        // with a page size of 30 give one page and the label "COMPLETE matrix, all 25 rows". With
        // 70 rows, page 1 reads "page 1, 30 rows; total rows: 70".
        val complete = metadata.pageCount <= 1
        val scope = if (complete) "COMPLETE matrix, all $rowsLabel" else "page $page, $rowsLabel"
        val filterNote = if (filtered) FILTER_NOTE else ""
        // The column order is the order of the level codes, which tells the reader which value in
        // each " | "-separated row belongs to which level.
        val columns = MatrixColumnFilters.levelCodes(table).joinToString(", ")
        return "Matrix ($scope; total rows: ${metadata.rowCount}; column order: $columns)$filterNote:"
    }

    private fun renderRow(row: SearchMatrixResult.SearchMatrixEntryResult): String =
        "- " + row.values.joinToString(separator = " | ") { it ?: "" }

    private fun noRowsMessage(code: String, filtered: Boolean): String =
        if (!filtered) {
            "Matrix of $code has no rows."
        } else {
            "Matrix of $code has no rows matching the given filters. A filter matches the stored cell " +
                "text: rows holding '*' (match-any), a between range or a \$f/\$p reference are never " +
                "matched this way, so the table may still return a value at runtime. Fetch the rows " +
                "without filters and match them against the input yourself, or run a saved test."
        }

    /** `null` when `filters` is present but not an object. */
    private fun parseFilters(input: Map<String, Any?>): Map<String, String>? {
        val raw = input["filters"] ?: return emptyMap()
        val map = raw as? Map<*, *> ?: return null
        // Keys and values are stringified, so a numeric filter such as 2 becomes "2"; a null value
        // becomes the text "null".
        return map.entries.associate { (key, value) -> key.toString() to value.toString() }
    }

    private fun maxRows(input: Map<String, Any?>): Int =
        (input["maxRows"] as? Number)?.toInt()?.coerceIn(1, MAX_ROWS) ?: MAX_ROWS

    private fun page(input: Map<String, Any?>): Int =
        (input["page"] as? Number)?.toInt()?.coerceAtLeast(0) ?: 0
}

// Largest page the tool returns, and the default page size.
private const val MAX_ROWS = 30

// Appended to the header when the rows were filtered.
private const val FILTER_NOTE =
    " (case-insensitive substring filter — '*', between-range and \$f/\$p rows that could match " +
        "at runtime are not listed)"
