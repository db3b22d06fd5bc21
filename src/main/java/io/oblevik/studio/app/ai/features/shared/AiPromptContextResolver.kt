package io.oblevik.studio.app.ai.features.shared

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.context.out.port.GetContextTypePathsEvent
import io.oblevik.studio.app.context.out.port.GetContextTypePathsPort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableListEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableListPort
import io.oblevik.studio.app.dictionary.out.GetUserDefinedTypePort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationTreeEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationTreePort
import io.oblevik.studio.app.function.out.port.GetFunctionListingEvent
import io.oblevik.studio.app.function.out.port.GetFunctionListingPort
import io.oblevik.studio.app.hdomain.out.port.GetDomainDefinitionEvent
import io.oblevik.studio.app.hdomain.out.port.GetDomainDefinitionPort
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.decisiontables.DecisionTableListingRow
import io.oblevik.studio.domain.dictionary.UserDefinedType
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTreeNode
import io.oblevik.studio.domain.function.StudioFunction
import io.oblevik.studio.domain.hdomain.DomainType
import org.springframework.data.domain.PageRequest

private val logger = KotlinLogging.logger {}

/**
 * Builds the context sections of the AI assistant prompts used when editing a function or a
 * decision table. The data is fetched from the profile's domain tree, domain types, context
 * paths, functions, decision tables and dictionary types.
 *
 * Per-section caps and relevance ranking keep each section bounded while keeping the entries
 * most related to the edited artefact.
 */
class AiPromptContextResolver(
    private val getDomainTreePort: GetDomainConfigurationTreePort,
    private val getDomainDefinitionPort: GetDomainDefinitionPort,
    private val getFunctionListingPort: GetFunctionListingPort,
    private val getDecisionTableListPort: GetDecisionTableListPort,
    private val getContextTypePathsPort: GetContextTypePathsPort,
    private val getUserDefinedTypePort: GetUserDefinedTypePort,
) {

    /**
     * Function-feature context: lists context paths, the domain tree, domain type schemas,
     * and the functions and decision tables that the function body may invoke. Each
     * fetch degrades independently — see [safelyFetch].
     */
    fun buildForFunction(profileCode: String?, edited: StudioFunction): String {
        val editedCtx = EditedContext.from(edited)
        return listOfNotNull(
            contextPathsForFunctionPrompt(profileCode, editedCtx),
            domainSection(profileCode),
            domainTypesSection(profileCode),
            functionsForFunctionPrompt(profileCode, editedCtx),
            decisionTablesForFunctionPrompt(profileCode, editedCtx),
        ).joinToString("\n\n")
    }

    /**
     * Decision-table-feature context: lists context paths, dictionary types, functions
     * (`$f code`) and other decision tables (`$p code`) the table may reference. Same
     * per-section degradation policy as [buildForFunction].
     */
    fun buildForDecisionTable(profileCode: String?, editedTable: DecisionTable): String {
        val editedCode = editedTable.code
        val editedTags: Set<String> = editedTable.tags ?: emptySet()
        return listOfNotNull(
            contextPathsForDecisionTablePrompt(profileCode),
            userDefinedTypesForDecisionTablePrompt(),
            functionsForDecisionTablePrompt(profileCode, editedCode, editedTags),
            decisionTablesForDecisionTablePrompt(profileCode, editedCode, editedTags),
        ).joinToString("\n\n")
    }

    // ----------------------------------------------------------------------------------
    // Function feature
    // ----------------------------------------------------------------------------------

    private fun contextPathsForFunctionPrompt(profileCode: String?, edited: EditedContext): String? =
        forProfile(profileCode, "Context paths") { profile ->
            val paths = getContextTypePathsPort.handle(GetContextTypePathsEvent(profile))
            if (paths.isEmpty()) null else renderContextPathsForFunctionPrompt(
                preferringQuotedInBody(paths, edited.body),
                paths.size,
            )
        }

    /**
     * When [list] exceeds MAX_CONTEXT_PATHS, keeps the paths quoted in the function body first
     * and fills the remaining slots with the others, trimming to MAX_CONTEXT_PATHS.
     */
    private fun preferringQuotedInBody(list: List<String>, body: String): List<String> {
        if (list.size <= MAX_CONTEXT_PATHS) return list
        val (used, unused) = list.partition { containsQuoted(body, it) }
        return mergeMustHaveWithRest(used, unused, MAX_CONTEXT_PATHS)
    }

    private fun renderContextPathsForFunctionPrompt(paths: List<String>, totalCount: Int): String {
        val header = "Available context attributes — runtime input from the calling app; " +
            "read with ctx.getXxx(\"path\"):" +
            omittedSuffix(shown = paths.size, total = totalCount)
        return paths.joinToString("\n", prefix = header + "\n") { path -> "- ctx.getXxx(\"$path\")" }
    }

    private fun domainSection(profileCode: String?): String? =
        forProfile(profileCode, "Domain tree") { profile ->
            val nodes = getDomainTreePort.handle(GetDomainConfigurationTreeEvent(profile)).nodes
            if (nodes.isEmpty()) null else renderDomainTree(nodes, profile)
        }

    private fun renderDomainTree(roots: List<DomainConfigurationTreeNode>, profileCode: String): String {
        val budget = DomainTreeBudget(MAX_DOMAIN_DEPTH, MAX_DOMAIN_NODES)
        val body = roots.joinToString("\n") { node -> renderRecursively(node, depth = 0, budget) }.trimEnd()
        val truncationNote = if (budget.truncated) " (tree truncated to 500 nodes / depth 10)" else ""
        return "Available domain elements — navigate with " +
            "domain.get(\"$profileCode\", \"/PATH\"); iterate child collections with " +
            "element.getAll(\"COLLECTION\"); read attributes with element.getAttrXxx(\"NAME\", ctx):" +
            truncationNote + "\n" +
            body
    }

    private fun renderRecursively(
        node: DomainConfigurationTreeNode,
        depth: Int,
        budget: DomainTreeBudget,
    ): String {
        if (!budget.canEmitAt(depth)) {
            budget.markTruncated()
            return ""
        }
        budget.consumeNode()
        val self = renderLine(node, depth)
        val children = node.children.asSequence()
            .map { child -> renderRecursively(child, depth + 1, budget) }
            .filter { it.isNotEmpty() }
            .joinToString("\n")
        return if (children.isEmpty()) self else "$self\n$children"
    }

    private fun renderLine(node: DomainConfigurationTreeNode, depth: Int): String {
        val indent = "  ".repeat(depth)
        val name = node.name.takeIf { it.isNotBlank() && it != node.code }?.let { " ($it)" } ?: ""
        return "$indent- ${node.fullPath}$name [${node.type.name.lowercase()}]"
    }

    private fun domainTypesSection(profileCode: String?): String? =
        forProfile(profileCode, "Domain definition") { profile ->
            val types = getDomainDefinitionPort.handle(GetDomainDefinitionEvent(profile)).types
            if (types.isEmpty()) null else renderDomainTypes(types)
        }

    private fun renderDomainTypes(types: List<DomainType>): String =
        "Domain type schemas — exact attribute names (case-sensitive!) for " +
            "element.getAttrXxx(\"NAME\", ctx) and child collection codes for " +
            "element.getAll(\"COLLECTION\"):\n" +
            types.joinToString("\n") { type -> renderBlock(type) }

    private fun renderBlock(type: DomainType): String {
        val out = StringBuilder()
        val humanName = type.name.takeIf { it.isNotBlank() && it != type.code }?.let { " ($it)" } ?: ""
        out.append("- ${type.code}$humanName").append('\n')
        renderAttributes(type)?.let { out.append(it).append('\n') }
        renderChildren(type)?.let { out.append(it).append('\n') }
        return out.toString().trimEnd()
    }

    private fun renderAttributes(type: DomainType): String? {
        if (type.attributes.isEmpty()) return null
        val shown = type.attributes.take(MAX_ATTRS_PER_TYPE).joinToString(", ") { it.code }
        val omitted = type.attributes.size - type.attributes.take(MAX_ATTRS_PER_TYPE).size
        val tail = if (omitted > 0) " … +$omitted more" else ""
        return "    attrs: $shown$tail"
    }

    private fun renderChildren(type: DomainType): String? {
        if (type.components.isEmpty()) return null
        return type.components.joinToString(", ", prefix = "    children: ") { component ->
            "${component.code} -> ${component.typeCode}"
        }
    }

    private fun functionsForFunctionPrompt(profileCode: String?, edited: EditedContext): String? =
        safelyFetch("Functions listing") {
            val all = fetchFunctions(profileCode)
            if (all.isEmpty()) {
                null
            } else {
                val candidates = all.filterNot { it.code.code == edited.code }
                val mustHave = namesCalledBy(edited.body, CALL_REFERENCE_REGEX)
                val selected = selectByRelevanceWithBody(
                    items = candidates,
                    edited = edited,
                    referencedNames = mustHave,
                    codeOf = { it.code.code },
                    tagsOf = { it.tags },
                    max = MAX_FN_LISTING_FOR_FUNCTION_PROMPT,
                )
                renderFunctionsForFunctionPrompt(selected, totalAvailable = candidates.size)
            }
        }

    private fun renderFunctionsForFunctionPrompt(
        functions: List<StudioFunction>,
        totalAvailable: Int,
    ): String {
        val header =
            "Available functions — invoke verbatim with oblevik.callXxx(\"<name>\", ctx):" +
                rankedSuffix(shown = functions.size, total = totalAvailable)
        return functions.joinToString("\n", prefix = header + "\n") { renderEntryForFunctionPrompt(it) }
    }

    private fun renderEntryForFunctionPrompt(fn: StudioFunction): String {
        val line = StringBuilder()
        line.append("- oblevik.call(\"").append(fn.code.code).append("\", ctx) [").append(fn.type.type).append("]")
        val ctxInputs = fn.arguments.map { it.code.code }.filter { it != "ctx" }
        if (ctxInputs.isNotEmpty()) {
            line.append(ctxInputs.joinToString(", ", prefix = " reads from ctx: "))
        }
        fn.description?.description?.takeIf { it.isNotBlank() }?.let { line.append(" — ").append(it) }
        return line.toString()
    }

    private fun decisionTablesForFunctionPrompt(profileCode: String?, edited: EditedContext): String? =
        safelyFetch("Decision tables listing") {
            val all = fetchDecisionTables(profileCode)
            if (all.isEmpty()) {
                null
            } else {
                val mustHave = namesCalledBy(edited.body, GET_REFERENCE_REGEX)
                val selected = selectByRelevanceWithBody(
                    items = all,
                    edited = edited,
                    referencedNames = mustHave,
                    codeOf = { it.code },
                    tagsOf = { it.tags.toSet() },
                    max = MAX_DT_LISTING_FOR_FUNCTION_PROMPT,
                )
                renderDecisionTablesForFunctionPrompt(selected, totalCount = all.size)
            }
        }

    private fun renderDecisionTablesForFunctionPrompt(
        tables: List<DecisionTableListingRow>,
        totalCount: Int,
    ): String {
        val header =
            "Available decision tables — read verbatim with oblevik.getXxx(\"<name>\", ctx):" +
                rankedSuffix(shown = tables.size, total = totalCount)
        return tables.joinToString("\n", prefix = header + "\n") { renderEntryForFunctionPrompt(it) }
    }

    private fun renderEntryForFunctionPrompt(table: DecisionTableListingRow): String {
        val line = StringBuilder()
        line.append("- oblevik.getXxx(\"").append(table.code).append("\", ctx)")
        // Sources starting with `$` are function-backed input levels the table computes itself;
        // the others are context paths the caller's ctx must provide.
        val (computed, ctxPaths) = table.inputLevelSources.partition { it.source.startsWith("\$") }
        if (ctxPaths.isNotEmpty()) {
            line.append(ctxPaths.joinToString(", ", prefix = " reads from ctx: ") {
                "${it.source} (${it.type ?: "?"})"
            })
        }
        if (computed.isNotEmpty()) {
            line.append(computed.joinToString(", ", prefix = " computes own inputs via: ") { it.source })
        }
        if (table.outputLevels.isNotEmpty()) {
            line.append(table.outputLevels.joinToString(", ", prefix = " outputs: ") {
                "${it.code} (${it.type ?: "?"})"
            })
        }
        table.description?.takeIf { it.isNotBlank() }?.let { line.append(" — ").append(it) }
        return line.toString()
    }

    // ----------------------------------------------------------------------------------
    // Decision-table feature
    // ----------------------------------------------------------------------------------

    private fun contextPathsForDecisionTablePrompt(profileCode: String?): String? =
        forProfile(profileCode, "Context paths") { profile ->
            val all = getContextTypePathsPort.handle(GetContextTypePathsEvent(profile))
            if (all.isEmpty()) null else renderContextPathsForDecisionTablePrompt(all.take(MAX_CONTEXT_PATHS), all.size)
        }

    private fun renderContextPathsForDecisionTablePrompt(paths: List<String>, totalCount: Int): String {
        val clipped = omittedSuffix(shown = paths.size, total = totalCount)
        return "Available context paths — use as input level source (ctx path the runtime reads from)$clipped:\n" +
            paths.joinToString("\n") { "- $it" }
    }

    /**
     * Dictionaries available for use as a level `type`, with up to MAX_DICT_VALUES_PER_TYPE
     * values each. Degrades independently.
     */
    private fun userDefinedTypesForDecisionTablePrompt(): String? =
        safelyFetch("User-defined types") {
            val types = getUserDefinedTypePort.handle().userDefinedTypes
            if (types.isEmpty()) null else renderUserDefinedTypes(types)
        }

    private fun renderUserDefinedTypes(types: List<UserDefinedType>): String =
        "Available dictionary types — use as a level `type` (a column whose value must be one of the " +
            "dictionary's values). When the user asks to use a dictionary / another table as a column " +
            "type, set that level's `type` to the dictionary code below (NOT \"string\"):\n" +
            types.joinToString("\n") { renderEntry(it) }

    private fun renderEntry(type: UserDefinedType): String {
        val shown = type.values.take(MAX_DICT_VALUES_PER_TYPE).joinToString(", ")
        val omitted = type.values.size - type.values.take(MAX_DICT_VALUES_PER_TYPE).size
        val tail = if (omitted > 0) " … +$omitted more" else ""
        return "- ${type.code} (values: $shown$tail)"
    }

    private fun functionsForDecisionTablePrompt(
        profileCode: String?,
        editedCode: String,
        editedTags: Set<String>,
    ): String? =
        safelyFetch("Functions listing") {
            val all = fetchFunctions(profileCode)
            if (all.isEmpty()) {
                null
            } else {
                val candidates = all.filterNot { it.code.code == editedCode }
                val selected = selectByTagRelevance(
                    items = candidates,
                    editedTags = editedTags,
                    codeOf = { it.code.code },
                    tagsOf = { it.tags },
                    max = MAX_FN_LISTING_FOR_DT_PROMPT,
                )
                renderFunctionsForDecisionTablePrompt(selected, totalAvailable = candidates.size)
            }
        }

    private fun renderFunctionsForDecisionTablePrompt(
        functions: List<StudioFunction>,
        totalAvailable: Int,
    ): String {
        val header = "Available functions — reference in output cells with \$f <code>:" +
            rankedSuffix(shown = functions.size, total = totalAvailable)
        return functions.joinToString("\n", prefix = header + "\n") { fn ->
            val line = StringBuilder()
            line.append("- \$f ").append(fn.code.code).append(" [").append(fn.type.type).append("]")
            fn.description?.description?.takeIf { it.isNotBlank() }?.let { line.append(" — ").append(it) }
            line.toString()
        }
    }

    private fun decisionTablesForDecisionTablePrompt(
        profileCode: String?,
        editedCode: String,
        editedTags: Set<String>,
    ): String? =
        safelyFetch("Decision tables listing") {
            val all = fetchDecisionTables(profileCode)
            if (all.isEmpty()) {
                null
            } else {
                val candidates = all.filterNot { it.code == editedCode }
                val selected = selectByTagRelevance(
                    items = candidates,
                    editedTags = editedTags,
                    codeOf = { it.code },
                    tagsOf = { it.tags.toSet() },
                    max = MAX_DT_LISTING_FOR_DT_PROMPT,
                )
                renderDecisionTablesForDecisionTablePrompt(selected, totalAvailable = candidates.size)
            }
        }

    private fun renderDecisionTablesForDecisionTablePrompt(
        tables: List<DecisionTableListingRow>,
        totalAvailable: Int,
    ): String {
        val header = "Available decision tables — reference in output cells with \$p <code>:" +
            rankedSuffix(shown = tables.size, total = totalAvailable)
        return tables.joinToString("\n", prefix = header + "\n") { dt ->
            val line = StringBuilder()
            line.append("- \$p ").append(dt.code)
            if (dt.inputLevels.isNotEmpty()) {
                line.append(dt.inputLevels.joinToString(", ", prefix = " inputs=(", postfix = ")"))
            }
            dt.description?.takeIf { it.isNotBlank() }?.let { line.append(" — ").append(it) }
            line.toString()
        }
    }

    // ----------------------------------------------------------------------------------
    // Port wrappers — fetch a single large page from the listing ports.
    // ----------------------------------------------------------------------------------

    private fun fetchFunctions(profileCode: String?): List<StudioFunction> =
        getFunctionListingPort.handle(
            GetFunctionListingEvent(profileCode, PageRequest.of(0, FETCH_PAGE_SIZE), GetFunctionListingEvent.Filters.EMPTY),
        )

    private fun fetchDecisionTables(profileCode: String?): List<DecisionTableListingRow> =
        getDecisionTableListPort.handle(
            GetDecisionTableListEvent(profileCode, PageRequest.of(0, FETCH_PAGE_SIZE), GetDecisionTableListEvent.Filters.EMPTY),
        )

    // ----------------------------------------------------------------------------------
    // Shared helpers
    // ----------------------------------------------------------------------------------

    /**
     * Selection rule for [buildForFunction] listing sections: items whose code is in
     * [referencedNames] always win, then the remaining slots fill in the order of
     * [relevanceComparator].
     */
    private fun <T> selectByRelevanceWithBody(
        items: List<T>,
        edited: EditedContext,
        referencedNames: Set<String>,
        codeOf: (T) -> String,
        tagsOf: (T) -> Set<String>,
        max: Int,
    ): List<T> {
        if (items.size <= max) return items
        val (mustHave, rest) = items.partition { codeOf(it) in referencedNames }
        val rankedRest = rest.sortedWith(relevanceComparator(edited, codeOf, tagsOf))
        return mergeMustHaveWithRest(mustHave, rankedRest, max)
    }

    /**
     * Comparator for ranking candidates by structural relevance to [edited]. The shared
     * descending order is **leading dot-segments in common → tag overlap**, with alphabetical
     * code as the final tiebreak for stability.
     */
    private fun <T> relevanceComparator(
        edited: EditedContext,
        codeOf: (T) -> String,
        tagsOf: (T) -> Set<String>,
    ): Comparator<T> = compareByDescending<T> { codeOf(it).commonSegmentsWith(edited.codeSegments) }
        .thenByDescending { tagsOf(it).intersect(edited.tags).size }
        .thenBy { codeOf(it) }

    private fun <T> mergeMustHaveWithRest(mustHave: List<T>, rest: List<T>, max: Int): List<T> {
        val keptMustHave = mustHave.take(max)
        return keptMustHave + rest.take(max - keptMustHave.size)
    }

    /**
     * Tag-only ranking — used by the decision-table-feature listing sections, where the
     * edited artefact has no body to extract references from.
     */
    private fun <T> selectByTagRelevance(
        items: List<T>,
        editedTags: Set<String>,
        codeOf: (T) -> String,
        tagsOf: (T) -> Set<String>,
        max: Int,
    ): List<T> {
        if (items.size <= max) return items
        return items
            .sortedWith(
                compareByDescending<T> { tagsOf(it).intersect(editedTags).size }
                    .thenBy { codeOf(it) },
            )
            .take(max)
    }

    /**
     * Number of leading dot-segments shared between this candidate's code and the edited
     * function's code.
     */
    private fun String.commonSegmentsWith(editedSegments: List<String>): Int {
        if (editedSegments.isEmpty()) return 0
        val mySegments = split('.')
        return mySegments.asSequence().zip(editedSegments.asSequence())
            .takeWhile { (a, b) -> a == b }
            .count()
    }

    /**
     * Names passed as the quoted first argument of the calls matched by [regex] in the
     * function body. Cheap string scan; no code-flow analysis.
     */
    private fun namesCalledBy(body: String, regex: Regex): Set<String> {
        if (body.isEmpty()) return emptySet()
        return regex.findAll(body)
            .map { it.groupValues[1] }
            .toSet()
    }

    private fun containsQuoted(body: String, code: String): Boolean =
        body.isNotEmpty() && """"$code"""" in body

    private fun forProfile(
        profileCode: String?,
        label: String,
        block: (String) -> String?,
    ): String? {
        if (profileCode.isNullOrBlank()) return null
        return safelyFetch(label) { block(profileCode) }
    }

    /**
     * Wrap a single section fetch+render so that any failure results in the section being
     * **omitted** (`null`) instead of failing the entire context assembly; the failure is
     * logged at debug level.
     */
    private fun safelyFetch(label: String, block: () -> String?): String? =
        try {
            block()
        } catch (e: Throwable) {
            logger.debug { "$label fetch skipped: ${e.message}" }
            null
        }

    private fun omittedSuffix(shown: Int, total: Int): String =
        if (shown < total) " (showing $shown of $total; rest omitted)" else ""

    private fun rankedSuffix(shown: Int, total: Int): String =
        if (shown < total) " (showing $shown of $total; ranked by relevance to the edited function)" else ""

    /**
     * Snapshot of the function being edited, computed once and threaded through the
     * listing-section renderers; its body, code segments and tags drive the ranking.
     */
    private data class EditedContext(
        val code: String,
        val body: String,
        val tags: Set<String>,
    ) {
        val codeSegments: List<String> = code.split('.')

        companion object {
            fun from(fn: StudioFunction): EditedContext =
                EditedContext(
                    code = fn.code.code,
                    body = fn.body.body,
                    tags = fn.tags,
                )
        }
    }

    /**
     * Mutable counter for the recursive domain-tree render. Bundles the budget thresholds and the
     * `truncated` flag so the recursion passes a single argument.
     */
    private class DomainTreeBudget(
        private val maxDepth: Int,
        private val maxNodes: Int,
    ) {
        private var emitted = 0
        var truncated: Boolean = false
            private set

        fun canEmitAt(depth: Int): Boolean = depth <= maxDepth && emitted < maxNodes
        fun consumeNode() { emitted += 1 }
        fun markTruncated() { truncated = true }
    }

    companion object {
        // Domain tree
        private const val MAX_DOMAIN_DEPTH = 10
        private const val MAX_DOMAIN_NODES = 500

        // Domain types
        private const val MAX_ATTRS_PER_TYPE = 80

        // Per-section caps
        private const val MAX_CONTEXT_PATHS = 500
        private const val MAX_FN_LISTING_FOR_FUNCTION_PROMPT = 200
        private const val MAX_DT_LISTING_FOR_FUNCTION_PROMPT = 200
        private const val MAX_FN_LISTING_FOR_DT_PROMPT = 150
        private const val MAX_DT_LISTING_FOR_DT_PROMPT = 150

        // Dictionary values shown per type
        private const val MAX_DICT_VALUES_PER_TYPE = 30

        // Page size requested from the listing ports; results are trimmed locally to the
        // per-section caps.
        private const val FETCH_PAGE_SIZE = 5_000

        // Match `oblevik.<verb>("X"…)` / `hyperon.<verb>('X'…)` with a literally-quoted first
        // argument and capture the quoted name in group 1.
        //   CALL_REFERENCE_REGEX — call / callXxx and flow
        //   GET_REFERENCE_REGEX  — get / getXxx and value
        private val CALL_REFERENCE_REGEX = Regex("""(?:oblevik|hyperon)\.(?:call\w*|flow)\s*\(\s*["']([^"']+)["']""")
        private val GET_REFERENCE_REGEX = Regex("""(?:oblevik|hyperon)\.(?:get\w*|value)\s*\(\s*["']([^"']+)["']""")
    }
}
