/*
 * Asks the active LLM model for a decision-table draft in JSON and then repairs the cell notation
 * it returns. The prompt carries the user's description, the current levels, a size-bounded sample
 * of current rows and resolver-supplied context. The reply is stripped of markdown fences and
 * parsed with a lenient mapper. The parsed result then passes through a fixed sequence of
 * rewrites, each returning a copy, and later steps read matchers set by earlier ones. Only the
 * derived mapper is built once at construction; nothing else is kept between requests.
 */
package io.oblevik.studio.app.ai.features.decisiontable.usecases

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.ai.AiProperties
import io.oblevik.studio.app.ai.features.decisiontable.dto.GenerateDecisionTableQuery
import io.oblevik.studio.app.ai.features.decisiontable.dto.GenerateDecisionTableResult
import io.oblevik.studio.app.ai.features.shared.AiPromptContextResolver
import io.oblevik.studio.app.ai.llm.LlmModelRegistry
import io.oblevik.studio.app.ai.llm.dto.LlmChatMessage
import io.oblevik.studio.app.ai.llm.dto.LlmException
import io.oblevik.studio.app.ai.llm.dto.LlmOptions
import io.oblevik.studio.app.ai.llm.out.port.LlmAdapterPort
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableQuery
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.decisiontables.DecisionTable
import org.springframework.core.io.ClassPathResource
import tools.jackson.databind.ObjectMapper
import tools.jackson.databind.json.JsonMapper
import tools.jackson.module.kotlin.KotlinFeature
import tools.jackson.module.kotlin.kotlinModule
import tools.jackson.module.kotlin.readValue

/**
 * Generates a draft [GenerateDecisionTableResult] from a free-form description plus the
 * structural snapshot of the currently open decision table.
 *
 * Phases:
 *  - [fetchDecisionTable] -> [buildMessages] -> [askLlmForGeneration] -> [parseLlmJson]
 *  - then a chain of normalisers: [harmonizeLessThanGreaterThan],
 *    [harmonizeRangeSeparators], [harmonizeMatchers], [harmonizeWildcardRanges],
 *    [normalizeNullCells]
 */
class GenerateDecisionTableUseCase(
    private val getDecisionTablePort: GetDecisionTablePort,
    private val authorizationFacade: AuthorizationFacade,
    private val modelRegistry: LlmModelRegistry,
    private val llmAdapter: LlmAdapterPort,
    private val aiProperties: AiProperties,
    private val objectMapper: JsonMapper,
    private val contextResolver: AiPromptContextResolver,
    private val matrixSampleResolver: MatrixSampleResolver
) : UseCase<GenerateDecisionTableQuery, GenerateDecisionTableResult> {

    /**
     * Derived once from the injected JsonMapper with the Kotlin module's StrictNullChecks turned
     * off, so JSON nulls inside collections, such as null row cells, are accepted rather than
     * rejected during parsing.
     */
    private val llmResponseMapper: ObjectMapper = objectMapper
        .rebuild()
        .addModule(
            kotlinModule {
                configure(KotlinFeature.StrictNullChecks, false)
            }
        )
        .build()

    /**
     * The model's description is replaced with the user's own text. Order matters in the chain:
     * separator conversion runs before harmonizeMatchers so colon ranges count as range cells, and
     * wildcard expansion and null filling come last because they read matchers set by the earlier
     * steps.
     */
    override fun handle(input: GenerateDecisionTableQuery): GenerateDecisionTableResult {
        authorizationFacade.checkGenerateDecisionTable(input.code, input.profileCode)
        val table = fetchDecisionTable(input)
        val raw = askLlmForGeneration(table, input)
        val parsed = parseLlmJson(raw).copy(description = input.description)
        return parsed
            .let(::harmonizeLessThanGreaterThan)
            .let(::harmonizeRangeSeparators)
            .let(::harmonizeMatchers)
            .let(::harmonizeWildcardRanges)
            .let(::normalizeNullCells)
    }

    /**
     * Uses the same positional defaults as the explain path: false, null and null after code and
     * profileCode.
     */
    private fun fetchDecisionTable(query: GenerateDecisionTableQuery): DecisionTable =
        getDecisionTablePort.handle(GetDecisionTableEvent.from(toGetDecisionTableQuery(query)))

    private fun toGetDecisionTableQuery(query: GenerateDecisionTableQuery): GetDecisionTableQuery =
        GetDecisionTableQuery(
            query.code,
            query.profileCode,
            false,
            null,
            null
        )

    private fun askLlmForGeneration(table: DecisionTable, query: GenerateDecisionTableQuery): String =
        llmAdapter.chat(buildMessages(table, query), modelRegistry.activeModel, options())

    /**
     * jsonMode requests a JSON reply from the adapter; the 16384-token cap bounds a reply that
     * carries the whole rows array, and the thinking default of 1024 goes through
     * AiProperties.resolveThinkingBudget.
     */
    private fun options(): LlmOptions = LlmOptions(
        maxTokens = MAX_TOKENS,
        temperature = TEMPERATURE,
        jsonMode = true,
        thinkingBudget = aiProperties.resolveThinkingBudget(THINKING_BUDGET_DEFAULT),
    )

    private fun buildMessages(
        table: DecisionTable,
        query: GenerateDecisionTableQuery
    ): List<LlmChatMessage> = listOf(
        LlmChatMessage("system", loadSystemPrompt()),
        LlmChatMessage("user", buildUserMessage(table, query))
    )

    /**
     * Follows the same load-or-fallback rule as the explain prompt, but performs no placeholder
     * substitution.
     */
    private fun loadSystemPrompt(): String {
        val resource = ClassPathResource(SYSTEM_PROMPT_PATH)
        if (!resource.exists()) return FALLBACK_SYSTEM_PROMPT
        return resource.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /**
     * Sections are written in this order; the rows and context sections are left out entirely when
     * their builders return blank text.
     */
    private fun buildUserMessage(table: DecisionTable, query: GenerateDecisionTableQuery): String = buildString {
        appendUserDescription(query)
        appendCurrentStructure(table)
        appendCurrentRows(table)
        appendAvailableContext(table, query)
    }

    private fun StringBuilder.appendUserDescription(query: GenerateDecisionTableQuery) {
        append("User description: ").append(query.description).append('\n')
    }

    /**
     * Unlike the explain prompt, every level line carries its name in quotes even when it is blank
     * or equal to the code, and a null matcher is written as default.
     */
    private fun StringBuilder.appendCurrentStructure(table: DecisionTable) {
        append('\n')
        append("Currently editing decision table: ").append(table.code).append('\n')
        table.name?.takeIf { it.isNotBlank() }?.let { append("Name: ").append(it).append('\n') }
        append("Preserve existing code and name on every level unless the description requests otherwise.").append('\n')
        if (table.input.levels.isNotEmpty()) {
            append("Current input levels:").append('\n')
            table.input.levels.forEach { lvl ->
                append("- code=").append(lvl.code)
                    .append(" name=\"").append(lvl.name).append('"')
                    .append(" [").append(lvl.type).append("]")
                    .append(" source=").append(lvl.source)
                    .append(" matcher=").append(lvl.matcher ?: "default")
                    .append('\n')
            }
        }
        if (table.output.levels.isNotEmpty()) {
            append("Current output levels:").append('\n')
            table.output.levels.forEach { lvl ->
                append("- code=").append(lvl.code)
                    .append(" name=\"").append(lvl.name).append('"')
                    .append(" [").append(lvl.type).append("]")
                    .append('\n')
            }
        }
    }

    /**
     * The number printed in the heading is the same maxRows that is passed to the sample builder.
     */
    private fun StringBuilder.appendCurrentRows(table: DecisionTable) {
        val maxRows = maxRowsFor(table)
        val sample = matrixSampleResolver.build(table, maxRows)
        if (sample.isBlank()) return
        append('\n')
        append("Current matrix rows (sample up to ")
            .append(maxRows)
            .append(" rows — preserve and modify these unless the description says otherwise):")
            .append('\n')
        append(sample).append('\n')
    }

    /**
     * Example: 3 input and 2 output levels give 2000 / 5 = 400, clamped to 200; 60 columns give
     * 33; 150 columns give 13, raised to 20. A table with no levels counts as one column, which
     * avoids division by zero and gives 200.
     */
    private fun maxRowsFor(table: DecisionTable): Int {
        val columns = (table.input.levels.size + table.output.levels.size).coerceAtLeast(1)
        return (ROW_CELL_BUDGET / columns).coerceIn(MIN_MATRIX_ROWS, MAX_MATRIX_ROWS)
    }

    private fun StringBuilder.appendAvailableContext(
        table: DecisionTable,
        query: GenerateDecisionTableQuery
    ) {
        // Blank context skips the whole section, including its heading.
        val context = contextResolver.buildForDecisionTable(query.profileCode, table)
        if (context.isBlank()) return
        append('\n')
        append("=== Available context — USE these names instead of inventing new ones ===").append('\n')
        append(context).append('\n')
    }

    /**
     * Any Throwable raised while parsing, not only Jackson errors, is logged with at most
     * LOG_LIMIT characters of the cleaned reply and rethrown as LlmException with the cause
     * attached.
     */
    private fun parseLlmJson(raw: String): GenerateDecisionTableResult {
        val cleaned = stripMarkdownFences(raw).trim()
        return try {
            llmResponseMapper.readValue<GenerateDecisionTableResult>(cleaned)
        } catch (e: Throwable) {
            logger.error { "Failed to parse LLM JSON response: ${e.message}, raw: ${cleaned.take(LOG_LIMIT)}" }
            throw LlmException("Invalid JSON returned by LLM: ${e.message}", e)
        }
    }

    /**
     * Converts `<`, `<=`, `>`, `>=` cells on range-typed input columns to ranges and sets
     * the column's `matcher` (unless it already starts with `between/`):
     *   `<x`   -> `* - x`   + matcher `between/ie`
     *   `>x`   -> `x - *`   + matcher `between/ei`
     *   `<=x`  -> `* - x`   + matcher `between/ii`
     *   `>=x`  -> `x - *`   + matcher `between/ii`
     * A column with both `<` and `>` cells, or with any `<=` / `>=` cell, gets `between/ii`.
     */
    private fun harmonizeLessThanGreaterThan(result: GenerateDecisionTableResult): GenerateDecisionTableResult {
        // Only columns whose declared type is in RANGE_NUMERIC_TYPES are touched; the row cell at
        // position idx is treated as belonging to the input level at idx.
        val rangeTypeColumns = result.inputLevels.mapIndexedNotNull { idx, lvl ->
            if (lvl.type in RANGE_NUMERIC_TYPES) idx else null
        }.toSet()
        if (rangeTypeColumns.isEmpty()) return result

        // One set per operator records the columns that had at least one converted cell, and the
        // matcher choice below reads all four.
        val convertedColumnsUpper = mutableSetOf<Int>()
        val convertedColumnsLower = mutableSetOf<Int>()
        val convertedColumnsLowerEq = mutableSetOf<Int>()
        val convertedColumnsUpperEq = mutableSetOf<Int>()
        val fixedRows = result.rows.map { row ->
            row.mapIndexed { idx, cell ->
                if (idx in rangeTypeColumns && cell != null && cell.isNotBlank()) {
                    val trimmed = cell.trim()
                    // The <= and >= cases are tested before < and > because LT_PATTERN would also
                    // match "<=5" and capture "=5" as the value. Example: " <= 10 " becomes "* -
                    // 10" and marks the column in convertedColumnsLowerEq.
                    when {
                        trimmed.matches(LT_EQ_PATTERN) -> {
                            // find cannot return null here because matches on the same pattern has
                            // just succeeded; the same holds in each branch below.
                            val match = LT_EQ_PATTERN.find(trimmed)!!
                            val value = match.groupValues[1]
                            val fixed = "$WILDCARD - $value"
                            logger.debug { "harmonizeLessThanGreaterThan: '$trimmed' -> '$fixed'" }
                            convertedColumnsLowerEq.add(idx)
                            fixed
                        }

                        trimmed.matches(LT_PATTERN) -> {
                            val match = LT_PATTERN.find(trimmed)!!
                            val value = match.groupValues[1]
                            val fixed = "$WILDCARD - $value"
                            logger.debug { "harmonizeLessThanGreaterThan: '$trimmed' -> '$fixed'" }
                            convertedColumnsLower.add(idx)
                            fixed
                        }

                        trimmed.matches(GT_EQ_PATTERN) -> {
                            val match = GT_EQ_PATTERN.find(trimmed)!!
                            val value = match.groupValues[1]
                            val fixed = "$value - $WILDCARD"
                            logger.debug { "harmonizeLessThanGreaterThan: '$trimmed' -> '$fixed'" }
                            convertedColumnsUpperEq.add(idx)
                            fixed
                        }

                        trimmed.matches(GT_PATTERN) -> {
                            val match = GT_PATTERN.find(trimmed)!!
                            val value = match.groupValues[1]
                            val fixed = "$value - $WILDCARD"
                            logger.debug { "harmonizeLessThanGreaterThan: '$trimmed' -> '$fixed'" }
                            convertedColumnsUpper.add(idx)
                            fixed
                        }

                        else -> cell
                    }
                } else cell
            }
        }
        // Columns without any converted cell keep their level as is, and an existing between/
        // matcher is kept even when it disagrees with the converted operators.
        val fixedLevels = result.inputLevels.mapIndexed { idx, lvl ->
            if (idx !in convertedColumnsLower && idx !in convertedColumnsUpper &&
                idx !in convertedColumnsLowerEq && idx !in convertedColumnsUpperEq
            ) return@mapIndexed lvl
            if (lvl.matcher?.startsWith(BETWEEN_MATCHER_PREFIX) == true) return@mapIndexed lvl
            // Branch order sets precedence: any <= or >= cell forces between/ii, then mixed < and
            // > cells also give between/ii. Example: cells "<10" and ">20" in one column become "*
            // - 10" and "20 - *" with matcher between/ii.
            val newMatcher = when {
                idx in convertedColumnsLowerEq -> "between/ii"
                idx in convertedColumnsUpperEq -> "between/ii"
                idx in convertedColumnsLower && idx in convertedColumnsUpper -> "between/ii"
                idx in convertedColumnsLower -> "between/ie"
                idx in convertedColumnsUpper -> "between/ei"
                else -> "between/ii"
            }
            logger.debug { "harmonizeLessThanGreaterThan: level '${lvl.code}' matcher -> '$newMatcher'" }
            lvl.copy(matcher = newMatcher)
        }
        return result.copy(inputLevels = fixedLevels, rows = fixedRows)
    }

    /**
     * Converts `:` separator to ` - ` (Oblevik Studio canonical) on range-typed columns.
     * A blank side of the separator becomes `*`.
     */
    private fun harmonizeRangeSeparators(result: GenerateDecisionTableResult): GenerateDecisionTableResult {
        // Cells that are a single date-time without seconds are skipped, since their colon belongs
        // to the time and would otherwise split the value into a range.
        val rangeTypeColumns = result.inputLevels.mapIndexedNotNull { idx, lvl ->
            if (lvl.type in RANGE_NUMERIC_TYPES) idx else null
        }.toSet()
        if (rangeTypeColumns.isEmpty()) return result
        val fixedRows = result.rows.map { row ->
            row.mapIndexed { idx, cell ->
                if (idx in rangeTypeColumns && cell?.trim()?.matches(DATE_TIME_NO_SECONDS_PATTERN) != true) {
                    convertColonToDashSeparator(cell) ?: cell
                } else cell
            }
        }
        return result.copy(rows = fixedRows)
    }

    /**
     * matchEntire with [^:] on both sides needs exactly one colon, so "10:30:00" is left alone.
     * Example: "5:10" becomes "5 - 10" and ":10" becomes "* - 10".
     */
    private fun convertColonToDashSeparator(cell: String?): String? {
        if (cell.isNullOrBlank()) return cell
        val match = COLON_RANGE_PATTERN.matchEntire(cell.trim()) ?: return cell
        val left = match.groupValues[1].trim().ifBlank { WILDCARD }
        val right = match.groupValues[2].trim().ifBlank { WILDCARD }
        val fixed = "$left - $right"
        logger.debug { "harmonizeRangeSeparators: '$cell' → '$fixed'" }
        return fixed
    }

    /**
     * Expands `*` to `* - *` (Oblevik Studio canonical for "no constraint") on columns whose
     * matcher starts with `between/`.
     */
    private fun harmonizeWildcardRanges(result: GenerateDecisionTableResult): GenerateDecisionTableResult {
        // Runs after harmonizeLessThanGreaterThan and harmonizeMatchers, so columns given a
        // between/ matcher there are included. Only a cell that is exactly "*" after trimming is
        // expanded; "* - 5" or "**" stay as they are.
        val betweenColumns = result.inputLevels.mapIndexedNotNull { idx, lvl ->
            if (lvl.matcher?.startsWith(BETWEEN_MATCHER_PREFIX) == true) idx else null
        }.toSet()
        if (betweenColumns.isEmpty()) return result
        val fixedRows = result.rows.map { row ->
            row.mapIndexed { idx, cell ->
                if (idx in betweenColumns && cell?.trim() == WILDCARD) WILDCARD_RANGE else cell
            }
        }
        return result.copy(rows = fixedRows)
    }

    /**
     * For input levels with a null `matcher`, inspect the row cells in that column.
     * If any cell matches the range pattern (`X - Y`), set matcher to `between/ii`.
     * Only applies when the column's `type` is in [RANGE_NUMERIC_TYPES]; otherwise
     * the matcher stays null and a warning is logged.
     */
    private fun harmonizeMatchers(result: GenerateDecisionTableResult): GenerateDecisionTableResult {
        // Levels with any non-null matcher are skipped, so this only fills gaps left by the model
        // and the earlier steps. A cell counts only if all of it matches RANGE_PATTERN, which
        // needs whitespace around the dash: "1 - 5" counts, but "1-5" and "2024-01-01" do not.
        val fixedLevels = result.inputLevels.mapIndexed { idx, level ->
            if (level.matcher != null) return@mapIndexed level
            val hasRangeCell = result.rows.any { row ->
                val cell = row.getOrNull(idx)
                cell?.matches(RANGE_PATTERN) == true
            }
            if (!hasRangeCell) return@mapIndexed level
            if (level.type in RANGE_NUMERIC_TYPES) {
                logger.debug { "harmonizeMatchers: level '${level.code}' (${level.type}) has range cells — setting matcher to between/ii" }
                level.copy(matcher = "between/ii")
            } else {
                logger.warn { "harmonizeMatchers: level '${level.code}' (${level.type}) has range-like cells but type does not support between matcher — leaving matcher null" }
                level
            }
        }
        return result.copy(inputLevels = fixedLevels)
    }

    /**
     * Replaces `null` cells with [WILDCARD_RANGE] (`* - *`) on input columns whose matcher
     * starts with `between/`, and with an empty string on all other columns.
     */
    private fun normalizeNullCells(result: GenerateDecisionTableResult): GenerateDecisionTableResult {
        // The same instance is returned when no row holds a null cell. Positions beyond the input
        // levels, and input columns without a between/ matcher, get an empty string; a null in a
        // between/ii column becomes "* - *".
        if (result.rows.none { row -> row.any { it == null } }) return result
        val betweenColumns = result.inputLevels.mapIndexedNotNull { idx, lvl ->
            if (lvl.matcher?.startsWith(BETWEEN_MATCHER_PREFIX) == true) idx else null
        }.toSet()
        val fixedRows = result.rows.map { row ->
            row.mapIndexed { idx, cell ->
                if (cell == null) {
                    if (idx in betweenColumns) WILDCARD_RANGE else ""
                } else cell
            }
        }
        return result.copy(rows = fixedRows)
    }

    /**
     * Keeps only the content of the first fenced block, dropping an optional language tag line, so
     * "```json\n{...}\n```" yields "{...}"; text outside that block is discarded, and a reply
     * without fences is returned trimmed.
     */
    private fun stripMarkdownFences(raw: String): String {
        val trimmed = raw.trim()
        val result = MARKDOWN_FENCE_REGEX.find(trimmed)
        if (result != null) {
            return result.groupValues[1].trim()
        }
        return trimmed
    }

    companion object {
        private val logger = KotlinLogging.logger {}

        private const val SYSTEM_PROMPT_PATH = "ai/features/decisiontable/prompts/decisiontable-generate.md"
        private const val MAX_TOKENS = 16384
        private const val TEMPERATURE = 0.2
        private const val LOG_LIMIT = 500

        private const val THINKING_BUDGET_DEFAULT = 1024

        /** Upper bound for the matrix sample rows included in the prompt. */
        private const val MAX_MATRIX_ROWS = 200

        /** Lower bound for the matrix sample rows included in the prompt. */
        private const val MIN_MATRIX_ROWS = 20

        /**
         * Cell budget for the sample: rows = `ROW_CELL_BUDGET / columns`, clamped to
         * [MIN_MATRIX_ROWS]..[MAX_MATRIX_ROWS].
         */
        private const val ROW_CELL_BUDGET = 2000

        private const val FALLBACK_SYSTEM_PROMPT =
            "You are an assistant that generates a decision table structure and sample rows for Oblevik Studio. " +
                "Return one JSON object with `name`, `description`, `inputLevels`, `outputLevels`, `rows` fields, no markdown."

        /**
         * The lazy group with DOT_MATCHES_ALL lets a block span lines while stopping at the first
         * closing fence.
         */
        private val MARKDOWN_FENCE_REGEX =
            Regex("```(?:\\w*\\n)?(.*?)```", RegexOption.DOT_MATCHES_ALL)

        private val RANGE_PATTERN =
            Regex("""\s*\S+\s+-\s+\S+\s*""")

        /** `:` range separator on range-typed columns. */
        private val COLON_RANGE_PATTERN =
            Regex("""([^:]*):([^:]*)""")

        /** A single date-time written with hours and minutes only, e.g. `2024-01-01T10:30`. */
        private val DATE_TIME_NO_SECONDS_PATTERN =
            Regex("""\d{4}-\d{2}-\d{2}[T ]\d{1,2}:\d{2}Z?""")

        /** Leading/trailing whitespace tolerated. */
        private val LT_EQ_PATTERN = Regex("""^\s*<=\s*(.+?)\s*$""")
        private val LT_PATTERN = Regex("""^\s*<\s*(.+?)\s*$""")
        private val GT_EQ_PATTERN = Regex("""^\s*>=\s*(.+?)\s*$""")
        private val GT_PATTERN = Regex("""^\s*>\s*(.+?)\s*$""")

        private const val WILDCARD = "*"
        private const val WILDCARD_RANGE = "* - *"
        private const val BETWEEN_MATCHER_PREFIX = "between/"

        /** Column types where range `X - Y` cells make sense. */
        private val RANGE_NUMERIC_TYPES = setOf("integer", "number", "date", "datetime", "localDate", "localDateTime")
    }
}
