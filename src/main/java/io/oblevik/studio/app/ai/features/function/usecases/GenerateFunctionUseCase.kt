/*
 * Asks the active LLM model to rewrite an existing function's arguments and body from a user's
 * description. `handle` checks authorization and loads the stored function. It then builds a
 * system prompt from a classpath template and a user message from the description, the current
 * signature and body, the resolved context and the usages, and sends both in JSON mode. The reply
 * is unwrapped from a markdown fence if it has one, parsed with Jackson and reordered so `ctx`
 * comes first. The caller's description then replaces whatever description the model returned.
 * Nothing is cached between calls: the template and the active model are read again on each
 * request.
 */
package io.oblevik.studio.app.ai.features.function.usecases

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.ai.AiProperties
import io.oblevik.studio.app.ai.common.usecases.UsagesContextResolver
import io.oblevik.studio.app.ai.features.function.dto.GenerateFunctionQuery
import io.oblevik.studio.app.ai.features.function.dto.GenerateFunctionResult
import io.oblevik.studio.app.ai.features.function.dto.GeneratedArgument
import io.oblevik.studio.app.ai.features.shared.AiPromptContextResolver
import io.oblevik.studio.app.ai.llm.LlmModelRegistry
import io.oblevik.studio.app.ai.llm.dto.LlmChatMessage
import io.oblevik.studio.app.ai.llm.dto.LlmException
import io.oblevik.studio.app.ai.llm.dto.LlmOptions
import io.oblevik.studio.app.ai.llm.out.port.LlmAdapterPort
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.function.dto.GetFunctionQuery
import io.oblevik.studio.app.function.out.port.GetFunctionEvent
import io.oblevik.studio.app.function.out.port.GetFunctionPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.function.StudioFunction
import io.oblevik.studio.domain.search.SearchTargetType
import java.util.Locale
import org.springframework.core.io.ClassPathResource
import tools.jackson.databind.ObjectMapper
import tools.jackson.module.kotlin.readValue

/**
 * Written to only when the model's reply cannot be parsed.
 */
private val logger = KotlinLogging.logger {}

/**
 * Orchestrates AI function generation.
 *
 * `ctx` is pre-bound for the LLM as `("ctx", SPECIFIED_CLASS,
 * "org.smartparam.engine.core.context.ParamContext")` and the generated
 * arguments list is forced to start with the `ctx` argument if the LLM omits it.
 *
 * Prompt is loaded from `resources/ai/features/function/prompts/function-generate.md`.
 * Domain sections are stripped when profileCode is absent.
 */
class GenerateFunctionUseCase(
    private val getFunctionPort: GetFunctionPort,
    private val authorizationFacade: AuthorizationFacade,
    private val modelRegistry: LlmModelRegistry,
    private val llmAdapter: LlmAdapterPort,
    private val aiProperties: AiProperties,
    private val objectMapper: ObjectMapper,
    private val contextResolver: AiPromptContextResolver,
    private val usagesContextResolver: UsagesContextResolver,
) : UseCase<GenerateFunctionQuery, GenerateFunctionResult> {

    /**
     * Authorization runs first, so a rejected caller causes neither a function lookup nor an LLM
     * call. The final `copy` discards any description the model produced and keeps the user's own
     * text.
     */
    override fun handle(input: GenerateFunctionQuery): GenerateFunctionResult {
        authorizationFacade.checkGenerateFunction(input.code, input.profileCode)
        val fn = fetchFunction(input)
        val raw = askLlmForGeneration(fn, input)
        return ensureCtxFirst(parseLlmJson(raw)).copy(description = input.description)
    }

    private fun fetchFunction(query: GenerateFunctionQuery): StudioFunction =
        getFunctionPort.handle(GetFunctionEvent.from(query.toGetFunctionQuery()))

    /**
     * The lookup asks for `head = false` and passes no region or version, so which stored variant
     * is returned is decided by `GetFunctionPort`.
     */
    private fun GenerateFunctionQuery.toGetFunctionQuery() =
        GetFunctionQuery(
            code = code,
            profileCode = profileCode,
            head = false,
            regionCode = null,
            versionNumber = null,
        )

    /**
     * `activeModel` is read at call time, so a model switch in the registry affects the next
     * request without rebuilding this use case.
     */
    private fun askLlmForGeneration(function: StudioFunction, query: GenerateFunctionQuery): String =
        llmAdapter.chat(buildMessages(function, query), modelRegistry.activeModel, options())

    /**
     * The thinking budget comes from `AiProperties`, with 1024 passed as the default it may fall
     * back to. JSON mode asks the model for a bare JSON object, but `parseLlmJson` still tolerates
     * a fenced reply.
     */
    private fun options(): LlmOptions =
        LlmOptions(
            maxTokens = MAX_TOKENS,
            temperature = TEMPERATURE,
            jsonMode = true,
            thinkingBudget = aiProperties.resolveThinkingBudget(THINKING_BUDGET_DEFAULT),
        )

    private fun buildMessages(function: StudioFunction, query: GenerateFunctionQuery): List<LlmChatMessage> {
        val functionType = function.functionTypeLabel()
        return listOf(
            LlmChatMessage(role = "system", content = systemPrompt(functionType, query.profileCode)),
            LlmChatMessage(role = "user", content = buildUserMessage(function, functionType, query)),
        )
    }

    /**
     * A blank profile counts as absent. For example, "  " strips the domain sections and replaces
     * `{{profileCode}}` with an empty string. Stripping happens before placeholder substitution,
     * so placeholders inside removed sections are never filled.
     */
    private fun systemPrompt(functionType: String, profileCode: String?): String {
        val cleanProfile = profileCode?.takeIf { it.isNotBlank() }
        val template = loadPromptTemplate()
        val withDomain = if (cleanProfile != null) template else stripDomainSections(template)
        return withDomain
            .replace("{{functionType}}", functionType)
            .replace("{{profileCode}}", cleanProfile.orEmpty())
    }

    /**
     * Each regex is lazy, so every start/end marker pair is removed separately along with the
     * whitespace after it. A start marker with no matching end marker is left in the text.
     */
    private fun stripDomainSections(template: String): String =
        template
            .replace(DOMAIN_SECTION_REGEX, "")
            .replace(DOMAIN_RULES_REGEX, "")

    /**
     * The resource is read again on every call. When it is missing, the shorter fallback prompt is
     * used instead.
     */
    private fun loadPromptTemplate(): String {
        val resource = ClassPathResource(SYSTEM_PROMPT_PATH)
        return if (resource.exists()) {
            resource.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        } else {
            FALLBACK_SYSTEM_PROMPT
        }
    }

    /**
     * Sections are appended in a fixed order. Each optional section returns early when it has
     * nothing to add, so the message never contains an empty heading.
     */
    private fun buildUserMessage(function: StudioFunction, functionType: String, query: GenerateFunctionQuery): String =
        buildString {
            appendUserDescription(query)
            appendCurrentSignature(function)
            appendCurrentBody(function, functionType)
            appendAvailableContext(function, query)
            appendUsages(function, query)
        }

    private fun StringBuilder.appendUserDescription(query: GenerateFunctionQuery) {
        appendLine("User description: ${query.description}")
    }

    private fun StringBuilder.appendCurrentSignature(function: StudioFunction) {
        appendLine()
        appendLine("Currently editing function: ${function.code.code}")
        if (function.arguments.isEmpty()) return
        appendLine("Current arguments:")
        // The listed type is the argument's specified class name when there is one, otherwise the
        // name of its type enum.
        function.arguments.forEach { arg ->
            val type = arg.argumentClass?.specifiedClassCanonicalName ?: arg.type.type.name
            appendLine("- ${arg.code.code}: $type")
        }
    }

    private fun StringBuilder.appendCurrentBody(function: StudioFunction, functionType: String) {
        if (function.body.body.isBlank()) return
        appendLine()
        appendLine("Current $functionType code (rewrite this to match the description):")
        // The fence tag uses the raw `type.type` value, while the heading above uses the
        // title-cased label.
        appendLine("```${function.type.type}")
        appendLine(function.body.body)
        appendLine("```")
    }

    private fun StringBuilder.appendAvailableContext(function: StudioFunction, query: GenerateFunctionQuery) {
        val built = contextResolver.buildForFunction(query.profileCode, function)
        // A blank result from the resolver omits the whole section, heading included.
        if (built.isBlank()) return
        appendLine()
        appendLine("=== Available context — USE these names instead of inventing new ones ===")
        appendLine(built)
    }

    private fun StringBuilder.appendUsages(function: StudioFunction, query: GenerateFunctionQuery) {
        val built = usagesContextResolver.build(
            code = function.code.code,
            profileCode = query.profileCode,
            target = SearchTargetType.FUNCTION,
        )
        // Same rule as the context section: no usages means no "Used by" heading.
        if (built.isBlank()) return
        appendLine()
        appendLine("=== Used by — keep the function's contract stable to avoid breaking these callers ===")
        appendLine(built)
    }

    private fun parseLlmJson(raw: String): GenerateFunctionResult {
        val cleaned = stripMarkdownFences(raw).trim()
        // On failure, at most the first 500 characters of the cleaned reply are logged, and the
        // error is rethrown as `LlmException` with the original cause attached.
        return runCatching {
            objectMapper.readValue<GenerateFunctionResult>(cleaned)
        }.getOrElse { e ->
            logger.error { "Failed to parse LLM JSON response: ${e.message}, raw: ${cleaned.take(LOG_LIMIT)}" }
            throw LlmException("Invalid JSON returned by LLM: ${e.message}", e)
        }
    }

    private fun stripMarkdownFences(raw: String): String {
        val trimmed = raw.trim()
        // `matchEntire` unwraps only when the whole trimmed reply is one fenced block. For
        // example, "```json\n{...}\n```" yields "{...}". Text outside the fences leaves the reply
        // unchanged.
        val match = MARKDOWN_FENCE_REGEX.matchEntire(trimmed)
        return match?.groupValues?.get(1)?.trim() ?: trimmed
    }

    private fun ensureCtxFirst(result: GenerateFunctionResult): GenerateFunctionResult {
        val list = result.arguments
        // Fast path: when `ctx` leads and appears only once, the result is returned untouched.
        if (list.firstOrNull()?.code == CTX_CODE && list.count { it.code == CTX_CODE } == 1) return result
        // Slow path example: arguments [a, ctx, b, ctx] become [first ctx, a, b], so any later
        // `ctx` duplicates are dropped. An empty list becomes [default ctx].
        val hasCtx = list.any { it.code == CTX_CODE }
        // When the model supplied its own `ctx`, that entry is kept as it is, with its own type
        // and class, rather than being replaced by the default.
        val ctx = if (hasCtx) {
            list.first { it.code == CTX_CODE }
        } else {
            defaultCtxArgument()
        }
        // Removing every `ctx` here, then prepending exactly one, guarantees a single leading
        // `ctx` in the result.
        val rest = list.filterNot { it.code == CTX_CODE }
        return result.copy(arguments = listOf(ctx) + rest)
    }

    private fun defaultCtxArgument(): GeneratedArgument =
        GeneratedArgument(
            code = CTX_CODE,
            type = "SPECIFIED_CLASS",
            className = "org.smartparam.engine.core.context.ParamContext",
        )

    /**
     * Only the first character is title-cased, using the English locale so the result does not
     * depend on the server's default locale. For example, "abc" becomes "Abc".
     */
    private fun StudioFunction.functionTypeLabel(): String =
        type.type.replaceFirstChar { it.titlecase(Locale.ENGLISH) }

    companion object {
        private const val SYSTEM_PROMPT_PATH = "ai/features/function/prompts/function-generate.md"
        private const val MAX_TOKENS = 4096
        private const val THINKING_BUDGET_DEFAULT = 1024
        private const val TEMPERATURE = 0.2
        private const val LOG_LIMIT = 500

        private const val CTX_CODE = "ctx"

        /**
         * The optional `\w*\n` consumes a language tag only when a newline follows it. The lazy
         * group then captures everything up to the closing fence.
         */
        private val MARKDOWN_FENCE_REGEX = Regex(
            "```(?:\\w*\\n)?(.*?)```",
            RegexOption.DOT_MATCHES_ALL,
        )

        // Markers delimiting domain-specific parts of the prompt template
        private val DOMAIN_SECTION_REGEX = Regex(
            "<!-- domain-section-start -->.*?<!-- domain-section-end -->\\s*",
            RegexOption.DOT_MATCHES_ALL,
        )
        /**
         * Removed together with the domain-section pairs whenever no profile is given.
         */
        private val DOMAIN_RULES_REGEX = Regex(
            "<!-- domain-rules-start -->.*?<!-- domain-rules-end -->\\s*",
            RegexOption.DOT_MATCHES_ALL,
        )

        /**
         * Has a `{{functionType}}` placeholder but no domain markers, so stripping the domain
         * sections leaves it unchanged.
         */
        private const val FALLBACK_SYSTEM_PROMPT =
            "You are an assistant that generates a {{functionType}} function for Oblevik Studio. Always include `ctx` (SPECIFIED_CLASS, ParamContext) as the first argument. Return one JSON object with `arguments` and `body` fields, no markdown."
    }
}
