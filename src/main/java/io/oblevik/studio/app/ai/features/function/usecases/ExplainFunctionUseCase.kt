/*
 * Turns a stored function into a Markdown explanation. It checks access, loads the function,
 * builds a system prompt from a classpath template and a user message describing the function,
 * sends both to the active model through the LLM adapter, and filters element links in the reply.
 * handle drives these steps once per request, in that order. No state is kept between calls, so
 * the template is read again for every request.
 */
package io.oblevik.studio.app.ai.features.function.usecases

import io.oblevik.studio.app.ai.AiProperties
import io.oblevik.studio.app.ai.common.usecases.ElementLinkFilter
import io.oblevik.studio.app.ai.common.usecases.ElementReferenceResolver
import io.oblevik.studio.app.ai.common.usecases.UsagesContextResolver
import io.oblevik.studio.app.ai.features.function.dto.ExplainFunctionQuery
import io.oblevik.studio.app.ai.features.function.dto.ExplainFunctionResult
import io.oblevik.studio.app.ai.features.shared.AiPromptContextResolver
import io.oblevik.studio.app.ai.llm.LlmModelRegistry
import io.oblevik.studio.app.ai.llm.dto.LlmChatMessage
import io.oblevik.studio.app.ai.llm.dto.LlmOptions
import io.oblevik.studio.app.ai.llm.out.port.LlmAdapterPort
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.function.dto.GetFunctionQuery
import io.oblevik.studio.app.function.out.port.GetFunctionEvent
import io.oblevik.studio.app.function.out.port.GetFunctionPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.ai.ElementReference
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.function.StudioFunction
import io.oblevik.studio.domain.search.SearchTargetType
import java.util.Locale
import org.springframework.context.i18n.LocaleContextHolder
import org.springframework.core.io.ClassPathResource

/**
 * Explains in natural language what a function does, from the code of the function
 * plus a context of available elements and its usages.
 *
 * The model returns prose (Markdown), not JSON. The prompt lives in the classpath in
 * `ai/features/function/prompts/function-explain.md`, with `{{functionType}}` and
 * `{{language}}` placeholders. The thinking budget is resolved through [AiProperties].
 */
class ExplainFunctionUseCase(
    private val getFunctionPort: GetFunctionPort,
    private val authorizationFacade: AuthorizationFacade,
    private val modelRegistry: LlmModelRegistry,
    private val llmAdapter: LlmAdapterPort,
    private val aiProperties: AiProperties,
    private val contextResolver: AiPromptContextResolver,
    private val usagesContextResolver: UsagesContextResolver,
    private val referenceResolver: ElementReferenceResolver,
) : UseCase<ExplainFunctionQuery, ExplainFunctionResult> {

    override fun handle(input: ExplainFunctionQuery): ExplainFunctionResult {
        // The function is loaded before any prompt work, so an exception from the access check or
        // the fetch ends the request before the model is called.
        val function = fetchFunction(input)
        return explain(function, input.profileCode)
    }

    // Access is checked BEFORE the function content is read.
    private fun fetchFunction(query: ExplainFunctionQuery): StudioFunction {
        authorizationFacade.checkExplainFunction(query.code, query.profileCode)
        // The request is mapped to a GetFunctionQuery and wrapped in a GetFunctionEvent, which is
        // the form GetFunctionPort accepts.
        return getFunctionPort.handle(GetFunctionEvent.from(toGetFunctionQuery(query)))
    }

    /**
     * Only the code and the profile code come from the request; the other three positional
     * arguments are fixed as false, null and null for every explain call.
     */
    private fun toGetFunctionQuery(query: ExplainFunctionQuery): GetFunctionQuery =
        GetFunctionQuery(
            query.code,
            query.profileCode,
            false,
            null,
            null,
        )

    private fun explain(function: StudioFunction, profileCode: String?): ExplainFunctionResult {
        val markdown = askLlmForExplanation(function, profileCode)
        // The raw Markdown is not returned as is: it goes through ElementLinkFilter with
        // referenceResolver's canonical function and a FUNCTION reference built from this
        // function's code, and only the filtered text reaches the result.
        val sanitized = ElementLinkFilter.sanitize(
            markdown, referenceResolver::canonical, ElementReference(ElementType.FUNCTION, function.code.code),
        )
        return ExplainFunctionResult(sanitized)
    }

    // The result is prose, so it is requested with no response format nor JSON mode.
    // The model comes from [LlmModelRegistry]: nothing is selected from the request.
    private fun askLlmForExplanation(function: StudioFunction, profileCode: String?): String =
        llmAdapter.chat(
            buildMessages(function, profileCode),
            modelRegistry.activeModel,
            options(),
        )

    /**
     * Every explain call uses temperature 0.0 and a 2048-token cap; only the thinking budget can
     * vary, as resolved by AiProperties from a default of 0.
     */
    private fun options(): LlmOptions = LlmOptions(
        maxTokens = MAX_TOKENS,
        temperature = TEMPERATURE,
        thinkingBudget = aiProperties.resolveThinkingBudget(THINKING_BUDGET_DEFAULT),
    )

    private fun buildMessages(function: StudioFunction, profileCode: String?): List<LlmChatMessage> {
        val typeLabel = functionTypeLabel(function)
        return listOf(
            LlmChatMessage("system", systemPrompt(typeLabel, languageLabel())),
            LlmChatMessage("user", buildUserMessage(function, typeLabel, profileCode)),
        )
    }

    // The template comes from the `ai/features/function/prompts/function-explain.md` file in the classpath, with the
    // {{functionType}} and {{language}} placeholders.
    private fun systemPrompt(functionType: String, language: String): String =
        loadPromptTemplate()
            .replace("{{functionType}}", functionType)
            .replace("{{language}}", language)

    /**
     * The resource is looked up on each call with no caching and decoded as UTF-8; when it is
     * absent, the fallback text is used instead.
     */
    private fun loadPromptTemplate(): String {
        val resource = ClassPathResource(SYSTEM_PROMPT_PATH)
        // The fallback has the same {{functionType}} and {{language}} placeholders, so
        // systemPrompt fills it in the same way as the file template.
        if (!resource.exists()) return FALLBACK_SYSTEM_PROMPT
        return resource.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    private fun buildUserMessage(function: StudioFunction, typeLabel: String, profileCode: String?): String {
        // Sections are appended in a fixed order: header, arguments, fenced body, available
        // context, usages. Empty arguments and blank context or usages add nothing, so a bare
        // function produces only its name, an optional description and the code block.
        val builder = StringBuilder()
        appendFunctionHeader(builder, function)
        appendArguments(builder, function)
        appendBody(builder, function, typeLabel)
        appendAvailableContext(builder, function, profileCode)
        appendUsages(builder, function, profileCode)
        return builder.toString()
    }

    private fun appendFunctionHeader(builder: StringBuilder, function: StudioFunction) {
        builder.append("Function: ").append(function.code.code).append('\n')
        function.description?.let { builder.append("Description: ").append(it.description).append('\n') }
    }

    private fun appendArguments(builder: StringBuilder, function: StudioFunction) {
        if (function.arguments.isEmpty()) return
        builder.append("Arguments:").append('\n')
        for (arg in function.arguments) {
            // The argument class's canonical name is used first; when it is null, the type enum's
            // name is used, giving lines such as "- amount: java.math.BigDecimal".
            val type = arg.argumentClass?.specifiedClassCanonicalName ?: arg.type.type.name
            builder.append("- ").append(arg.code.code).append(": ").append(type).append('\n')
        }
    }

    private fun appendBody(builder: StringBuilder, function: StudioFunction, typeLabel: String) {
        builder.append('\n')
        builder.append(typeLabel).append(" code:").append('\n')
        // The fence tag is the raw type string while the heading uses the capitalized label, so
        // type "groovy" gives "Groovy code:" and then a fence opened with three backticks and
        // groovy.
        builder.append("```").append(function.type.type).append('\n')
        builder.append(function.body.body).append('\n')
        builder.append("```").append('\n')
    }

    private fun appendAvailableContext(builder: StringBuilder, function: StudioFunction, profileCode: String?) {
        val context = contextResolver.buildForFunction(profileCode, function)
        // Blank context is skipped entirely, so no heading is written without content under it.
        if (context.isBlank()) return
        builder.append('\n')
        builder.append("=== Available context — names referenced in the body resolve here ===").append('\n')
        builder.append(context).append('\n')
    }

    private fun appendUsages(builder: StringBuilder, function: StudioFunction, profileCode: String?) {
        // Usages are looked up by the function's code as a FUNCTION search target, and the
        // resolver's text is appended as it is.
        val usages = usagesContextResolver.build(function.code.code, profileCode, SearchTargetType.FUNCTION)
        if (usages.isBlank()) return
        builder.append('\n')
        builder.append(usages).append('\n')
    }

    // Capitalizes the first letter of the function type, e.g. "function" → "Function".
    private fun functionTypeLabel(function: StudioFunction): String {
        val type = function.type.type
        // An empty type is returned unchanged rather than indexed, which avoids an out-of-range
        // access; only the first character changes and the rest keeps its case.
        return if (type.isEmpty()) type else type[0].titlecase(java.util.Locale.ENGLISH) + type.substring(1)
    }

    private fun languageLabel(): String {
        // The language comes from Spring's thread-bound locale and is named in English, so a
        // French locale gives "French"; a locale with no language gives a blank name and falls
        // back to English.
        val name = LocaleContextHolder.getLocale().getDisplayLanguage(java.util.Locale.ENGLISH)
        return name.ifBlank { DEFAULT_LANGUAGE }
    }

    companion object {
        private const val SYSTEM_PROMPT_PATH = "ai/features/function/prompts/function-explain.md"
        private const val MAX_TOKENS = 2048
        private const val TEMPERATURE = 0.0
        // Default passed to [AiProperties.resolveThinkingBudget].
        private const val THINKING_BUDGET_DEFAULT = 0
        private const val DEFAULT_LANGUAGE = "English"

        // Minimal fallback if the prompt file cannot be found; this way it never fails at
        // runtime due to a missing file.
        private const val FALLBACK_SYSTEM_PROMPT =
            "You are an assistant that explains in natural language what a {{functionType}} function does " +
                "in Oblevik Studio. Focus on the business meaning, steps, called functions and " +
                "returned type. Write in {{language}}, concisely. Do not suggest changes."
    }
}
