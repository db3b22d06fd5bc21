/*
 * Turns a stored decision table into a prompt and asks the active LLM model for a prose
 * explanation of it. handle runs the authorization check first, loads the table through
 * GetDecisionTablePort and gets a rows sample from MatrixSampleResolver. It then pairs a system
 * message built from a classpath template with a user message built from the table's header,
 * levels, sample and usages. The model's reply passes through ElementLinkFilter before it is
 * returned, and no state is kept between requests.
 */
package io.oblevik.studio.app.ai.features.decisiontable.usecases

import io.oblevik.studio.app.ai.AiProperties
import io.oblevik.studio.app.ai.common.usecases.ElementLinkFilter
import io.oblevik.studio.app.ai.common.usecases.ElementReferenceResolver
import io.oblevik.studio.app.ai.common.usecases.UsagesContextResolver
import io.oblevik.studio.app.ai.features.decisiontable.dto.ExplainDecisionTableQuery
import io.oblevik.studio.app.ai.features.decisiontable.dto.ExplainDecisionTableResult
import io.oblevik.studio.app.ai.llm.LlmModelRegistry
import io.oblevik.studio.app.ai.llm.dto.LlmChatMessage
import io.oblevik.studio.app.ai.llm.dto.LlmOptions
import io.oblevik.studio.app.ai.llm.out.port.LlmAdapterPort
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableQuery
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.ai.ElementReference
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.decisiontables.InputLevel
import io.oblevik.studio.domain.decisiontables.OutputLevel
import io.oblevik.studio.domain.search.SearchTargetType
import org.springframework.context.i18n.LocaleContextHolder
import org.springframework.core.io.ClassPathResource
import java.util.Locale

/**
 * Explains in natural language what a decision table does, based on its levels, flags and relations.
 */
class ExplainDecisionTableUseCase(
    private val getDecisionTablePort: GetDecisionTablePort,
    private val authorizationFacade: AuthorizationFacade,
    private val modelRegistry: LlmModelRegistry,
    private val llmAdapter: LlmAdapterPort,
    private val aiProperties: AiProperties,
    private val matrixSampleResolver: MatrixSampleResolver,
    private val usagesContextResolver: UsagesContextResolver,
    private val referenceResolver: ElementReferenceResolver
) : UseCase<ExplainDecisionTableQuery, ExplainDecisionTableResult> {

    /**
     * Every explanation request uses temperature 0.0 and a 2048-token cap. THINKING_BUDGET_DEFAULT
     * is only the default handed to AiProperties.resolveThinkingBudget, which returns the value
     * actually sent.
     */
    companion object {
        private const val SYSTEM_PROMPT_PATH = "ai/features/decisiontable/prompts/decisiontable-explain.md"
        private const val MAX_TOKENS = 2048
        private const val TEMPERATURE = 0.0
        private const val THINKING_BUDGET_DEFAULT = 0
        private const val DEFAULT_LANGUAGE = "English"
        /**
         * Used only when the classpath prompt file is absent; it carries the same {{language}}
         * placeholder, so systemPrompt fills it either way.
         */
        private const val FALLBACK_SYSTEM_PROMPT =
            "You are an assistant that explains in natural language what a decision table does in Oblevik Studio. " +
                "Focus on the business meaning of input/output levels and how the table is matched. " +
                "Write in {{language}}, concisely. Do not suggest changes."
    }

    /**
     * Authorization runs before any fetch or model call, so a denied caller triggers neither; the
     * sanitize step receives this table's own ElementReference together with the canonical
     * resolver.
     */
    override fun handle(input: ExplainDecisionTableQuery): ExplainDecisionTableResult {
        authorizationFacade.checkExplainDecisionTable(input.code, input.profileCode)
        val table = fetchDecisionTable(input)
        val sample = matrixSampleResolver.build(table)
        val explanation = askLlmForExplanation(table, sample, input.profileCode)
        return ExplainDecisionTableResult(
            ElementLinkFilter.sanitize(
                explanation,
                referenceResolver::canonical,
                ElementReference(ElementType.DECISION_TABLE, table.code)
            )
        )
    }

    private fun fetchDecisionTable(query: ExplainDecisionTableQuery) =
        getDecisionTablePort.handle(GetDecisionTableEvent.from(query.toGetDecisionTableQuery()))

    /**
     * The positional arguments after code and profileCode are fixed to false, null and null for
     * every explanation request.
     */
    private fun ExplainDecisionTableQuery.toGetDecisionTableQuery() =
        GetDecisionTableQuery(code, profileCode, false, null, null)

    private fun askLlmForExplanation(table: DecisionTable, sample: String, profileCode: String?): String {
        val model = modelRegistry.activeModel
        return llmAdapter.chat(buildMessages(table, sample, profileCode), model, options())
    }

    private fun options(): LlmOptions =
        LlmOptions(
            maxTokens = MAX_TOKENS,
            temperature = TEMPERATURE,
            thinkingBudget = aiProperties.resolveThinkingBudget(THINKING_BUDGET_DEFAULT)
        )

    private fun buildMessages(table: DecisionTable, sample: String, profileCode: String?): List<LlmChatMessage> =
        listOf(
            LlmChatMessage(role = "system", content = systemPrompt(languageLabel())),
            LlmChatMessage(role = "user", content = buildUserMessage(table, sample, profileCode))
        )

    /**
     * Plain text replacement: every {{language}} occurrence becomes the label, and a template
     * without the placeholder comes back unchanged.
     */
    private fun systemPrompt(language: String): String =
        loadPromptTemplate().replace("{{language}}", language)

    /**
     * The resource is read from the classpath on each call, not cached, and decoded as UTF-8; a
     * missing file selects the fallback prompt instead of failing.
     */
    private fun loadPromptTemplate(): String {
        val resource = ClassPathResource(SYSTEM_PROMPT_PATH)
        return if (!resource.exists()) FALLBACK_SYSTEM_PROMPT
        else resource.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /**
     * Sections are appended in a fixed order: header, input levels, output levels, matrix sample,
     * then usages. Each helper returns early on empty data, so no empty heading is written.
     */
    private fun buildUserMessage(table: DecisionTable, sample: String, profileCode: String?): String =
        StringBuilder().apply {
            appendDecisionTableHeader(this, table)
            appendInputLevels(this, table)
            appendOutputLevels(this, table)
            appendMatrixSample(this, sample)
            appendUsages(this, table, profileCode)
        }.toString()

    private fun appendMatrixSample(sb: StringBuilder, sample: String) {
        // A blank sample adds nothing, not even the separating blank line.
        if (sample.isBlank()) return
        sb.appendLine()
            .appendLine(sample)
    }

    private fun appendUsages(sb: StringBuilder, table: DecisionTable, profileCode: String?) {
        // Usages are looked up per request with the caller's profileCode, so the listed usages can
        // differ between profiles.
        val usages = usagesContextResolver.build(table.code, profileCode, SearchTargetType.DECISION_TABLE)
        if (usages.isBlank()) return
        sb.appendLine()
            .appendLine(usages)
    }

    private fun appendDecisionTableHeader(sb: StringBuilder, table: DecisionTable) {
        sb.appendLine("Decision table: ${table.code}")
        // Name, description and tags are written only when present and non-blank or non-empty;
        // matchRequired and distinct are always written, even when false.
        table.name?.takeIf { it.isNotBlank() }?.let { sb.appendLine("Name: $it") }
        table.description?.takeIf { it.isNotBlank() }?.let { sb.appendLine("Description: $it") }
        table.tags?.takeIf { it.isNotEmpty() }?.let { sb.appendLine("Tags: ${it.joinToString(", ")}") }
        sb.appendLine("Match required: ${table.matchRequired}")
        sb.appendLine("Distinct: ${table.distinct}")
        appendAliasFacts(sb, table)
    }

    private fun appendAliasFacts(sb: StringBuilder, table: DecisionTable) {
        // An alias without a masterName still gets the Alias line, with placeholder text; a table
        // can print both this line and the aliases line below.
        if (table.alias) {
            val master = table.masterName ?: "an unknown master table"
            sb.appendLine("Alias of: $master")
        }
        table.aliasNames.takeIf { it.isNotEmpty() }
            ?.let { sb.appendLine("Aliases of this table (it is their master): ${it.joinToString(", ")}") }
    }

    private fun appendInputLevels(sb: StringBuilder, table: DecisionTable) {
        if (table.input.levels.isEmpty()) return
        sb.appendLine()
        // Levels are listed in their list order, which this heading presents to the model as the
        // reading order.
        sb.appendLine("Input levels (read from ctx in this order):")
        table.input.levels.forEach { lvl -> appendInputLevelLine(sb, lvl) }
    }

    /**
     * Example: code age, name Age, type integer, union true and no matcher give "- age [integer]
     * (Age) source=<source> union"; the name part is dropped when blank or equal to the code.
     */
    private fun appendInputLevelLine(sb: StringBuilder, lvl: InputLevel) {
        sb.append("- ").append(lvl.code).append(" [").append(lvl.type).append("]")
        if (lvl.name.isNotBlank() && lvl.name != lvl.code) sb.append(" (").append(lvl.name).append(")")
        sb.append(" source=").append(lvl.source)
        lvl.matcher?.takeIf { it.isNotBlank() }?.let { sb.append(" matcher=").append(it) }
        if (lvl.reverseMatcher) sb.append(" reverse")
        if (lvl.union) sb.append(" union")
        sb.appendLine()
    }

    private fun appendOutputLevels(sb: StringBuilder, table: DecisionTable) {
        if (table.output.levels.isEmpty()) return
        sb.appendLine()
        sb.appendLine("Output levels:")
        table.output.levels.forEach { lvl -> appendOutputLevelLine(sb, lvl) }
    }

    /**
     * Uses the same code, type and name rule as input lines, and appends array and blob as bare
     * flags.
     */
    private fun appendOutputLevelLine(sb: StringBuilder, lvl: OutputLevel) {
        sb.append("- ").append(lvl.code).append(" [").append(lvl.type).append("]")
        if (lvl.name.isNotBlank() && lvl.name != lvl.code) sb.append(" (").append(lvl.name).append(")")
        if (lvl.array) sb.append(" array")
        if (lvl.blob) sb.append(" blob")
        sb.appendLine()
    }

    /**
     * Takes the request locale from Spring's LocaleContextHolder and names its language in
     * English, so a German locale gives German; a locale without a language yields a blank label,
     * which falls back to English.
     */
    private fun languageLabel(): String {
        val label = LocaleContextHolder.getLocale().getDisplayLanguage(Locale.ENGLISH)
        return if (label.isBlank()) DEFAULT_LANGUAGE else label
    }
}
