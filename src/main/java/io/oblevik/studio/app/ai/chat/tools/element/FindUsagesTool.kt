/*
 * Answers the model's find_usages call in four steps: it validates elementType, resolves the
 * element code, checks read access and returns the resolver's usage text. execute returns an
 * INVALID_INPUT error at the first failed step. findUsages runs checkAccess before
 * UsagesContextResolver.build, so usage text is only built once the authorization call has
 * returned normally. The profile code always comes from the conversation's subject and never from
 * the input.
 */
package io.oblevik.studio.app.ai.chat.tools.element

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.app.ai.chat.tools.JsonSchema
import io.oblevik.studio.app.ai.chat.tools.SchemaTypes
import io.oblevik.studio.app.ai.chat.tools.ToolContext
import io.oblevik.studio.app.ai.chat.tools.ToolDefinition
import io.oblevik.studio.app.ai.chat.tools.ToolExecutionResult
import io.oblevik.studio.app.ai.common.usecases.UsagesContextResolver
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.ai.chat.ChatSubjectType
import io.oblevik.studio.domain.search.SearchTargetType

/**
 * Lists every function, flow, decision table input and domain attribute that
 * references a given element at runtime.
 */
class FindUsagesTool(
    private val usagesContextResolver: UsagesContextResolver,
    private val authorizationFacade: AuthorizationFacade,
) : AgentTool {

    override val definition: ToolDefinition = ToolDefinition(
        name = "find_usages",
        description =
            "Lists every function, flow, decision table input and domain attribute that references " +
                "the given element at runtime; a flow usage also names the node that calls it. Use " +
                "before answering questions like \"where is this used\", \"what breaks if this " +
                "changes\", \"is this function/table called anywhere\" or \"is this a step of some " +
                "flow\". `elementType` must be given explicitly; `code` may be omitted only when it " +
                "is the conversation's own element.",
        inputSchema = JsonSchema(
            properties = mapOf(
                "code" to SchemaTypes.string("Element code. Omit to check the conversation's element."),
                "elementType" to SchemaTypes.enum_(
                    "Type of the element whose usages are listed.",
                    listOf("FUNCTION", "DECISION_TABLE", "FLOW"),
                ),
            ),
            required = listOf("elementType"),
        ),
    )

    override val subjects: Set<ChatSubjectType> =
        setOf(ChatSubjectType.FUNCTION, ChatSubjectType.DECISION_TABLE)

    override fun execute(
        input: Map<String, Any?>,
        context: ToolContext,
    ): ToolExecutionResult {
        val elementType = ElementToolSupport.stringArg(input, "elementType")
            ?: return ElementToolSupport.requiredParam("elementType")
        // Matching is case-insensitive through uppercase(), so "flow" is accepted. A missing,
        // non-string or blank elementType has already failed above with requiredParam.
        val target = elementType.toSearchTargetOrNull()
            ?: return ToolExecutionResult.Error(
                "Parameter `elementType` must be one of FUNCTION, DECISION_TABLE, FLOW",
                "INVALID_INPUT",
            )
        val code = resolveCode(input, context, target)
            ?: return ElementToolSupport.missingCode("element")
        // When there is no subject, the profile code is null and is passed on unchanged to both
        // the access check and the resolver.
        return findUsages(target, code, context.subject?.profileCode)
    }

    private fun findUsages(
        target: SearchTargetType,
        code: String,
        profileCode: String?,
    ): ToolExecutionResult {
        checkAccess(target, code, profileCode)
        val usages = usagesContextResolver.build(code, profileCode, target)
        // A blank resolver result, including whitespace-only text, is replaced with an explicit
        // none-found message, so the model never receives an empty success.
        val message = usages.ifBlank { "No usages found — nothing references $code at runtime." }
        return ToolExecutionResult.Success(message)
    }

    /**
     * A FLOW code must be passed explicitly, because no subject type maps to a flow. For FUNCTION
     * and DECISION_TABLE, the subject's code fills in only when the subject has that same type.
     */
    private fun resolveCode(
        input: Map<String, Any?>,
        context: ToolContext,
        target: SearchTargetType,
    ): String? = when (target) {
        SearchTargetType.FUNCTION -> ElementToolSupport.codeOrSubject(input, context, ChatSubjectType.FUNCTION)
        SearchTargetType.DECISION_TABLE -> ElementToolSupport.codeOrSubject(input, context, ChatSubjectType.DECISION_TABLE)
        else -> ElementToolSupport.stringArg(input, "code")
    }

    /**
     * Only these three spellings map to a target. Any other value returns null, which execute
     * turns into the "must be one of" error.
     */
    private fun String.toSearchTargetOrNull(): SearchTargetType? = when (uppercase()) {
        "FUNCTION" -> SearchTargetType.FUNCTION
        "FLOW" -> SearchTargetType.FLOW
        "DECISION_TABLE" -> SearchTargetType.DECISION_TABLE
        else -> null
    }

    private fun checkAccess(
        target: SearchTargetType,
        code: String,
        profileCode: String?,
    ) {
        when (target) {
            SearchTargetType.FUNCTION -> authorizationFacade.checkGetFunctionAccess(code, profileCode)
            SearchTargetType.DECISION_TABLE -> authorizationFacade.checkGetDecisionTableAccess(code, profileCode)
            // Flow access is checked against FlowPrefix.withPrefix(code), while the resolver
            // receives the bare code.
            SearchTargetType.FLOW -> authorizationFacade.checkGetFlowAccess(FlowPrefix.withPrefix(code), profileCode)
        }
    }
}
